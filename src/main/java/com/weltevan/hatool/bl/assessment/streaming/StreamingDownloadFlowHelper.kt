/*
 * Drives a chain of streaming-download screens and reports how it ends through two callbacks. Each
 * screen is started with a one-off listener object whose @Subscribe method handles that screen's
 * result event, removes itself from the bus, records a tracking event, and then starts the next
 * screen or calls the completion or skip handler. showEmailFlow is the entry point. In Hat style,
 * its no-Mac answer continues into showNoMacFlow with the same handlers. Style decides which
 * screens appear and is turned into a string for the no-Mac and good-news screens.
 */
package com.weltevan.hatool.bl.assessment.streaming

import com.weltevan.hatool.ui.streaming.StreamingEmailActivity
import com.weltevan.hatool.ui.streaming.StreamingEmailOnboardingActivity
import com.weltevan.hatool.ui.streaming.StreamingGoodNewsActivity
import com.weltevan.hatool.ui.streaming.StreamingNoMacActivity
import com.weltevan.hatool.ui.streaming.StreamingSuccessActivity
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

/**
 * email is passed unchanged to whichever email screen is shown; style defaults to Onboarding.
 */
class StreamingDownloadFlowHelper(val email: String, val style: Style = Style.Onboarding) {

    enum class Style {
        Onboarding, Hat
    }

    companion object {
        const val TAG = "StreamingDownloadFlowHelper"
    }

    fun showNoMacFlow(completionHandler: () -> Unit, skipHandler:() -> Unit) {
        // Shadows the property: Onboarding becomes "onboarding" and Hat becomes an empty string,
        // and this string is sent to both the no-Mac and the good-news screens.
        val style = if (style == Style.Onboarding) "onboarding" else ""
        StreamingNoMacActivity.startActivity(style, object : Any() {
            @Subscribe
            fun onEvent(event: StreamingNoMacEvent) {
                // Unregistering before anything else means this listener acts only on the first
                // no-Mac event it receives, so the handlers are not run again by a later event.
                BusProvider.getBus().unregister(this)

                if (event.enum == StreamingNoMacEnum.COMPLETION) {
                    Logger.d(TAG, "Streaming Download Other Computer Screen: user has - "+event.other)

                    // Maps the screen's OtherComputer to the tracking option, so ANDROID is
                    // reported as JUST_PHONE; a null choice matches no branch and is not tracked.
                    when(event.other){
                        OtherComputer.WINDOWS ->
                            StreamingDownloadTracking(StreamingDownloadTracking.Event.DONT_HAVE_MAC,
                                StreamingDownloadTracking.OtherComputerOption.WINDOWS).track()
                        OtherComputer.CHROME_BOOK ->
                            StreamingDownloadTracking(StreamingDownloadTracking.Event.DONT_HAVE_MAC,
                            StreamingDownloadTracking.OtherComputerOption.CHROME_BOOK).track()
                        OtherComputer.ANDROID ->
                            StreamingDownloadTracking(StreamingDownloadTracking.Event.DONT_HAVE_MAC,
                                StreamingDownloadTracking.OtherComputerOption.JUST_PHONE).track()
                        else -> {}
                    }
                    // Only an Android-only user skips the good-news screen. Any other answer shows
                    // it, and a null answer shows it with an empty name.
                    if (event.other == OtherComputer.ANDROID) {
                        completionHandler.invoke()
                    } else {
                        Logger.d(TAG,"Streaming Download Good News Screen is shown for "+event.other)
                        StreamingGoodNewsActivity.startActivity(style, event.other?.value?:"", object :Any(){
                            @Subscribe
                            fun onEvent(event: StreamingGoodNewsEvent){
                                BusProvider.getBus().unregister(this)
                                Logger.d(TAG,"Starting Streaming Download Flow... Finished")
                                completionHandler.invoke()
                            }
                        })
                    }
                }else{
                    // Any event whose enum is not COMPLETION is treated as a skip.
                    Logger.d(TAG, "Streaming Download Other Computer Screen: flow skipped")
                    StreamingDownloadTracking(StreamingDownloadTracking.Event.SKIPPED).track()
                    skipHandler.invoke()
                }
            }
        })
    }

    fun showEmailFlow(completionHandler: () -> Unit, skipHandler:() -> Unit) {
        // Hat style adds a confirmation screen after the email screen and offers a no-Mac branch;
        // Onboarding style ends after a single screen.
        if (style == Style.Hat) {
            Logger.d(TAG, "Streaming Download Send Email Screen is shown")
            StreamingEmailActivity.startActivity(email, object : Any() {
                @Subscribe
                fun onEvent(event: StreamingEmailEvent) {
                    BusProvider.getBus().unregister(this)
                    if (event == StreamingEmailEvent.COMPLETION) {
                        Logger.d(TAG, "Streaming Download Email Confirmation Screen is shown")
                        // DOWNLOAD_CONFIRMED is tracked only once the confirmation screen reports
                        // back, not when the email screen completes.
                        StreamingSuccessActivity.startActivity(object : Any() {
                            @Subscribe
                            fun onEvent(event: StreamingSuccessEvent) {
                                BusProvider.getBus().unregister(this)
                                StreamingDownloadTracking(StreamingDownloadTracking.Event.DOWNLOAD_CONFIRMED).track()
                                Logger.d(TAG, "Starting Streaming Download Flow... Finished")
                                completionHandler.invoke()
                            }
                        })
                    } else {
                        Logger.d(TAG, "Streaming Download Send Email Screen: don't have mac action")
                        // Any email event other than COMPLETION, that is NO_MAC, hands over to the
                        // no-Mac flow with the same handlers, so the caller is notified by
                        // whichever screen ends the flow.
                        showNoMacFlow(completionHandler, skipHandler)
                    }
                }
            })
        }else{
            StreamingEmailOnboardingActivity.startActivity(email, object:Any(){
                @Subscribe
                fun onEvent(event: StreamingEmailOnboardingEvent){
                    BusProvider.getBus().unregister(this)
                    if(event == StreamingEmailOnboardingEvent.COMPLETION){
                        StreamingDownloadTracking(StreamingDownloadTracking.Event.DOWNLOAD_CONFIRMED).track()
                        completionHandler.invoke()
                    }else{
                        // Any event other than COMPLETION, that is SKIP, is tracked and reported
                        // as a skip.
                        StreamingDownloadTracking(StreamingDownloadTracking.Event.SKIPPED).track()
                        skipHandler.invoke()
                    }
                }
            })
        }

    }

    /**
     * other carries the computer picked on the no-Mac screen and is read only when enum is
     * COMPLETION.
     */
    class StreamingNoMacEvent(val enum: StreamingNoMacEnum, val other: OtherComputer? = null)
    enum class StreamingNoMacEnum { COMPLETION, SKIP }
    /**
     * value is the display name sent to the good-news screen; it differs from the values of the
     * tracking enum OtherComputerOption.
     */
    enum class OtherComputer(val value: String) { WINDOWS("Windows"), CHROME_BOOK("Chromebook"), ANDROID("Android") }

    class StreamingGoodNewsEvent
    enum class StreamingEmailEvent{ COMPLETION, NO_MAC }
    enum class StreamingEmailOnboardingEvent { COMPLETION, SKIP }
    class StreamingSuccessEvent
}
