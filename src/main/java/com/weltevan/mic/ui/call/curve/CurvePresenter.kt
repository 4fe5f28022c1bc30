/*
 * Connects a call's real-time tuning parameters to a curve editing view and records tuning events.
 * showCurve takes the tuning helper from the call and configures the shared controller with this
 * presenter as delegate. It then sets closures that tune, save and reset through that helper, and
 * registers as an observer so later parameter changes rebuild the curve. Without a helper it shows
 * a demo model and sets no tuning, save or reset closure. Each curve value is the parameter's
 * position in its key's range, from 0 to 1.
 */
package com.weltevan.mic.ui.call.curve

import android.app.Activity
import com.weltevan.mic.bl.live.LiveRemoteTuningService
import com.weltevan.mic.bl.tuning.RealtimeTuningTracking
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningObserver
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.curve.CurveMode
import com.weltevan.toolbox.curve.CurveModel
import com.weltevan.toolbox.curve.CurveTuningDelegate
import com.weltevan.toolbox.curve.CurveViewController
import com.weltevan.toolbox.hpsclient.tracking.TrackingService

/**
 * mode is copied into the controller only inside showCurve, so a later change reaches the view on
 * the next showCurve call.
 */
class CurvePresenter(
    var call: SCCall?,
    var mode: CurveMode
) : CurveTuningDelegate, RealtimeTuningObserver {

    /**
     * Stays null until showCurve runs, so realtimeTuningDidChange does nothing before then.
     */
    private var curveViewController: CurveViewController? = null

    fun showCurve(
        activity: Activity,
        openedFromRefinement: Boolean = false,
        openedFromTutorials: Boolean = false
    ) {
        val processingChain: RealtimeTuningHelper? =
            call?.processingController?.processingParametersHelper
        // Each assignment below replaces the delegate, mode or closure on the instance that
        // getInstance returns.
        val cvc = CurveViewController.getInstance()
        curveViewController = cvc

        cvc.tuningDelegate = this
        cvc.mode = mode

        // The closure reads call when it runs, so it acts on the call the property holds at that
        // moment and does nothing if that is null.
        cvc.updateProcessingClosure = {
            call?.processingController?.enableProcessing()
            call?.processingController?.updateProcessing()
        }

        if (processingChain != null) {
            // Registering means any later change to the set reaches realtimeTuningDidChange, which
            // rebuilds the whole model.
            processingChain.addTuningObserver(this)
            cvc.model = generateCurveModel(processingChain.parametersSet)

            // While a remote live session is active, a local drag changes no parameter and only
            // shows the banner.
            cvc.tuningClosure = { values, diff ->
                if (!LiveRemoteTuningService.shared.sessionIsActive) {
                    for (value in values) {
                        // Value keys are the parameter key names from generateCurveModel; a key
                        // with no matching parameter is skipped.
                        val monoKey: DspParametersSetKey = DspParametersSetKey.init(value.key)
                        val parameter: DspParametersSetParameter? =
                            processingChain.parametersSet.parameter(monoKey)
                        if (parameter != null) {
                            // The drag delta diff is scaled by the width of the key's range,
                            // e.g. range -12..12 with diff 0.1 gives 24 * 0.1 = 2.4.
                            processingChain.tuneWithValueOffset(
                                parameter,
                                (parameter.key.maxValue - parameter.key.minValue) * diff!!
                            )
                            // The value is read back from the helper after tuning, so the curve
                            // shows the stored value; e.g. 3 in range -12..12 gives 15 / 24 =
                            // 0.625.
                            value.value =
                                (parameter.value - parameter.key.minValue) / (parameter.key.maxValue - parameter.key.minValue)
                        }
                    }
                } else {
                    LiveRemoteTuningService.shared.showSessionActiveBanner()
                }
            }

            cvc.saveProcessingClosure = { name, completion ->
                processingChain.let { chain ->
                    val set = chain.parametersSet
                    // If there is no synchronizer, the add call is skipped and completion is never
                    // called.
                    val synchronizer = DspService.shared.synchronizer
                    synchronizer?.add(set, name) { _, error ->
                        if (error != null) {
                            completion(CurveViewController.CurveError(error.message))
                        } else {
                            completion(null)
                        }
                    }
                }
            }

            // After the helper resets, each value in the given model is refreshed in place from
            // the reset parameters.
            cvc.resetClosure = { contextModel ->
                processingChain.reset()
                for (value in contextModel.values) {
                    val key = DspParametersSetKey.init(value.key)
                    val parameter = processingChain.parametersSet.parameter(key)
                    if (parameter != null) {
                        value.value =
                            (parameter.value - parameter.key.minValue) / (parameter.key.maxValue - parameter.key.minValue)
                    }
                }
            }
        } else {
            cvc.model = CurveModel.Companion.demoModel()
        }

        // The view is shown only after the model and closures are set, then the screen appearance
        // is tracked.
        cvc.show(activity, openedFromRefinement, openedFromTutorials)
        TrackingService.sharedInstance.trackScreenAppearance("curve")
    }

    /**
     * Only mono frequency parameters become values, in the order the set returns them; e.g. 0 in
     * range -12..12 becomes 0.5.
     */
    private fun generateCurveModel(parametersSet: DspParametersSet): CurveModel {
        return CurveModel(
            parametersSet.parameters(DspParametersSetKey.monoFrequencies).map { parameter ->
                CurveModel.Value(
                    parameter.key.name,
                    (parameter.value - parameter.key.minValue) / (parameter.key.maxValue - parameter.key.minValue)
                )
            }.toMutableList()
        )
    }

    /**
     * Each gesture callback sends one tracking event tied to the current call.
     */
    override fun didPerform1FingerTuning() {
        RealtimeTuningTracking(
            RealtimeTuningTracking.Event.REAL_TIME_TUNING_CURVE1_FINGER,
            call
        ).track()
    }

    override fun didPerform2FingersTuning() {
        RealtimeTuningTracking(
            RealtimeTuningTracking.Event.REAL_TIME_TUNING_CURVE2_FINGERS,
            call
        ).track()
    }

    override fun didPerform3FingersTuning() {
        RealtimeTuningTracking(
            RealtimeTuningTracking.Event.REAL_TIME_TUNING_CURVE3_FINGERS,
            call
        ).track()
    }

    override fun didPerformAccessibilityTuning() {
        RealtimeTuningTracking(
            RealtimeTuningTracking.Event.REAL_TIME_TUNING_CURVE_ACCESSIBILITY,
            call
        ).track()
    }

    override fun didResetParameters() {
        RealtimeTuningTracking(
            RealtimeTuningTracking.Event.REAL_TIME_TUNING_CURVE_RESET,
            call
        ).track()
    }

    /**
     * Unlike the other events, the save event passes no call and names the curve as the tuning
     * source.
     */
    override fun didSaveParameters() {
        RealtimeTuningTracking(
            RealtimeTuningTracking.Event.PARAMETERS_SAVED,
            null,
            RealtimeTuningTracking.TuningSource.CURVE
        ).track()
    }

    override fun realtimeTuningDidChange(helper: RealtimeTuningHelper) {
        curveViewController?.let { cvc ->
            cvc.model = generateCurveModel(helper.parametersSet)
        }
    }

    /**
     * Per-parameter updates are ignored; the curve refreshes only through realtimeTuningDidChange.
     */
    override fun realtimeTuningDidUpdateParameters(
        helper: RealtimeTuningHelper,
        didUpdateParameters: List<DspParametersSetParameter>
    ) {
    }
}
