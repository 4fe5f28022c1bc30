/*
 * Wraps a curve screen, demo or hint event as a tracking event whose name is the enum's string and
 * which never carries parameters, e.g. DEMO_TINNY is sent as "CurveDemoTinny".
 */
package com.weltevan.toolbox.hpsclient.tracking.curve

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class CurveTracking(event: Event): TrackableEvent() {
    override var name: String = event.value
    override var parameters: Map<String, Any>? = null

    enum class Event(val value: String) {
        OPENED("CurveOpened"),
        CLOSED("CurveClosed"),
        DEMO("CurveDemo"),
        SHORT_DEMO("CurveShortDemo"),
        LONG_DEMO("CurveLongDemo"),
        DEMO_ECHOEY("CurveDemoEchoey"),
        DEMO_TUNNELY("CurveDemoTunnely"),
        DEMO_EXPLOSIVE("CurveDemoExplosive"),
        DEMO_TINNY("CurveDemoTinny"),
        DEMO_MUFFLED("CurveDemoMuffled"),
        HINT_WATCH("CurveHintWatch"),
        HINT_SKIP("CurveHintSkip")
    }
}
