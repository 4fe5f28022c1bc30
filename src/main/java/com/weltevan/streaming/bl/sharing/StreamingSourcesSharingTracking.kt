/*
 * Analytics events for the sharing flow: name maps each case to a fixed event string. parameters
 * attaches details only to Finished (component_name, and source through its toString) and to
 * Failed (error). Started and Cancelled send null parameters.
 */
package com.weltevan.streaming.bl.sharing

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class StreamingSourcesSharingTracking: TrackableEvent() {
    object Started: StreamingSourcesSharingTracking()
    object Cancelled: StreamingSourcesSharingTracking()
    class Finished(val componentName: String, val source: StreamingSource): StreamingSourcesSharingTracking()
    class Failed(val error: String): StreamingSourcesSharingTracking()

    override val name get() = when (this) {
        is Started -> "MobileStreamingSharingStarted"
        is Cancelled -> "MobileStreamingSharingCancelled"
        is Finished -> "MobileStreamingSharingFinished"
        is Failed -> "MobileStreamingSharingFailed"
    }

    override val parameters: Map<String, Any>? get() {
        return when (this) {
            is Finished -> HashMap<String, Any>().also {
                    parameters ->
                parameters["component_name"] = componentName
                parameters["source"] = source.toString()
            }
            is Failed -> HashMap<String, Any>().also {
                    parameters ->
                parameters["error"] = error
            }
            else -> null
        }
    }
}
