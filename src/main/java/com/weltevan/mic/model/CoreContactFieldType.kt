/*
 * Type codes persisted in CoreContactField.type as these Int values.
 */
package com.weltevan.mic.model

enum class CoreContactFieldType(val value: Int) {
    PHONE(0),
    EMAIL(1)
}
