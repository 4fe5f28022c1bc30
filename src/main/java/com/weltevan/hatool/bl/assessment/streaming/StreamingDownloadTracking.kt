/*
 * Turns a streaming-download step into a trackable event. Each step has a fixed name, and the
 * no-Mac step also carries the chosen computer as a parameter.
 */
package com.weltevan.hatool.bl.assessment.streaming

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class StreamingDownloadTracking(val event: Event, option:OtherComputerOption? = null) : TrackableEvent() {
    override var name: String = when (event) {
            Event.DOWNLOAD_ATTEMPT -> "StreamingAppDownloadForMacTapped"
            Event.DOWNLOAD_CONFIRMED -> "StreamingAppDownloadedForMacTapped"
            Event.DONT_HAVE_MAC -> "StreamingAppDownloadNoMacTapped"
            Event.SKIPPED -> "StreamingAppDownloadSkipped"
        }

    override var parameters: Map<String, Any>? = when(event){
        // option must be non-null for DONT_HAVE_MAC, or the !! throws while the object is built;
        // every other event sends no parameters.
        Event.DONT_HAVE_MAC -> hashMapOf("other_computer" to option!!.value)
        else -> null
    }

    enum class Event{
        DOWNLOAD_ATTEMPT,
        DOWNLOAD_CONFIRMED,
        DONT_HAVE_MAC,
        SKIPPED
    }

    /**
     * value is the string sent as other_computer, so changing it changes the reported data.
     */
    enum class OtherComputerOption(val value: String) { WINDOWS("Windows"), CHROME_BOOK("chromebook"), JUST_PHONE("Just my Android") }

}
