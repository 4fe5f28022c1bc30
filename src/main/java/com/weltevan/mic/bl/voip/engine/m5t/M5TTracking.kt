/*
 * Builds named tracking events with parameter maps for M5T engine lifecycle changes and SIP
 * packets. The init block chooses a fixed event name, then fills parameters. Lifecycle events
 * carry the local address and the ids of the active calls. SIP events keep only selected headers,
 * plus X-SC-prefixed headers, and resolve a call UUID through a cache shared across all instances.
 */
package com.weltevan.mic.bl.voip.engine.m5t

import com.weltevan.mic.bl.addressTools.LocalAddress
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

/**
 * incoming and data are read only for SIP_PACKAGE, and address only for the other events.
 */
class M5TTracking(event: Event, incoming: Boolean = false, data : Map<String, Any?>? = null, address: LocalAddress? = null) : TrackableEvent() {

    enum class Event {
        CONFIGURED,
        DID_FAIL_TO_CONFIGURE,
        SWITCHED_ADDRESS,
        DID_FAIL_TO_SWITCH_ADDRESS,
        UNCONFIGURED,
        SIP_PACKAGE
    }

    final override var name: String

    final override var parameters: Map<String, Any>?

    companion object{
        // Maps SIP Call-ID and X-SC-Call-ID values to resolved call UUIDs; one map serves every
        // event, and nothing in this class removes entries.
        private var callIdsCache = HashMap<String, String>()
    }

    init {
        name = when (event) {
            Event.CONFIGURED -> "M5TConfigured"
            Event.DID_FAIL_TO_CONFIGURE -> "M5TDidFailToConfigure"
            Event.SWITCHED_ADDRESS -> "M5TSwitchedAddress"
            Event.DID_FAIL_TO_SWITCH_ADDRESS -> "M5TDidFailToSwitchAddress"
            Event.UNCONFIGURED -> "M5TUnconfigured"
            Event.SIP_PACKAGE -> "M5TSipPackage"
        }

        when (event) {
            Event.CONFIGURED, Event.DID_FAIL_TO_CONFIGURE, Event.SWITCHED_ADDRESS,  Event.DID_FAIL_TO_SWITCH_ADDRESS, Event.UNCONFIGURED -> {
                val parameters = mutableMapOf<String, Any?>()

                // A missing address is recorded as an empty string, so the key is always present.
                parameters["address"] = address?.address ?: ""

                // call_uuids is added only when at least one call is active, as a comma-separated
                // id list.
                if (SCVoipClient.shared.callClient.activeCalls.count() > 0) {
                    parameters["call_uuids"] = SCVoipClient.shared.callClient.activeCalls.map { it.id }.joinToString(", ")
                }

                this.parameters = parameters as Map<String, Any>
            }
            Event.SIP_PACKAGE -> {
                val paramsCallId = arrayOf("From", "To", "CSeq",
                        "Call-ID", "Replaces", "User-Agent", "Contact",
                        "request", "status", "local_address", "remote_address",
                        "sdp")
                val parameters = mutableMapOf<String, Any?>()

                parameters["direction"] = if (incoming) "incoming" else "outgoing"

                data?.forEach({
                    // Keeps the listed headers and any key starting with X-SC; everything else in
                    // data is dropped.
                    if (paramsCallId.contains(it.key) || it.key.startsWith("X-SC")) {
                        parameters[it.key] = it.value
                    }
                })

                var callId: String? = null
                // The lookup runs only when both ids are present.
                if (parameters["Call-ID"] != null && parameters["X-SC-Call-ID"] != null) {
                    val potentialIds = arrayListOf(parameters["Call-ID"].toString(), parameters["X-SC-Call-ID"].toString())
                    for (id in potentialIds) {
                        // The cache is tried first. On a miss, a found UUID is stored under both
                        // ids, so with Call-ID a and X-SC-Call-ID b resolving to U, later packets
                        // hit on a directly.
                        val cachedId = callIdsCache[id]
                        SCVoipClient.shared.callClient.callWithCallID(id)?.id
                        if (cachedId != null) {
                            callId = cachedId
                        } else {
                            val foundId = SCVoipClient.shared.callClient.callWithCallID(id)?.id
                            if (foundId != null) {
                                // Remember the resolved call UUID under every related call id
                                for (x in potentialIds) {
                                    callIdsCache[x] = foundId
                                }
                                callId = foundId
                            }
                        }
                        if (callId != null) {
                            break
                        }
                    }
                }

                // Without a resolved UUID, all active call ids are recorded instead; with no
                // active calls this is an empty string.
                if (callId != null) {
                    parameters["call_uuid"] = callId
                } else {
                    parameters["call_uuids"] = SCVoipClient.shared.callClient.activeCalls.map { it.id }.joinToString(", ")
                }
                this.parameters = parameters as Map<String, Any>
            }
        }
    }
}
