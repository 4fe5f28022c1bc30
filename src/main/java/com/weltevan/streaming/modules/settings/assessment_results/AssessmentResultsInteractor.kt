/*
 * Drives the assessment-results screen. On activation it hands the injected view model to the
 * presenter, subscribes to back presses and profile selections, and fetches hearing profiles off
 * the main thread. Both the hardware back press and the on-screen back button go to the listener
 * to close the screen. A selected profile is passed by id to the mobile-streaming presenter, and a
 * false result from it shows an alert. Loading sets the view model's loading flag before the fetch
 * and clears it afterwards, with results applied on the main dispatcher.
 */
package com.weltevan.streaming.modules.settings.assessment_results

import com.weltevan.streaming.MobileStreamingPresenter
import com.weltevan.streaming.bl.api.HearingProfile
import com.weltevan.streaming.bl.api.HearingProfileApiClient
import com.weltevan.streaming.modules.common.AlertPresentable
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AssessmentResultsInteractor
  : Interactor<AssessmentResultsInteractor.AssessmentResultsPresenter, AssessmentResultsRouter>() {
  @Inject
  lateinit var presenter: AssessmentResultsPresenter
  @Inject
  lateinit var listener: Listener
  @Inject
  lateinit var hearingProfileApiClient: HearingProfileApiClient
  @Inject
  lateinit var viewModel: AssessmentResultsMutableViewModel
  @Inject
  lateinit var mobileStreamingPresenter: MobileStreamingPresenter

  // Holds the two presenter subscriptions made in configurePresenter.
  private val compositeDisposable = CompositeDisposable()

  override fun didBecomeActive(savedInstanceState: Bundle?) {
    Logger.i(TAG, "Handling did become active...")
    super.didBecomeActive(savedInstanceState)
    // The presenter gets the view model before loading starts, so it sees the first loading-status
    // change.
    configurePresenter()
    loadHearingProfiles()
    Logger.i(TAG, "Handling did become active... Done")
  }

  override fun handleBackPress(): Boolean {
    Logger.i(TAG, "Handling hardware back press")
    listener.closeAssessmentResults()
    // Returning true marks the hardware back press as consumed.
    return true
  }

  private fun configurePresenter() {
    presenter.setViewModel(viewModel)
    compositeDisposable.addAll(
      presenter
        .backButtonPressed()
        .subscribe {
          Logger.i(TAG, "Handling back button pressed")
          this.listener.closeAssessmentResults()
        },
      presenter
        .profileSelected()
        .subscribe {
          Logger.i(TAG, "Handling profile selected: $it")
          // A selected profile must carry an id, because a null id throws here; only an explicit
          // false result shows the alert.
          mobileStreamingPresenter.openAssessmentResults(it.id!!) {
            if (it == false) {
              this.presenter.showAlert("Something went wrong, please try again later")
            }
          }
        }
    )
  }

  private fun loadHearingProfiles() {
    Logger.i(TAG, "Loading hearing profiles...")
    // Set before the background launch so the loading state shows at once.
    viewModel.updateLoadingStatus(true)
    GlobalScope.launch(Dispatchers.IO) {
      // A failed request is treated as "no profiles loaded"
      val profiles: List<HearingProfile>? = try {
        hearingProfileApiClient.getHearingProfiles()
      } catch (e: Exception) {
        null
      }
      // View-model updates run on the main dispatcher; on failure the existing profiles stay and
      // only loading is cleared, e.g. three profiles log "Loaded 3 profiles" while a failed
      // request logs 0.
      launch(Dispatchers.Main) {
        Logger.i(TAG, "Loading hearing profiles... Done: Loaded ${profiles?.size ?: 0} profiles")
        if (profiles != null) {
          viewModel.updateProfiles(profiles)
        }
        viewModel.updateLoadingStatus(false)
      }
    }
  }

  interface AssessmentResultsPresenter : AlertPresentable {
    fun setViewModel(viewModel: AssessmentResultsViewModel)
    fun backButtonPressed(): Observable<Any>
    fun profileSelected(): Observable<HearingProfile>
  }

  interface Listener {
    fun closeAssessmentResults()
  }

  companion object {
    const val TAG = "AssessmentResultsInteractor"
  }
}
