/*
 * Runs the advanced refinement session as a chain of screens, steering realtime tuning through the
 * media manager's processing controller and reporting the outcome to one ErrorClosure.
 * performAdvancedRefinement stores that closure, arms a playback-finished handler and opens the
 * start screen. On success the options screen offers one flow per complaint: muffled and tinny
 * each pass through two screens, while echo, explosive and tunnelly use one. Each of those flows
 * returns to the options screen, and good leads on through naturalism and the processing toggle to
 * an optional save and the finish. Every screen gets a one-shot anonymous bus subscriber that
 * unregisters itself when its event arrives. The helper itself stays registered from init until
 * cleanup, so in that span it receives tuning, toggle and retry events from the bus.
 */
package com.weltevan.hatool.bl.assessment.refinement

import android.os.Handler
import android.os.Looper

import com.weltevan.hatool.bl.assessment.pause.PauseMenuHelper
import com.weltevan.hatool.bl.assessment.refinement.playback.RefinementLocalMediaManager
import com.weltevan.hatool.common.ErrorClosure
import com.weltevan.hatool.ui.assessment.NameHearingProfileActivity
import com.weltevan.hatool.ui.refinement.RefinementConnectionActivity
import com.weltevan.hatool.ui.refinement.RefinementSliderActivity
import com.weltevan.hatool.ui.refinement.advanced.AdvancedRefinementOptionsActivity
import com.weltevan.hatool.ui.refinement.advanced.RefinementPinchPActivity
import com.weltevan.hatool.ui.refinement.advanced.RefinementPinchSActivity
import com.weltevan.hatool.ui.refinement.advanced.RefinementPinchSHActivity
import com.weltevan.hatool.ui.refinement.advanced.RefinementTunnellyActivity
import com.weltevan.hatool.ui.refinement.advanced.RefinementToggleAdvancedActivity
import com.weltevan.hatool.ui.refinement.advanced.SaveRefinedParametersActivity
import com.weltevan.hatool.ui.refinement.advanced.StartAdvancedRefinementActivity
import com.weltevan.hatool.ui.refinement.advanced.naturalism.RefinementNaturalismActivity
import com.weltevan.hatool.ui.refinement.advanced.naturalism.RefinementNaturalismInstructionsActivity
import com.weltevan.processing.tuning.RealtimeTuningParameter
import com.weltevan.processing.tuning.RealtimeTuningParameterEnum
import com.weltevan.processing.tuning.RealtimeTuningParameterPhoneme
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.tracking.dsp.DspParametersTracking
import com.weltevan.toolbox.hpsclient.tracking.refinement.AdvancedRefinementTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

/**
 * One instance serves one session. Construct it, call performAdvancedRefinement, and call cleanup
 * afterwards so the bus drops its subscriptions.
 */
class AdvancedRefinementHelper {
    companion object {
        private const val TAG = "AdvancedRefinementHelp"
    }

    /**
     * Handed to nearly every refinement screen this helper opens.
     */
    enum class AdvancedRefinementStyle {
        HAT, MIC
    }

    /**
     * Result of the start screen. In startRefinementPlayback, COMPLETION means success and SKIP
     * becomes FAILED_TO_START_REFINEMENT_CALL.
     */
    enum class AdvancedStartRefinement {
        COMPLETION, SKIP
    }

    /**
     * Result of the save screen. In saveRefinemedParameters both values end the session without an
     * error; only the log line differs.
     */
    enum class AdvancedSaveRefinement {
        COMPLETION, SKIP
    }

    /**
     * Choice made on the options screen and dispatched by showRefinementOptionsScreen, one flow
     * per value.
     */
    enum class AdvancedRefinementOption {
        MUFFLED, TINNY, ECHO, EXPLOSIVE, TUNNELLY, GOOD
    }

    /**
     * Steps of the good path. showGoodFlow acts on INSTRUCTIONS, PARAMETERS and FINISH. The
     * naturalism and toggle screens are opened from inside the INSTRUCTIONS chain, and passing
     * NATURALISM or TOGGLE directly reaches the empty else branch.
     */
    enum class AdvancedRefinementGood {
        INSTRUCTIONS, NATURALISM, TOGGLE, PARAMETERS, FINISH
    }

    /**
     * Reasons passed to the completion closure when a session ends with an error.
     */
    enum class AdvancedRefinementError {
        UNKNOWN, FAILED_TO_START_REFINEMENT_CALL, REFINEMENT_CALL_TERMINATED, FAILED_TO_SAVE_REFINED_PARAMETERS
    }

    /**
     * Bus event carrying a live tuning change. With VALUE_CHANGED the value is applied
     * immediately; with COMPLETION only updateProcessing runs. TUNE dereferences phoneme with !!,
     * so it must be built with the four-argument constructor.
     */
    class TuningCallBackEvent {
        enum class EventType {
            TUNE, SONIC_ECHO_EFFECT, SONIC_TUNNEL_EFFECT, SONIC_NATURALISM
        }

        enum class EventAction {
            VALUE_CHANGED, COMPLETION
        }

        /**
         * Applied as a Double by receiveTuningCallBackEvent.
         */
        var value: Float = 0f
        /**
         * Read only for TUNE events; the three-argument constructor leaves it null.
         */
        var phoneme: RealtimeTuningParameterPhoneme? = null
        lateinit var eventType: EventType
        lateinit var eventAction: EventAction

        /**
         * For phoneme tuning: sets every field, including phoneme.
         */
        constructor(
            value: Float,
            phoneme: RealtimeTuningParameterPhoneme,
            eventType: EventType,
            eventAction: EventAction
        ) {
            this.value = value
            this.phoneme = phoneme
            this.eventType = eventType
            this.eventAction = eventAction
        }

        /**
         * For the sonic echo, tunnel and naturalism effects, which need no phoneme.
         */
        constructor(value: Float, eventType: EventType, eventAction: EventAction) {
            this.value = value
            this.eventType = eventType
            this.eventAction = eventAction
        }
    }

    /**
     * Empty marker events. Otto dispatches by type, so each class wakes only the one-shot
     * subscriber waiting for the screen that posts it.
     */
    class AdvancedRefineProfile

    class AdvancedRefinementNaturalism

    class AdvancedRefinementTunnelly

    class AdvancedRefinementPinch

    /**
     * The muffled and tinny flows share the SH and S screens but wait for different marker types,
     * so a subscriber from one flow never reacts to the other flow's event.
     */
    class AdvancedRefinementPinchSHMuffled

    class AdvancedRefinementPinchSMuffled

    class AdvancedRefinementPinchSHTinny

    class AdvancedRefinementPinchSTinny

    class AdvancedRefinementSlider

    class AdvancedRefinementConnection

    class AdvancedRefinementNaturalismInstructions

    class AdvancedRefinementToggleAdvanced

    /**
     * Handled by receiveToggleViewActionEvent.
     */
    enum class ToggleViewAction {
        TOGGLE_SWITCH
    }

    /**
     * Handled by receiveRefinementConnectionEvent to retry playback.
     */
    enum class RefinementConnectionEvent {
        TRY_AGAIN
    }

    /**
     * Carries the user's pick from the options screen.
     */
    class AdvancedRefinementOptions(val option: AdvancedRefinementOption)

    /**
     * Posted back after a processing toggle, so the switch shows the state the controller actually
     * ended up in.
     */
    class ToggleSwitchCheckedAction(val checked: Boolean)

    /**
     * Decides whether the PARAMETERS step asks for a profile name and saves, or goes straight to
     * FINISH.
     */
    var saveRefinedParameters = false
    /**
     * Assigned in init, which both constructors call, so it is set before any screen opens.
     */
    lateinit var style: AdvancedRefinementStyle

    /**
     * Attached to every tracking event; in this code it is only ever REFINEMENT.
     */
    private var trackingMode = AdvancedRefinementTracking.Mode.REFINEMENT

    var mediaManager: RefinementMediaManager
    /**
     * Held only while the pause menu is up; its result callback clears it.
     */
    private var pauseMenuHelper: PauseMenuHelper? = null
    /**
     * Set by performAdvancedRefinement and called by finishAdvancedRefinement and by a pause-menu
     * quit. It is not cleared after use.
     */
    private var completion: ErrorClosure? = null
    /**
     * True only when the helper built its own local media manager. It gates stopping, pausing and
     * resuming playback here.
     */
    var standaloneRefinement: Boolean = false

    // Whether the refinement connection screen is currently shown
    var refinementConnectionViewIsShow = false

    // Standalone refinement with its own local media manager
    constructor(style: AdvancedRefinementStyle = AdvancedRefinementStyle.HAT) {
        // Creates and owns a local media manager, which cleanup later releases.
        trackingMode = AdvancedRefinementTracking.Mode.REFINEMENT
        mediaManager = RefinementLocalMediaManager(null, null, null)
        standaloneRefinement = true
        init(style)
    }

    // Uses an externally provided media manager
    constructor(style: AdvancedRefinementStyle = AdvancedRefinementStyle.HAT,
                mediaManager: RefinementMediaManager) {
        // Shares a media manager from the caller; standaloneRefinement stays false, so pause,
        // resume and finish leave playback alone.
        trackingMode = AdvancedRefinementTracking.Mode.REFINEMENT
        this.mediaManager = mediaManager
        init(style)
    }


    fun init(style: AdvancedRefinementStyle) {
        Logger.d(TAG, "Advanced refinement helper initialized")
        this.style = style
        BusProvider.bus.register(this)
    }

    fun cleanup() {
        Logger.d(TAG, "Advanced refinement helper deinitialized")
        // Copying the property to a local val lets the is-check smart cast. Only a
        // RefinementLocalMediaManager gets cleanUp; a manager of another type is left as it is.
        val mediaManager = this.mediaManager
        if (mediaManager is RefinementLocalMediaManager) {
            mediaManager.cleanUp()
        }
        // After this, tuning, toggle and retry events no longer reach the helper.
        BusProvider.bus.unregister(this)
    }

    @Subscribe
    fun receiveRefinementConnectionEvent(event: RefinementConnectionEvent) {
        when (event) {
            RefinementConnectionEvent.TRY_AGAIN -> {
                Logger.d(TAG, "Call Terminate with exception, Try Again")
                val playbackController = mediaManager.playbackController

                var channel = playbackController.currentChannel
                // With no current channel the retry falls back to the default refinement channel.
                if (channel == null) {
                    channel = RefinementChannel.REFINEMENT_DEFAULT
                }
                playbackController.play(channel) { closure ->
                    Handler(Looper.getMainLooper()).post {
                        Logger.d(TAG, "Refinement Connection result error $closure")
                        val activityEvent = RefinementConnectionActivity.CallEvent(closure)
                        BusProvider.bus.post(activityEvent)
                        if (closure == null) {
                            refinementConnectionViewIsShow = false
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    fun receiveTuningCallBackEvent(event: TuningCallBackEvent) {
        val processingController = mediaManager.processingController
        val processingTuningHelper = processingController.processingTuningHelper

        when (event.eventAction) {
            TuningCallBackEvent.EventAction.VALUE_CHANGED -> {
                when (event.eventType) {
                    TuningCallBackEvent.EventType.TUNE -> {
                        processingTuningHelper!!.setValueForRealtimeTuningParameter(event.value.toDouble(),
                                RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES,
                                        event.phoneme!!))
                    }
                    TuningCallBackEvent.EventType.SONIC_ECHO_EFFECT -> processingTuningHelper!!.setSonicEchoEffect(event.value.toDouble())
                    TuningCallBackEvent. EventType.SONIC_TUNNEL_EFFECT -> processingTuningHelper!!.setSonicTunnelEffect(event.value.toDouble())
                    TuningCallBackEvent.EventType.SONIC_NATURALISM -> processingTuningHelper!!.setSonicNaturalism(event.value.toDouble())
                }
            }
            TuningCallBackEvent.EventAction.COMPLETION -> {
                processingController.updateProcessing()
            }
        }


    }

    /**
     * Entry point. Records the closure, arms the handler for dropped playback, then opens the
     * start screen; a successful start shows the options screen, and any start error ends the
     * session at once.
     */
    fun performAdvancedRefinement(completion: ErrorClosure) {
        Logger.d(TAG, "Starting advanced refinement...")
        AdvancedRefinementTracking(AdvancedRefinementTracking.Event.STARTED, trackingMode).track()

        this.completion = completion

        // When playback finishes, show the connection screen and wait for it to close
        mediaManager.playbackController.setPlaybackFinishedHandler {
            // The flag keeps repeated playback-finished callbacks from stacking connection
            // screens. When that screen posts its event, the session ends with
            // REFINEMENT_CALL_TERMINATED and the flag is reset.
            if (!refinementConnectionViewIsShow) {
                RefinementConnectionActivity.startActivity(object {
                    @Subscribe
                    fun onEvent(event: AdvancedRefinementConnection) {
                        BusProvider.bus.unregister(this)
                        finishAdvancedRefinement(AdvancedRefinementError.REFINEMENT_CALL_TERMINATED)
                        refinementConnectionViewIsShow = false
                    }
                })
                refinementConnectionViewIsShow = true
            }
        }

        // If playback is already running, it is switched to the default refinement channel with no
        // result callback.
        if (mediaManager.playbackController.isPlaybackStarted) {
            mediaManager.playbackController.play(RefinementChannel.REFINEMENT_DEFAULT, null)
        }


        startRefinementPlayback { error ->
            when (error) {
                null -> {
                    showRefinementOptionsScreen()
                }
                else -> {
                    finishAdvancedRefinement(error)
                }
            }
        }
    }

    /**
     * Single exit for a session. An error is tracked as FAILED, with an exception named after it;
     * otherwise the session is tracked as FINISHED. Playback is stopped only when standalone.
     */
    fun finishAdvancedRefinement(error: AdvancedRefinementError? = null) {
        if (error != null) {
            Logger.e(TAG, "Advanced refinement finished with error: $error")
            AdvancedRefinementTracking(AdvancedRefinementTracking.Event.FAILED,
                    trackingMode, Exception(error.name)).track()
        } else {
            Logger.d(TAG, "Advanced refinement finished")
            AdvancedRefinementTracking(AdvancedRefinementTracking.Event.FINISHED, trackingMode).track()
        }

        if (standaloneRefinement) {
            mediaManager.playbackController.stop()
        }

        // The handler is removed before the closure runs, so ending playback afterwards does not
        // reopen the connection screen.
        mediaManager.playbackController.setPlaybackFinishedHandler(null)
        completion?.completion(error)
    }

    /**
     * Does nothing unless standalone. It pauses playback and shows the pause menu over the current
     * activity, falling back to the application context.
     */
    fun pause() {
        Logger.d(TAG, "Advanced refinement paused")

        if (standaloneRefinement) {
            mediaManager.playbackController.pause()
            pauseMenuHelper =  PauseMenuHelper(ToolApplication.app.currentActivity ?: ToolApplication.app, false, false) { result ->
                pauseMenuHelper = null

                when (result) {
                    PauseMenuHelper.Result.RESUME -> resume()
                    // Quitting calls the closure directly with no error; it does not go through
                    // finishAdvancedRefinement, so no finish tracking, playback stop or handler
                    // removal happens here.
                    PauseMenuHelper.Result.QUIT -> completion?.completion(null)
                    else -> {}
                }
            }
            pauseMenuHelper!!.showPauseMenu()
        }
    }

    /**
     * Mirrors pause: playback resumes only when standalone.
     */
    fun resume() {
        Logger.d(TAG, "Advanced refinement resumed")

        if (standaloneRefinement) {
            mediaManager.playbackController.resume()
        }
    }

    /**
     * Muffled flow: plays the SH channel and opens the SH screen seeded with the current SH
     * phoneme value (true marks it as muffled). On its event it plays S and opens the S screen
     * seeded the same way, then returns to the default channel and the options screen.
     */
    private fun showMuffledFlow() {
        val playbackController = mediaManager.playbackController
        val processingController = mediaManager.processingController

        AdvancedRefinementTracking(AdvancedRefinementTracking.Event.MUFFLED, trackingMode).track()
        playbackController.play(RefinementChannel.getChannel(RealtimeTuningParameterPhoneme.SH))
        val processingTuningHelper = processingController.processingTuningHelper

        val muffledValue = processingTuningHelper!!.valueForRealtimeTuningParameter(
                RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES,
                        RealtimeTuningParameterPhoneme.SH)).toFloat()

        // The value is read before the screen opens, so the slider starts from the current setting
        // instead of zero.
        RefinementPinchSHActivity.startActivity(muffledValue, true, style, object {
            @Subscribe
            fun onEvent(event: AdvancedRefinementPinchSHMuffled) {
                BusProvider.bus.unregister(this)
                val playbackController = mediaManager.playbackController
                val processingController = mediaManager.processingController
                playbackController.play(RefinementChannel.getChannel(RealtimeTuningParameterPhoneme.S))

                val sibilantValue = processingController.processingTuningHelper!!.valueForRealtimeTuningParameter(
                        RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES,
                                RealtimeTuningParameterPhoneme.S)).toFloat()

                RefinementPinchSActivity.startActivity(sibilantValue, true, style, object {
                    @Subscribe
                    fun onEvent(event: AdvancedRefinementPinchSMuffled) {
                        BusProvider.bus.unregister(this)
                        playbackController.play(RefinementChannel.REFINEMENT_DEFAULT)
                        showRefinementOptionsScreen()
                    }
                })
            }
        })
    }

    /**
     * Same two-screen SH then S sequence as the muffled flow, but with the flag false and the
     * tinny marker events.
     */
    private fun showTinnyFlow() {
        val playbackController = mediaManager.playbackController
        val processingController = mediaManager.processingController

        AdvancedRefinementTracking(AdvancedRefinementTracking.Event.TINNY, trackingMode).track()
        playbackController.play(RefinementChannel.getChannel(RealtimeTuningParameterPhoneme.SH))

        val processingTuningHelper = processingController.processingTuningHelper

        val muffledValue = processingTuningHelper!!.valueForRealtimeTuningParameter(
                RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES,
                        RealtimeTuningParameterPhoneme.SH)).toFloat()

        RefinementPinchSHActivity.startActivity(muffledValue, false, style, object {
            @Subscribe
            fun onEvent(event: AdvancedRefinementPinchSHTinny) {
                BusProvider.bus.unregister(this)
                val playbackController = mediaManager.playbackController
                val processingController = mediaManager.processingController
                playbackController.play(RefinementChannel.getChannel(RealtimeTuningParameterPhoneme.S))

                val sibilantValue = processingController.processingTuningHelper!!.valueForRealtimeTuningParameter(
                        RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES,
                                RealtimeTuningParameterPhoneme.S)).toFloat()

                RefinementPinchSActivity.startActivity(sibilantValue, false, style, object {
                    @Subscribe
                    fun onEvent(event: AdvancedRefinementPinchSTinny) {
                        BusProvider.bus.unregister(this)
                        playbackController.play(RefinementChannel.REFINEMENT_DEFAULT)
                        showRefinementOptionsScreen()
                    }
                })
            }
        })
    }

    /**
     * Echo flow: plays the default channel and opens a slider seeded with the current sonic echo
     * effect, then goes back to the options screen.
     */
    private fun showEchoFlow() {
        val playbackController = mediaManager.playbackController
        val processingController = mediaManager.processingController

        AdvancedRefinementTracking(AdvancedRefinementTracking.Event.ECHO, trackingMode).track()
        playbackController.play(RefinementChannel.REFINEMENT_DEFAULT)

        val processingTuningHelper = processingController.processingTuningHelper
        RefinementSliderActivity.startActivity(style,
                processingTuningHelper!!.getSonicEchoEffect().toFloat(),
                any = object {
                    @Subscribe
                    fun onEvent(event: AdvancedRefinementSlider) {
                        BusProvider.bus.unregister(this)
                        showRefinementOptionsScreen()
                    }
                })
    }

    /**
     * Explosive flow: plays the P channel and opens the P screen at the current P phoneme value;
     * afterwards it restores the default channel and shows the options.
     */
    private fun showExplosiveFlow() {
        val playbackController = mediaManager.playbackController
        val processingController = mediaManager.processingController

        AdvancedRefinementTracking(AdvancedRefinementTracking.Event.EXPLOSIVE, trackingMode).track()
        playbackController.play(RefinementChannel.getChannel(RealtimeTuningParameterPhoneme.P))

        val processingTuningHelper = processingController.processingTuningHelper
        val value = processingTuningHelper!!.valueForRealtimeTuningParameter(
                RealtimeTuningParameter(RealtimeTuningParameterEnum.PHONEMES,
                        RealtimeTuningParameterPhoneme.P)).toFloat()

        RefinementPinchPActivity.startActivity(value, style, object {
            @Subscribe
            fun onEvent(event: AdvancedRefinementPinch) {
                BusProvider.bus.unregister(this)
                mediaManager.playbackController.play(RefinementChannel.REFINEMENT_DEFAULT)
                showRefinementOptionsScreen()
            }
        })
    }

    /**
     * Tunnelly flow: default channel, screen seeded with the current sonic tunnel effect, then
     * back to the options.
     */
    private fun showTunnelyFlow() {
        val playbackController = mediaManager.playbackController
        val processingController = mediaManager.processingController

        AdvancedRefinementTracking(AdvancedRefinementTracking.Event.TUNNELY, trackingMode).track()
        playbackController.play(RefinementChannel.REFINEMENT_DEFAULT)

        val processingTuningHelper = processingController.processingTuningHelper
        val value = processingTuningHelper!!.getSonicTunnelEffect().toFloat()

        RefinementTunnellyActivity.startActivity(value, style, object {
            @Subscribe
            fun onEvent(event: AdvancedRefinementTunnelly) {
                BusProvider.bus.unregister(this)
                showRefinementOptionsScreen()
            }
        })
    }

    /**
     * Good path. INSTRUCTIONS chains the instructions, naturalism and toggle screens, then
     * continues with PARAMETERS; PARAMETERS either saves under a name or goes to FINISH; FINISH
     * ends the session without error.
     */
    fun showGoodFlow(good: AdvancedRefinementGood) {
        when(good) {
            AdvancedRefinementGood.INSTRUCTIONS -> {
                RefinementNaturalismInstructionsActivity.startActivity(style, object {
                    @Subscribe
                    fun onEvent(event: AdvancedRefinementNaturalismInstructions) {
                        BusProvider.bus.unregister(this)
                        val processingController = mediaManager.processingController
                        val processingTuningHelper = processingController.processingTuningHelper

                        RefinementNaturalismActivity.startActivity(processingTuningHelper!!.getSonicNaturalism().toFloat(), object {
                            @Subscribe
                            fun onEvent(event: AdvancedRefinementNaturalism) {
                                BusProvider.bus.unregister(this)
                                // The toggle screen opens showing whether processing is enabled at
                                // this moment.
                                val processingEnabled = processingController.isProcessingEnabled

                                RefinementToggleAdvancedActivity.startActivity(style, processingEnabled, object {
                                    @Subscribe
                                    fun onEvent(event: AdvancedRefinementToggleAdvanced) {
                                        BusProvider.bus.unregister(this)

                                        // Turns processing on if the user left it off, so the
                                        // refined settings are active before saving or finishing.
                                        if (!processingController.isProcessingEnabled) {
                                            processingController.toggleProcessing()
                                        }
                                        showGoodFlow(AdvancedRefinementGood.PARAMETERS)
                                    }
                                })
                            }
                        })

                    }
                })
            }
            AdvancedRefinementGood.PARAMETERS -> {
                if (saveRefinedParameters) {
                    NameHearingProfileActivity.startActivity(NameHearingProfileActivity.EventType.AdvancedRefinement, object {
                        @Subscribe
                        fun onEvent(event: NameHearingProfileActivity.Companion.NameHearingProfileEvent) {
                            BusProvider.bus.unregister(this)
                            // Any error from saving is passed through finishAdvancedRefinement to
                            // the session's closure.
                            saveRefinemedParameters(event.name, object : ErrorClosure {
                                override fun completion(error: AdvancedRefinementError?) {
                                    finishAdvancedRefinement(error)
                                }
                            })
                        }
                    })
                } else {
                    showGoodFlow(AdvancedRefinementGood.FINISH)
                }
            }
            AdvancedRefinementGood.FINISH -> {
                finishAdvancedRefinement(null)
            }
            else -> {}
        }
    }

    /* Toggle Advanced Refinement*/
    @Subscribe
    fun receiveToggleViewActionEvent(event: ToggleViewAction) {
        val processingController = mediaManager.processingController
        when (event) {
            ToggleViewAction.TOGGLE_SWITCH -> {
                processingController.toggleProcessing {
                    BusProvider.bus.post(ToggleSwitchCheckedAction(processingController.isProcessingEnabled))
                }
            }
        }
    }

    /* Save the hearing profile from refinement */
    private fun saveRefinemedParameters(name: String, completion: ErrorClosure) {
        // With no tuning helper there is nothing to save, so only the closure argument is used,
        // with FAILED_TO_SAVE_REFINED_PARAMETERS. Otherwise both save outcomes end the session
        // directly, without error.
        val processingTuningHelper = mediaManager.processingController.processingTuningHelper
        if (processingTuningHelper != null) {
            SaveRefinedParametersActivity.startActivity(name, object {
                @Subscribe
                fun onEvent(event: AdvancedSaveRefinement) {
                    BusProvider.bus.unregister(this)
                    if (event == AdvancedSaveRefinement.COMPLETION) {
                        Logger.d(TAG, "save advanced refinement parameters success")

                        // A successful save is also tracked as a DSP parameter change from
                        // advanced refinement, tagged with the tracking mode.
                        val source = DspParametersTracking.Source(DspParametersTracking.Source.Event.ADVANCED_REFINEMENT, trackingMode.toString())
                        DspParametersTracking(source).track()
                        finishAdvancedRefinement()
                    } else {
                        Logger.d(TAG, "Advanced refinement cancelled")
                        finishAdvancedRefinement();
                    }
                }
            })

        } else {
            completion.completion(AdvancedRefinementError.FAILED_TO_SAVE_REFINED_PARAMETERS)
        }


    }

    private fun startRefinementPlayback(completion: (AdvancedRefinementError?) -> Unit ){
        // The start screen is told whether this is a standalone session or one embedded in another
        // flow.
        val activityType = when (standaloneRefinement) {
            true -> StartAdvancedRefinementActivity.RefinementType.STAND_ALONE_REFINEMENT
            else -> StartAdvancedRefinementActivity.RefinementType.ADVANCED_REFINEMENT
        }

        StartAdvancedRefinementActivity.startActivity(activityType, busSubscriber = object {
            @Subscribe
            fun onEvent(event: AdvancedStartRefinement) {
                BusProvider.bus.unregister(this)
                if (event == AdvancedStartRefinement.COMPLETION) {
                    completion(null)
                } else {
                    completion(AdvancedRefinementError.FAILED_TO_START_REFINEMENT_CALL)
                }
            }
        })
    }

    /**
     * Hub of the loop. Each pick runs a flow that reopens this screen when done, except GOOD,
     * which leads to the end of the session.
     */
    fun showRefinementOptionsScreen() {
        AdvancedRefinementOptionsActivity.startActivity(style, any = object {
            @Subscribe
            fun onEvent(event: AdvancedRefinementOptions) {
                BusProvider.bus.unregister(this)
                when (event.option) {
                    AdvancedRefinementOption.MUFFLED -> showMuffledFlow()
                    AdvancedRefinementOption.TINNY -> showTinnyFlow()
                    AdvancedRefinementOption.ECHO -> showEchoFlow()
                    AdvancedRefinementOption.EXPLOSIVE -> showExplosiveFlow()
                    AdvancedRefinementOption.TUNNELLY -> showTunnelyFlow()
                    AdvancedRefinementOption.GOOD -> showGoodFlow(AdvancedRefinementGood.INSTRUCTIONS)
                }
            }
        })
    }
}
