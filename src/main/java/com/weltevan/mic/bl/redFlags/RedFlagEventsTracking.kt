/*
 * Turns one red-flag Event into a trackable event name and an optional parameter map, both fixed
 * once at construction. Three events draw detail from the matching optional argument and the other
 * three need none. Only those three send parameters.
 */
package com.weltevan.mic.bl.redFlags

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class RedFlagEventsTracking(event:Event,
                            permissionType: PermissionType? = null,
                            audioUnitErrorType: AudioUnitErrorType? = null,
                            callIgnoreReason: CallIgnoreReason? = null) : TrackableEvent(){
    override var name: String =
        when(event) {
            // This event needs a non-null audioUnitErrorType or construction throws; for example,
            // AUDIO_UNIT_INITIALIZE gives RedFlag_AudioUnitInitializeError.
            Event.AUDIO_UNIT_ERROR ->  "RedFlag_${audioUnitErrorType!!.enum.value}Error"
            Event.PERMISSION_NOT_GRANTED -> "RedFlag_PermissionNotGrantedFor${permissionType!!.enum.value}"
            Event.CALL_IGNORED -> "RedFlag_CallIgnored"
            Event.POSSIBLE_DNS_RESOLVER_TIMEOUT -> "RedFlag_PossibleDNSResolverTimeout"
            Event.CALL_FORWARDED_WITHOUT_PNS -> "RedFlag_CallForwardedWithoutPNs"
            Event.USER_IS_ON_VPN -> "RedFlag_IsOnVPN"
        }


        /**
         * Each branch repeats the non-null requirement of its argument, so CALL_IGNORED also needs
         * callIgnoreReason even though its name carries no detail.
         */
        override var parameters: Map<String, Any>? =
            when(event) {
                Event.AUDIO_UNIT_ERROR ->  hashMapOf("error_code" to audioUnitErrorType!!.code)
                Event.PERMISSION_NOT_GRANTED -> hashMapOf("status" to permissionType!!.status)
                // For example, BLACKLIST gives reason=blackList.
                Event.CALL_IGNORED -> hashMapOf("reason" to callIgnoreReason!!.value)
                else -> null
            }

    enum class Event {
        CALL_IGNORED,
        AUDIO_UNIT_ERROR,
        PERMISSION_NOT_GRANTED,
        POSSIBLE_DNS_RESOLVER_TIMEOUT,
        CALL_FORWARDED_WITHOUT_PNS,
        USER_IS_ON_VPN
    }
}
