/*
 * Lists the four analytics events of the profile selector as singleton objects, each mapped to a
 * fixed event name with no parameters.
 */
package com.weltevan.streaming.modules.profile_selector

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class ProfileSelectorTracking: TrackableEvent() {
    object Opened: ProfileSelectorTracking()
    object Closed: ProfileSelectorTracking()
    object SelectedProfile: ProfileSelectorTracking()
    object RemovedProfiled: ProfileSelectorTracking()

    /**
     * The when has no else branch, so a new subtype will not compile until it gets a name here.
     */
    override val name: String get() =
        when (this) {
            is Opened -> "MobileStreamingOpenedProfiles"
            is Closed -> "MobileStreamingClosedProfiles"
            is SelectedProfile -> "MobileStreamingSelectedProfile"
            is RemovedProfiled -> "MobileStreamingRemovedProfiled"
        }
    override val parameters: Map<String, Any>? = null
}
