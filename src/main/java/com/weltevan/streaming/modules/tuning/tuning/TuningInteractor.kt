/*
 * Runs a live audio tuning screen that keeps one tuning state for each ear. Each state is filled
 * by reading the processing controller's tunable channels and converting the values for the view
 * model. Slider drags from the presenter's listener pass through a throttled subject into channel
 * writes, and the dragged parameter is then read back. Saving hands the helper's parameter set to
 * the profiles service. didBecomeActive must run before any listener callback, because it creates
 * the per-ear states that later calls read with !!.
 */
package com.weltevan.streaming.modules.tuning.tuning

import android.content.Context
import android.os.Handler
import com.weltevan.processing.RealtimeTunable
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.profiles.ProfilesService
import com.weltevan.streaming.bl.profiles.ProfilesServiceError
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.profile_selector.ProfileSelectorInteractor
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptAction
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.extension.saveBoolean
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.EnumMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class TuningInteractor :
  Interactor<TuningInteractor.TuningPresenter, TuningRouter>()
{
  companion object {
    const val TAG = "TuningInteractor"
  }

  @Inject
  lateinit var streamingPlayer: StreamingPlayer
  @Inject
  lateinit var viewModel: TuningMutableViewModel
  @Inject
  lateinit var presenter: TuningPresenter
  @Inject
  lateinit var listener: Listener
  @Inject
  lateinit var profilesService: ProfilesService
  @Inject
  lateinit var processingController: StreamingProcessingController
  @Inject
  lateinit var hintStateProvider: HintStateProvider
  @Inject
  lateinit var artworksStream: ArtworksStream
  @Inject
  lateinit var ratingPromptActionsStream: MutableRatingPromptActionsStream
  @Inject
  lateinit var trackingInterface: TrackingInterface

  /**
   * Chooses which channel drags write to and which state the view shows. It starts at BOTH on
   * every new instance.
   */
  private var currentEar: TuningEar = TuningEar.BOTH

  /**
   * Holds one entry for each TuningEar value once didBecomeActive has run. Until then the !!
   * lookups throw.
   */
  private val tuningStates: EnumMap<TuningEar, MutableTuningState> = EnumMap(TuningEar::class.java)

  /**
   * Cleared rather than disposed in willResignActive, so it can take new subscriptions if the
   * interactor becomes active again.
   */
  private val compositeDisposable: CompositeDisposable = CompositeDisposable()

  private val presentableListener: TuningPresentableListener = TuningPresentableListener()

  override fun didBecomeActive(savedInstanceState: Bundle?) {
    Logger.i(TAG, "Handling did become active...")

    super.didBecomeActive(savedInstanceState)

    trackingInterface.opened()

    // Each activation starts from fresh states, which updateTuningStates then fills from the
    // channels.
    TuningEar.values().forEach { ear ->
      tuningStates[ear] = MutableTuningState()
    }

    updateTuningStates()

    viewModel.setActiveEar(currentEar)
    viewModel.setTuningState(tuningStates[currentEar]!!)

    presenter.setViewModel(viewModel)
    presenter.setListener(presentableListener)

    // skip(1) drops the first emission of the selected-profile stream, so only later selection
    // changes reset the tuning.
    compositeDisposable.addAll(

      profilesService
        .selectedProfileStream()
        .observeOn(AndroidSchedulers.mainThread())
        .skip(1)
        .subscribe {
          presentableListener.reset()
        }

    )

    // When profiles are not loaded yet, the hint waits for profilesChangedStream.
    // displayHintIfNeeded checks both conditions again, so extra change events do nothing once the
    // hint has been shown.
    if (!profilesService.profilesAreLoaded()) {

      profilesService.reloadProfiles()

      compositeDisposable.add(
        profilesService
          .profilesChangedStream()
          .subscribe { displayHintIfNeeded() }
      )

    } else {
      displayHintIfNeeded()
    }

    Logger.i(TAG, "Handling did become active... Done")
  }

  override fun willResignActive() {
    super.willResignActive()

    compositeDisposable.clear()
    viewModel.dispose()
  }

  override fun handleBackPress(): Boolean {
    Logger.i(TAG, "Handling back press")

    // Returning true tells the router the back press is consumed, and the presenter decides what
    // it does.
    presenter.handleBackPress()

    return true
  }

  //region - Internal

  private fun exitTuning() {
    Logger.i(TAG, "Exiting tuning...")

    trackingInterface.closed()

    listener.tuningDidEnd()

    Logger.i(TAG, "Exiting tuning... Done")
  }

  /**
   * Converts every ear for each given parameter, not only the current one. A write through BOTH
   * therefore also refreshes the stored LEFT and RIGHT view values.
   */
  private fun updateTuningStates(parameters: Array<TuningParameter> = TuningParameter.values()) {
    Logger.i(TAG, "Updating tuning states")

    TuningEar.values().forEach { ear ->
      parameters.forEach { parameter ->
        val value = dataValueForParameter(parameter, ear)
        val viewValue = TuningValuesConversionHelper.convertToViewValue(value, parameter, ear)

        tuningStates[ear]!!.set(viewValue, parameter)
      }
    }
  }

  private fun dataValueForParameter(
    parameter: TuningParameter,
    ear: TuningEar
  ): Double {
    val mappingParameter = TuningValuesConversionHelper.convertToMappingParameter(parameter)
    val channel = getChannel(ear)

    // With no helper or channel, the data value falls back to 0.0 before conversion.
    return channel?.valueForMappingParameter(mappingParameter) ?: 0.0
  }

  /**
   * The hint is marked shown right after it is displayed. Because that flag persists, the hint
   * appears once until the flag is cleared.
   */
  private fun displayHintIfNeeded() {
    Logger.i(TAG, "Displaying profiles hint...")

    if (!profilesService.profilesAreLoaded()) {
      Logger.i(TAG, "Displaying profiles hint... Skipped: Profiles hasn't been loaded yet")
      return
    }

    if (!hintStateProvider.shouldShowHint) {
      Logger.i(TAG, "Displaying profiles hint... Skipped: Hint has been already shown")
      return
    }

    viewModel.showHint(hintStateProvider.hintType)
    hintStateProvider.setHintShown()

    Logger.i(TAG, "Displaying profiles hint... Done")
  }

  // Both ears tune the whole helper, a single ear tunes its own channel
  private fun getChannel(ear: TuningEar): RealtimeTunable? {
    // A null helper makes every ear resolve to null, and callers treat that as "no channel".
    return when (ear) {
      TuningEar.BOTH -> processingController.realtimeTuningHelper
      TuningEar.LEFT -> processingController.realtimeTuningHelper?.left
      TuningEar.RIGHT -> processingController.realtimeTuningHelper?.right
    }
  }

  //endregion

  //region - Listeners

  interface Listener {

    fun tuningDidEnd()

  }

  interface HintStateProvider {

    val shouldShowHint: Boolean

    val hintType: HintType

    fun setHintShown()

  }

  interface TuningPresenter:
    LoadingPresentable
  {

    fun setViewModel(viewModel: TuningViewModel)

    fun setListener(listener: TuningView.Listener)

    fun handleBackPress()

  }

  interface TrackingInterface {

    fun opened()

    fun closed()

    fun tuned(parameter: TuningParameter, ear: TuningEar, offset: Double)

    fun reset()

    fun saved()

    fun pause()

    fun play()

  }

  enum class HintType
  {
    HearingTest,
    SampleProfiles,
    HearingTestAndSampleProfiles
  }

  //endregion

  //region - Support

  inner class TuningPresentableListener:
    TuningView.Listener
  {

    // Channel value when the current drag started, kept for the tracked offset. It is null when no
    // drag is active or no channel exists.
    private var oldValue: Double? = null
    // Created anew for each drag, completed when the drag finishes.
    private var tuningSubject: PublishSubject<Pair<TuningParameter, Float>>? = null
    private var tuningDisposable: Disposable? = null

    override fun closeTuning() {
      Logger.i(TAG, "Handling close tuning")

      exitTuning()
    }

    override fun selectEar(ear: TuningEar) {
      Logger.i(TAG, "Handling selected ear ${ear}")

      currentEar = ear

      viewModel.setActiveEar(ear)
      viewModel.setTuningState(tuningStates[ear]!!)
    }

    // Marks the view as changed as soon as a drag starts, even if the value ends up the same.
    override fun didStartTuningParameter(parameter: TuningParameter) {
      Logger.i(TAG, "Handling did start tuning parameter ${parameter}")

      val mappingParameter = TuningValuesConversionHelper.convertToMappingParameter(parameter)
      val channel = getChannel(currentEar)

      oldValue = channel?.valueForMappingParameter(mappingParameter)

      viewModel.setHasChanges(true)

      tuningSubject = PublishSubject.create()
      // Drag values are throttled to at most one channel write per 150 ms. The flag set to true
      // keeps the latest value held back so it is still applied. Later values are delivered on the
      // main thread.
      tuningDisposable = tuningSubject!!
        .throttleLatest(150L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread(), true)
        .subscribe { (parameter, value) ->
          internalTuneParameter(parameter, value)
        }
    }

    // Outside a drag the subject is null or already completed. A null subject drops the value
    // through ?., and a completed PublishSubject ignores onNext.
    override fun tuneParameter(parameter: TuningParameter, value: Float) {
      tuningSubject?.onNext(parameter to value)
    }

    // Converts the view value to a data value for the current ear and writes it to that channel.
    // It then reads the parameter back so the stored states match the channel.
    private fun internalTuneParameter(parameter: TuningParameter, value: Float) {
      Logger.i(TAG, "Internal tuning parameter ${parameter} with value ${"%.2f".format(value)}")

      val dataValue = TuningValuesConversionHelper.convertToDataValue(value, parameter, currentEar)
      val mappingParameter = TuningValuesConversionHelper.convertToMappingParameter(parameter)
      val channel = getChannel(currentEar)

      channel?.setValueForMappingParameter(dataValue, mappingParameter)

      updateTuningStates(arrayOf(parameter))
    }

    // Tracks the drag's net change. For example, an old value of 2.0 and a new value of 3.5 report
    // an offset of 1.5. Nothing is tracked if either read returned null.
    override fun didFinishTuningParameter(parameter: TuningParameter) {
      Logger.i(TAG, "Handling did finish tuning parameter ${parameter}")

      val mappingParameter = TuningValuesConversionHelper.convertToMappingParameter(parameter)
      val channel = getChannel(currentEar)
      val newValue = channel?.valueForMappingParameter(mappingParameter)

      if (oldValue != null && newValue != null) {
        trackingInterface.tuned(parameter, currentEar, newValue - oldValue!!)
      }

      oldValue = null

      // The subject is completed and its subscription disposed here, so the next
      // didStartTuningParameter starts with a clean pair.
      tuningSubject?.onComplete()

      tuningDisposable?.dispose()
      tuningDisposable = null
    }

    // Resets every channel through the shared helper and re-reads all parameters. The view then
    // shows the current ear's state again with no pending changes.
    override fun reset() {
      Logger.i(TAG, "Resetting tuning...")

      val helper = processingController.realtimeTuningHelper

      helper?.reset()

      updateTuningStates()

      viewModel.setTuningState(tuningStates[currentEar]!!)
      viewModel.setHasChanges(false)

      trackingInterface.reset()

      Logger.i(TAG, "Resetting tuning...Done")
    }

    // Calls completion exactly once on both paths, after hideLoading, with null on success or the
    // error.
    override fun saveTuning(name: String, completion: (ProfilesServiceError?) -> Unit) {
      Logger.i(TAG, "Saving tuning with name ${name}...")

      presenter.showLoading()

      val helper = processingController.realtimeTuningHelper
      val parametersSet = helper?.parametersSet

      // Without a helper there is nothing to save. The failure is posted 500 ms later on the
      // calling thread's looper, so the loading indicator is visible before the error comes back.
      if (parametersSet == null) {

        Handler().postDelayed({

          Logger.e(TAG, "Saving tuning with name ${name}... Failed: Parameters set is empty")
          presenter.hideLoading()

          completion(ProfilesServiceError("Please try again later"))

        }, 500L)

        return
      }

      profilesService.save(parametersSet, name, true) { error ->

        if (error != null) {
          Logger.e(TAG, "Saving tuning with name ${name}... Failed: ${error.message})")
        } else {
          trackingInterface.saved()

          // Only a successful save posts the created-profile action used by the rating prompt.
          ratingPromptActionsStream.postAction(RatingPromptAction.CreatedProfile)

          Logger.i(TAG, "Saving tuning with name ${name}... Done")
        }

        presenter.hideLoading()

        completion(error)
      }

      Logger.i(TAG, "Saving tuning with name ${name}... Exit")
    }

    override fun showProfiles() {
      Logger.i(TAG, "Handling show profiles")

      router.showProfiles()
    }

    // Tracking and rating actions use the state before the toggle, so a Playing player reports
    // pause and FinishedPlayback.
    override fun togglePlayback() {
      Logger.i(TAG, "Toggling playback")

      // Without a source, the rating actions carry the placeholder id "empty".
      val sourceId = streamingPlayer.source?.id ?: "empty"

      if (streamingPlayer.state is StreamingPlayerState.Playing) {
        trackingInterface.pause()

        ratingPromptActionsStream.postAction(RatingPromptAction.FinishedPlayback(sourceId))

      } else {
        trackingInterface.play()

        ratingPromptActionsStream.postAction(RatingPromptAction.StartedPlayback(sourceId))
      }

      streamingPlayer.togglePlaying()
    }

  }

  /**
   * Lets the profile selector close itself through this interactor's router.
   */
  inner class ProfileSelectorListener:
    ProfileSelectorInteractor.Listener
  {

    override fun hideProfiles() {
      Logger.i(TAG, "Handling hide profiles")

      router.hideProfiles()
    }

  }

  /**
   * Keeps the hint flag in private shared preferences and derives the hint type from the profiles
   * currently in the service.
   */
  class HintStateProviderImpl(private val profilesService: ProfilesService):
    HintStateProvider
  {

    companion object {
      private const val PREF_NAME = "TuningHintStateProvider"
      private const val HINT_SHOWN_KEY = "hint_shown"
    }

    // Read from preferences on each access. A missing key counts as not shown, so the hint is due.
    override val shouldShowHint: Boolean
      get() = !ToolApplication
        .getApp()
        .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        .getBoolean(HINT_SHOWN_KEY, false)

    // Scans all profiles and skips null entries. "sc_preset" profiles count as samples. Other
    // profiles count as hearing profiles when they have a non-empty hearingProfileId and are not
    // "sc_initial_defaults_stereo".
    override val hintType: HintType
      get() {
        val profilesCount = profilesService.profilesCount()

        var hasHearingProfile = false
        var hasSampleProfile = false

        for (index in 0 until profilesCount) {

          val profile = profilesService.profileAtIndex(index) ?: continue

          if (profile.optimizationAlgorithmId == "sc_preset") {
            hasSampleProfile = true
          } else if (
            profile.optimizationAlgorithmId !=
            "sc_initial_defaults_stereo" &&
            profile.hearingProfileId.isNotEmpty()
          ) {
            hasHearingProfile = true
          }
        }

        // Only samples gives SampleProfiles, and only hearing profiles gives HearingTest. Both, or
        // neither, falls to HearingTestAndSampleProfiles. For example, an empty profile list
        // leaves both flags false and returns the combined type.
        return if (!hasHearingProfile && hasSampleProfile) {
          HintType.SampleProfiles
        } else if (hasHearingProfile && !hasSampleProfile) {
          HintType.HearingTest
        } else {
          HintType.HearingTestAndSampleProfiles
        }
      }

    // Writes true under the same key that shouldShowHint reads, so later checks return false.
    override fun setHintShown() {
      val preferences = ToolApplication
        .getApp()
        .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

      preferences.saveBoolean(HINT_SHOWN_KEY, true)
    }

  }

  /**
   * Maps each tracking callback one-to-one onto a TuningTracking event and sends it with track().
   */
  class TrackingInterfaceImpl:
    TrackingInterface
  {

    override fun opened() {
      TuningTracking.Opened.track()
    }

    override fun closed() {
      TuningTracking.Closed.track()
    }

    override fun tuned(parameter: TuningParameter, ear: TuningEar, offset: Double) {
      TuningTracking.Tuned(parameter, ear, offset).track()
    }

    override fun reset() {
      TuningTracking.Reset.track()
    }

    override fun saved() {
      TuningTracking.Saved.track()
    }

    override fun pause() {
      TuningTracking.Pause.track()
    }

    override fun play() {
      TuningTracking.Play.track()
    }

  }

  //endregion
}
