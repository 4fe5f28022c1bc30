/*
 * Runs local audio through one of two SonicProcessingController instances, a tuned one built from
 * the selected or default DSP parameters and a passthrough one, and switches between them with
 * isProcessingEnabled. setup must finish before process does anything: it fetches both parameter
 * sets in parallel, builds both controllers on the main thread, restores tuning and registers for
 * tuning changes, which are then handed to saveTuningClosure. A sample rate subscription started
 * at construction pushes later rate changes into whichever controllers exist. cleanUp stops that
 * subscription and tears down both controllers.
 */
package com.weltevan.hatool.bl.assessment.refinement.playback

import android.annotation.SuppressLint
import android.os.Build

import com.weltevan.hatool.bl.assessment.refinement.RefinementProcessingController
import com.weltevan.mic.bl.voip.SCCallProcessingControllerError
import com.weltevan.processing.SonicProcessingConfiguration
import com.weltevan.processing.SonicProcessingController
import com.weltevan.processing.caculator.AudioType
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningObserver
import com.weltevan.shared.dsp.DspService
import com.weltevan.shared.dsp.audio.AudioSessionConfigurationObserver
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.util.DeviceUtils
import com.weltevan.toolbox.util.Logger

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class RefinementLocalProcessingController(
    parametersID: String?,
) : RefinementProcessingController, RealtimeTuningObserver {

    companion object {
        const val TAG = "RefinementLocalProcessingController"
    }

    override var parametersID: String? = null

    /**
     * Setting this gives the tuned controller the new value and the passthrough controller its
     * negation, so the two are always driven to opposite states.
     */
    override var isProcessingEnabled: Boolean = true
        set(value) {
            field = value
            defaultProcessingController?.isProcessingEnabled = value
            passthroughProcessingController?.isProcessingEnabled = value.not()
        }

    override var restoreTuningClosure: ((tuningHelper: RealtimeTuningHelper) -> Unit)? = null
    override var saveTuningClosure: ((tuningHelper: RealtimeTuningHelper) -> Unit)? = null

    /**
     * Null until setup has completed; only this helper, not the passthrough one, gets this class
     * registered as a tuning observer.
     */
    override val processingTuningHelper: RealtimeTuningHelper?
        get() = defaultProcessingController?.getRealtimeTuningHelper()

    override val passthroughTuningHelper: RealtimeTuningHelper?
        get() = passthroughProcessingController?.getRealtimeTuningHelper()

    // MARK: - Internal Variables

    internal var defaultProcessingController: SonicProcessingController? = null
    internal var passthroughProcessingController: SonicProcessingController? = null

    /**
     * Holds only the sample rate subscription made in setupSampleRateObserver, which cleanUp
     * disposes.
     */
    private var disposable: Disposable? = null

    init {
        Logger.d(TAG, "Refinement local processing controller initialized")
        this.parametersID = parametersID

        // Started before setup, so rate changes that arrive earlier find both controllers null and
        // are skipped by the safe calls.
        setupSampleRateObserver()
    }

    // MARK: - Setup

    /**
     * Starts this controller's sample rate observer.
     * When a change is detected, passthrough/processing controller is updated as well.
     */
    private fun setupSampleRateObserver() {
        // Below API level N no subscription is made, and the controllers keep the rate they were
        // built with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // distinctUntilChanged drops repeated rates, so 48000 followed by 48000 updates the
            // controllers only once.
            disposable = AudioSessionConfigurationObserver
                .shared
                .currentSampleRateStream
                .distinctUntilChanged()
                .subscribe {
                    Logger.d(TAG, "Handling sample rate change...")
                    defaultProcessingController?.updateSamplingRate(it)
                    passthroughProcessingController?.updateSamplingRate(it)
                    Logger.d(TAG, "Handling sample rate change... Done: changed to $it")
                }
        }
    }

    /**
     * Retrieves currently active passthrough parameters.
     */
    private fun getPassthroughParameters(): Observable<DspParametersSet> {
        // Turns the callback API into an Observable that emits one set and completes, or fails
        // with a plain Throwable; if the synchronizer is null the callback never runs, and the
        // Observable neither emits nor terminates.
        return Observable.create { emitter ->
            DspService.shared.synchronizer?.getPassthroughParameters { didCompleteWith, error ->
                if (error == null && didCompleteWith != null) {
                    emitter.onNext(didCompleteWith)
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable())
                }
            }
        }
    }

    /**
     * Retrieves the parameters set for parametersID if one is set.
     * Otherwise, the cached default set is used when full, or the default parameters are requested.
     */
    private fun getProcessingParameters(): Observable<DspParametersSet> {
        // Order of choice is an explicit parametersID, then a cached default set that reports
        // isFull, then a fresh default request; a cached set that is not full is ignored.
        if (parametersID != null) {
            return Observable.create { emitter ->
                DspService.shared.synchronizer?.getParameters(parametersID!!) { didCompleteWith, error ->
                    if (error == null && didCompleteWith != null) {
                        emitter.onNext(didCompleteWith)
                        emitter.onComplete()
                    } else {
                        emitter.onError(Throwable())
                    }
                }
            }
        }

        val defaultSet = DspService.shared.cache.getDefaultSet()
        return if (defaultSet != null && defaultSet.isFull) {
            Observable.create<DspParametersSet> {
                it.onNext(defaultSet)
                it.onComplete()
            }
        } else {
            Observable.create<DspParametersSet> { emitter ->
                DspService.shared.synchronizer?.getDefaultParameters { didCompleteWith, error ->
                    if (error == null && didCompleteWith != null) {
                        emitter.onNext(didCompleteWith)
                        emitter.onComplete()
                    } else {
                        emitter.onError(Throwable())
                    }
                }
            }
        }
    }

    /**
     * Starts the controller setup, retrieving all parameters and setting up processing controllers.
     */
    fun setup(completion: ((RefinementLocalProcessingControllerError?) -> Unit)?) {
        Logger.d(TAG, "Setting up local processing controller...")

        // Filled by the doOnNext side effects and read only in onComplete, which merge delivers
        // after both sources have completed.
        var passthroughParameters: DspParametersSet? = null
        var processingParameters: DspParametersSet? = null

        // Both requests run concurrently on the io scheduler and results are observed on the main
        // thread; an error from either source ends the merge and goes to onError instead of
        // onComplete.
        getPassthroughParameters()
            .doOnNext {
                passthroughParameters = it
            }
            .mergeWith(getProcessingParameters().doOnNext { processingParameters = it })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                    // Devices flagged by useLowerSampleRate always start at 22050 Hz; all others
                    // use the session's current rate.
                    val sampleRate = if (DeviceUtils.useLowerSampleRate()) 22050 else
                        AudioSessionConfigurationObserver.shared.currentSampleRate

                    defaultProcessingController =
                        SonicProcessingController(processingParameters!!, samplingRate = sampleRate)
                    // Tuning is restored before this class registers as an observer, so changes
                    // made while restoring are not forwarded to saveTuningClosure.
                    restoreTuningClosure?.invoke(defaultProcessingController!!.getRealtimeTuningHelper())
                    defaultProcessingController!!.getRealtimeTuningHelper()
                        .addTuningObserver(this@RefinementLocalProcessingController)
                    passthroughProcessingController =
                        SonicProcessingController(passthroughParameters!!, samplingRate = sampleRate)

                    // Assigned on SonicProcessingConfiguration rather than on either controller,
                    // from the app configuration flag.
                    SonicProcessingConfiguration.compressorThreshBuffer =
                        SettingsService.AppConfiguration.CompressorThreshBuffer.isEnabled()

                    Logger.d(TAG, "Setting up local processing controller... Done")
                    completion?.invoke(null)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                }

                override fun onError(e: Throwable) {
                    Logger.e(TAG, "Setting up local processing controller... Failed: ${e.localizedMessage}")
                    // The parameter sources fail with a Throwable that has no message, so for
                    // those failures the message passed here is the empty string.
                    completion?.invoke(
                        RefinementLocalProcessingControllerError(
                            enum = RefinementLocalProcessingControllerErrorEnum.Unknown,
                            message = e.localizedMessage ?: ""
                        )
                    )
                }
            })

        // Logged as soon as the subscription is made, normally before completion has been invoked.
        Logger.d(TAG, "Setting up local processing controller... Exit")
    }

    // MARK: - Building Block

    /**
     * Stops observing sample rate and terminates both processing and passthrough controller.
     */
    override fun cleanUp() {
        // Disposing first stops sample rate updates from reaching controllers while they are being
        // cleaned up.
        disposable?.dispose()

        defaultProcessingController?.cleanUp()
        passthroughProcessingController?.cleanUp()
    }

    /**
     * Hands any tuning change to the save tuning closure.
     */
    override fun realtimeTuningDidChange(helper: RealtimeTuningHelper) {
        Logger.d(TAG, "Hanlding realtime tuning change...")
        saveTuningClosure?.invoke(helper)
        Logger.d(TAG, "Hanlding realtime tuning change... Done")
    }

    override fun realtimeTuningDidUpdateParameters(
        helper: RealtimeTuningHelper,
        didUpdateParameters: List<DspParametersSetParameter>
    ) {
        // No implementation required here.
    }

    /**
     * Flips the flag through its setter, which swaps the two controllers' states; completion
     * always receives null.
     */
    override fun toggleProcessing(completion: ((SCCallProcessingControllerError?) -> Unit)?) {
        Logger.d(TAG, "Toggling processing...")
        isProcessingEnabled = !isProcessingEnabled
        Logger.d(TAG, "Toggling processing... Done")
        completion?.invoke(null)
    }

    fun process(data: AudioBufferListWrapper) {
        // Does nothing until setup has built both controllers.
        if (defaultProcessingController == null || passthroughProcessingController == null) {
            return
        }

        // Only the active controller processes the buffer; the idle one copies the complement of
        // each active fader phase, so an active dry-left phase of 0.25 gives the idle controller
        // 0.75, keeping the two faders complementary.
        if (isProcessingEnabled) {
            defaultProcessingController?.process(data, audioType = AudioType.LOCAL)
            passthroughProcessingController?.clonePhase(
                1 - defaultProcessingController!!.getAudioFaderDryPhaseLeft(),
                1 - defaultProcessingController!!.getAudioFaderDryPhaseRight(),
                1 - defaultProcessingController!!.getAudioFaderWetPhaseLeft(),
                1 - defaultProcessingController!!.getAudioFaderWetPhaseRight()
            )
        } else {
            // Same mirroring with roles swapped: passthrough processes the buffer and the tuned
            // controller takes 1 minus each of its phases.
            passthroughProcessingController?.process(data, audioType = AudioType.LOCAL)
            defaultProcessingController?.clonePhase(
                1 - passthroughProcessingController!!.getAudioFaderDryPhaseLeft(),
                1 - passthroughProcessingController!!.getAudioFaderDryPhaseRight(),
                1 - passthroughProcessingController!!.getAudioFaderWetPhaseLeft(),
                1 - passthroughProcessingController!!.getAudioFaderWetPhaseRight()
            )
        }
    }

    override fun updateProcessing() {
        // No implementation required here.
    }
}
