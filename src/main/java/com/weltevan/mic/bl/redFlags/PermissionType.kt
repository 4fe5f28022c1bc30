/*
 * Pairs a permission kind with a status string; the kind names the event and the status fills its
 * parameter.
 */
package com.weltevan.mic.bl.redFlags

class PermissionType(val enum: PermissionTypeEnum, val status: String) {
    enum class PermissionTypeEnum(val value: String) {
        MICRO_PHONE("Microphone"),
        PUSH_NOTIFICATIONS("PushNotifications")
    }
}
