/*
 * Connects a VoIP engine to a DSP parameter set for one call. Audio is either processed on the
 * device or the parameter changes are sent to a remote tuning helper by call ID. On construction,
 * setup fetches the parameters (custom, default or passthrough) on the io scheduler and handles
 * them on the main thread. Only then are processingParametersHelper and, with device-based
 * processing, processingController and the engine callback assigned, so the public methods that
 * read the helper depend on setup having finished. For the default set, a cache observer sends
 * later default-set changes back through didObserveDefaultSetChange into switchProcessing.
 * deinitialize releases the observer and the device controller.
 */
package com.weltevan.mic.bl.voip

import com.weltevan.mic.bl.tuning.RealtimeTuningTracking
import com.weltevan.mic.bl.voip.engine.SCVoipEngine
import com.weltevan.processing.SonicProcessingConfiguration
import com.weltevan.processing.SonicProcessingController
import com.weltevan.processing.caculator.AudioType
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.shared.dsp.DspParametersCacheObserver
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.util.Logger

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * setupCompletion is called later on the main thread: with null once the parameters are applied,
 * or with an UNKNOWN error if fetching them failed.
 */
class SCCallProcessingController(
    private var voipEngine: SCVoipEngine,
    val dataProvider: SCCallProcessingControllerDataProvider,
    parametersId: ParametersId = ParametersId(ParametersIdEnum.DEFAULT),
    setupCompletion: ((errors: SCCallProcessingControllerError?) -> Unit)? = null
) : DspParametersCacheObserver.DspParametersCacheObserverDelegate {
    /**
     * Assigned only in setup's onNext, and only when device-based processing is enabled, so in
     * remote mode it stays uninitialized for the whole lifetime of the object.
     */
    private lateinit var processingController: SonicProcessingController
    /**
     * Writing this also updates processingController, which setup assigns only in onNext and only
     * when device-based processing is on. Until then the write only stores the flag.
     */
    var isProcessingEnabled: Boolean = true
        set(value) {
            field = value
            // The isInitialized check stops the write from touching the lateinit controller before
            // onNext assigns it, or in remote mode where it is never assigned.
            if (::processingController.isInitialized)
                processingController.isProcessingEnabled = value
        }

    /**
     * Assigned in both branches of setup's onNext; switchProcessing and updateProcessing read it,
     * so calling them before setup completes hits an uninitialized lateinit.
     */
    lateinit var processingParametersHelper: RealtimeTuningHelper
    /**
     * Non-null only when the controller was set up with the DEFAULT parameters id.
     */
    var dspParametersCacheObserver: DspParametersCacheObserver? = null

    init {
        Logger.d(TAG, "Initialized processing controller with data provider: $dataProvider, parametersId: $parametersId")
        // setup only subscribes and returns at once, so construction finishes before any
        // parameters are applied.
        setup(parametersId, setupCompletion)
    }

    /**
     * Each branch wraps a callback API in an Observable that emits one set on success or errors
     * with an empty Throwable. When the synchronizer is null, the safe call does nothing, so the
     * Observable neither emits nor errors and setup's completion is never invoked.
     */
    private fun getProcessingParameters(parametersId: ParametersId): Observable<DspParametersSet> =
        when (parametersId.enum) {
            ParametersIdEnum.CUSTOM ->
                Observable.create {
                    // Only CUSTOM uses the parametersId string; DEFAULT and PASSTHROUGH ignore it.
                    DspService.shared.synchronizer?.getParameters(parametersId.parametersId) { parameters, error ->
                        if (error == null && parameters != null)
                            it.onNext(parameters)
                        else
                            it.onError(Throwable())
                    }
                }

            ParametersIdEnum.DEFAULT ->
                Observable.create {
                    DspService.shared.synchronizer?.getDefaultParameters { parameters, error ->
                        if (error == null && parameters != null)
                            it.onNext(parameters)
                        else
                            it.onError(Throwable())
                    }
                }

            ParametersIdEnum.PASSTHROUGH ->
                Observable.create {
                    DspService.shared.synchronizer?.getPassthroughParameters { parameters, error ->
                        if (error == null && parameters != null)
                            it.onNext(parameters)
                        else
                            it.onError(Throwable())
                    }
                }
        }

    private fun setup(
        parametersId: ParametersId,
        completion: ((errors: SCCallProcessingControllerError?) -> Unit)?
    ) {
        Logger.d(TAG, "Setting up with parametersId: $parametersId...")
        // The fetch runs on the io scheduler and the results arrive on the main thread, so the
        // fields and the engine callback are assigned on the main thread. The returned
        // subscription is not kept.
        getProcessingParameters(parametersId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<DspParametersSet> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(processingParameters: DspParametersSet) {
                    // The device-based flag is read once here; updateProcessing and
                    // toggleProcessing read it again on every call.
                    if (SettingsService.AppConfiguration.DeviceBasedProcessing.isEnabled()) {
                        processingController = SonicProcessingController(processingParameters)
                        // This writes a shared static setting, so it affects every
                        // SonicProcessingConfiguration user, not just this controller.
                        SonicProcessingConfiguration.compressorThreshBuffer =
                            SettingsService.AppConfiguration.CompressorThreshBuffer.isEnabled()
                        processingParametersHelper = processingController.getRealtimeTuningHelper()
                        // The callback checks isProcessingEnabled for each buffer, so toggling in
                        // device mode takes effect on the next buffer without installing the
                        // callback again.
                        voipEngine.processingCallback = { data ->
                            if (isProcessingEnabled)
                                processingController.process(data, audioType = AudioType.CALL)
                        }
                    } else {
                        // In remote mode no local controller exists; the helper only holds the set
                        // that updateProcessing later sends by call ID.
                        processingParametersHelper = RealtimeTuningHelper(processingParameters)
                    }

                    RealtimeTuningTracking(
                        RealtimeTuningTracking.Event.PROCESSING_PROFILE_APPLIED,
                        profile = processingParameters
                    ).track()

                    // Only the default set is followed for cache changes; custom and passthrough
                    // sets stay fixed after setup.
                    if (parametersId.enum == ParametersIdEnum.DEFAULT) {
                        dspParametersCacheObserver =
                            DspParametersCacheObserver(DspParametersCacheObserver.Filter.DEFAULT, this@SCCallProcessingController)
                    }

                    Logger.d(TAG, "Setting up with parametersId: $parametersId... Done")
                    // A null argument signals success to the caller.
                    completion?.invoke(null)
                }

                override fun onError(e: Throwable) {
                    // The errors emitted by getProcessingParameters carry no message, so in
                    // practice the error text passed on is the empty fallback.
                    Logger.e(TAG, "Setting up with parametersId: $parametersId... Failed: ${e.localizedMessage}")
                    completion?.invoke(
                        SCCallProcessingControllerError(
                            SCCallProcessingControllerError.SCCallProcessingControllerErrorEnum.UNKNOWN,
                            e.localizedMessage ?: ""
                        )
                    )
                }

                override fun onComplete() {}
            })
        Logger.d(TAG, "Setting up with parametersId: $parametersId... Exit")
    }

    /**
     * The observer is released before cleanUp. In remote mode, reading the uninitialized
     * processingController throws; the catch logs it, and by then the observer has already been
     * released.
     */
    fun deinitialize() {
        try {
            dspParametersCacheObserver?.deinit()
            processingController.cleanUp()
        } catch (e: Exception) {
            Logger.e(TAG, "Something wrong on deinitialize")
        }
    }

    fun switchProcessing(parameters: DspParametersSet) {
        Logger.d(TAG, "Switching processing to paramters $parameters...")
        // Compact sets are logged and ignored; only full sets replace the helper's parameters.
        if (parameters.isFull) {
            processingParametersHelper.update(parameters)
            // While processing is disabled, the new set is stored in the helper but not sent. It
            // is applied by the next updateProcessing call.
            if (isProcessingEnabled) updateProcessing()
            // The profile is tracked as applied even when processing is disabled and nothing was
            // sent.
            RealtimeTuningTracking(
                RealtimeTuningTracking.Event.PROCESSING_PROFILE_APPLIED,
                profile = parameters
            ).track()
            Logger.d(TAG, "Switching processing to paramters $parameters... Done")
        } else {
            Logger.d(TAG, "Switching processing to paramters $parameters... Skipped: received compact set")
        }
    }

    /**
     * There are three outcomes. In device mode the completion gets null at once. In remote mode
     * with a call ID, the helper's set is sent and the completion follows the tuning helper's
     * callback. With no call ID, the completion gets CALL_ID_NOT_FOUND.
     */
    fun updateProcessing(completion: ((errors: SCCallProcessingControllerError?) -> Unit)? = null) {
        Logger.d(TAG, "Updating DSP parameters... Starting")
        if (!SettingsService.AppConfiguration.DeviceBasedProcessing.isEnabled()) {
            dataProvider.callID?.let { callID ->
                DspService.shared.tuningHelper.switchProcessing(
                    processingParametersHelper.parametersSet, callID
                ) { error ->
                    if (error != null) {
                        Logger.e(TAG, "Updating DSP parameters... Failed: $error")
                        completion?.invoke(
                            SCCallProcessingControllerError(
                                SCCallProcessingControllerError.SCCallProcessingControllerErrorEnum.UNKNOWN,
                                error.toString()
                            )
                        )
                    } else {
                        Logger.d(TAG, "Updating DSP parameters... Done")
                        completion?.invoke(null)
                    }
                }
                // Logged right after the request is issued, which can be before its callback has
                // run.
                Logger.d(TAG, "Updating DSP parameters... Exit")
            } ?: run {
                Logger.w(TAG, "Updating DSP parameters... Skipped: Call is not set")
                completion?.invoke(
                    SCCallProcessingControllerError(
                        SCCallProcessingControllerError.SCCallProcessingControllerErrorEnum.CALL_ID_NOT_FOUND
                    )
                )
            }
        } else {
            Logger.d(TAG, "Updating DSP parameters... Skipped: DBP is enabled")
            completion?.invoke(null)
        }
    }

    /**
     * In device mode the flag flips synchronously. In remote mode the request matches the current
     * state and the flag changes only when the callback succeeds: for example, with the flag true,
     * disableProcessing is called and the flag becomes false only if no error is returned.
     */
    fun toggleProcessing(completion: ((errors: SCCallProcessingControllerError?) -> Unit)? = null) {
        Logger.d(TAG, "Toggling processing...")
        if (SettingsService.AppConfiguration.DeviceBasedProcessing.isEnabled()) {
            isProcessingEnabled = !isProcessingEnabled
            Logger.d(TAG, "Toggling processing... Done")
            completion?.invoke(null)
        } else {
            val callID = dataProvider.callID ?: run {
                Logger.e(TAG, "Toggling processing... Skipped: Call is not set")
                completion?.invoke(
                    SCCallProcessingControllerError(
                        SCCallProcessingControllerError.SCCallProcessingControllerErrorEnum.CALL_ID_NOT_FOUND
                    )
                )
                // Returns from toggleProcessing itself, so the exit log at the end is skipped when
                // there is no call.
                return
            }
            if (isProcessingEnabled) {
                Logger.d(TAG, "Toggling processing... Disabling...")
                DspService.shared.tuningHelper.disableProcessing(
                    callID
                ) { error ->
                    if (error != null) {
                        Logger.e(TAG, "Toggle processing... Disabling failed: $error")
                        completion?.invoke(
                            SCCallProcessingControllerError(
                                SCCallProcessingControllerError.SCCallProcessingControllerErrorEnum.UNKNOWN,
                                error.toString()
                            )
                        )
                    } else {
                        Logger.d(TAG, "Toggle processing... Disabling done")
                        // The flag is updated only after the remote side confirms, so a failed
                        // request leaves the local state unchanged.
                        isProcessingEnabled = false
                        completion?.invoke(null)
                    }
                }
            } else {
                Logger.d(TAG, "Toggling processing... Enabling...")
                DspService.shared.tuningHelper.enableProcessing(
                    callID
                ) { error ->
                    if (error != null) {
                        Logger.e(TAG, "Toggle processing... Disabling failed: $error")
                        completion?.invoke(
                            SCCallProcessingControllerError(
                                SCCallProcessingControllerError.SCCallProcessingControllerErrorEnum.UNKNOWN,
                                error.toString()
                            )
                        )
                    } else {
                        Logger.d(TAG, "Toggle processing... Enabling done")
                        isProcessingEnabled = true
                        completion?.invoke(null)
                    }
                }
            }
        }
        // Runs after the request is issued, not after its callback.
        Logger.d(TAG, "Toggle passthrough parameters... Exit")
    }

    /**
     * Does nothing when processing is already enabled, and in that case the completion is not
     * invoked. It does not check device-based mode and always goes through the remote tuning
     * helper by call ID.
     */
    fun enableProcessing(completion: ((errors: SCCallProcessingControllerError?) -> Unit)? = null) {
        if (!isProcessingEnabled) {
            Logger.d(TAG, "Enable processing parameters... Starting")
            dataProvider.callID?.let { callID ->
                DspService.shared.tuningHelper.enableProcessing(
                    callID
                ) { error ->
                    if (error != null) {
                        Logger.e(TAG, "Enable processing... Disabling failed: $error")
                        completion?.invoke(
                            SCCallProcessingControllerError(
                                SCCallProcessingControllerError.SCCallProcessingControllerErrorEnum.UNKNOWN,
                                error.toString()
                            )
                        )
                    } else {
                        Logger.d(TAG, "Enable processing... Enabling done")
                        isProcessingEnabled = true
                        completion?.invoke(null)
                    }
                }
                Logger.d(TAG, "Enable processing parameters... Exit")
            } ?: run {
                Logger.e(TAG, "Enable processing... Skipped: Call is not set")
                completion?.invoke(
                    SCCallProcessingControllerError(
                        SCCallProcessingControllerError.SCCallProcessingControllerErrorEnum.CALL_ID_NOT_FOUND
                    )
                )
            }
        }
    }

    /**
     * The parametersId string is used only for CUSTOM, both in toString and in equals.
     */
    class ParametersId(val enum: ParametersIdEnum, val parametersId: String = "") {
        override fun toString() =
            when (enum) {
                ParametersIdEnum.CUSTOM -> {
                    "Custom [$parametersId]"
                }

                ParametersIdEnum.DEFAULT -> {
                    "Default"
                }

                ParametersIdEnum.PASSTHROUGH -> {
                    "Passthrough"
                }
            }

        /**
         * DEFAULT equals DEFAULT and PASSTHROUGH equals PASSTHROUGH whatever their strings; two
         * CUSTOM ids are equal only when their strings match. The other argument must be a
         * ParametersId, since it is cast without a type check.
         */
        override fun equals(other: Any?): Boolean {
            other ?: return false
            return if (enum == ParametersIdEnum.DEFAULT && (other as ParametersId).enum == ParametersIdEnum.DEFAULT ||
                enum == ParametersIdEnum.PASSTHROUGH && (other as ParametersId).enum == ParametersIdEnum.PASSTHROUGH)
                true
            else if (enum == ParametersIdEnum.CUSTOM && (other as ParametersId).enum == ParametersIdEnum.CUSTOM) {
                parametersId == other.parametersId
            } else
                false
        }

        /**
         * Combines the enum and the string with the usual multiplier of 31.
         */
        override fun hashCode(): Int {
            var result = enum.hashCode()
            result = 31 * result + parametersId.hashCode()
            return result
        }
    }

    enum class ParametersIdEnum {
        DEFAULT,
        PASSTHROUGH,
        CUSTOM
    }

    companion object {
        const val TAG = "SCCallProcessingController"
    }

    /**
     * Delegate callback from the cache observer. A new default set goes through switchProcessing,
     * so compact sets are skipped and full sets are sent only while processing is enabled.
     */
    override fun didObserveDefaultSetChange(to: DspParametersSet, observer: DspParametersCacheObserver) {
        Logger.d(TAG, "Handling default parameters did set")
        switchProcessing(to)
    }
}
