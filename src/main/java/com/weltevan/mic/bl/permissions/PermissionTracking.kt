/*
 * Four singleton permission tracking events, each mapped by the name getter to a fixed string. The
 * when over the sealed class is exhaustive, so a new subclass needs its own branch to compile.
 * None of them sends parameters.
 */
package com.weltevan.mic.bl.permissions

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class PermissionTracking : TrackableEvent() {
    object NotificationsPermissonGranted : PermissionTracking()
    object NotificationsPermissonSkipped : PermissionTracking()
    object MicrophonePermissonGranted : PermissionTracking()
    object MicrophonePermissonSkipped : PermissionTracking()

    override val name get() = when (this) {
        NotificationsPermissonGranted -> "NotificationsPermissonGranted"
        NotificationsPermissonSkipped -> "NotificationsPermissonSkipped"
        MicrophonePermissonGranted -> "MicrophonePermissonGranted"
        MicrophonePermissonSkipped -> "MicrophonePermissonSkipped"
    }

    override val parameters: Map<String, Any>? = null
}
