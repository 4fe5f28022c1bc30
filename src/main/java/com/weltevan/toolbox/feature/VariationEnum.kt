/*
 * The three variation kinds that Variation turns into display text.
 */
package com.weltevan.toolbox.feature

enum class VariationEnum {
    ENABLED,
    DISABLED,
    GROUP
}
