/*
 * Drives the profile selector screen. On activation it records an open event, gives the view model
 * to the presenter, subscribes to the presenter's select, delete and hide streams, and asks
 * ProfilesService to reload. Selections and deletions go to ProfilesService. Deletion results come
 * back as loading, success or failure calls on the presenter, and hiding is handed to the parent's
 * Listener. Every user action, and each open and close, is also reported through
 * TrackingInterface.
 */
package com.weltevan.streaming.modules.profile_selector

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.streaming.bl.profiles.ProfilesService
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ProfileSelectorInteractor : Interactor<ProfileSelectorInteractor.ProfileSelectorPresenter,
        ProfileSelectorRouter>() {

    /**
     * These lateinit fields are filled by the builder's Dagger component and must be set before
     * didBecomeActive, or the first access throws.
     */
    @Inject lateinit var presenter: ProfileSelectorPresenter
    @Inject lateinit var profilesService: ProfilesService
    @Inject lateinit var listener: Listener
    @Inject lateinit var trackingInterface: TrackingInterface
    @Inject lateinit var viewModel: ProfileSelectorViewModel
    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)
        trackingInterface.opened()
        // The subscriptions are in place before the reload is requested.
        configurePresenter()
        profilesService.reloadProfiles()
        Logger.i(TAG, "Handling did become active... Done")
    }

    override fun willResignActive() {
        Logger.i(TAG, "Handling will resign active")
        super.willResignActive()
        trackingInterface.closed()
    }

    override fun handleBackPress(): Boolean {
        Logger.i(TAG, "Handling back press")
        // Back press does not pop anything here. Returning true marks it handled and leaves hiding
        // to the parent.
        listener.hideProfiles()
        return true
    }

    private fun configurePresenter() {
        presenter.setViewModel(viewModel)
        compositeDisposable.addAll(
                presenter.profileSelected().subscribe {
                    Logger.i(TAG, "Handling profile selected $it")
                    profilesService.select(it)
                    trackingInterface.selectedProfile()
                },
                presenter.profileDeleted().subscribe {
                    Logger.i(TAG, "Handling profile deleted $it")
                    deleteProfile(it)
                    // The removal is tracked as soon as the delete is requested, whether or not
                    // the callback later reports a failure.
                    trackingInterface.removedProfile()
                },
                presenter.hideProfiles().subscribe {
                    Logger.i(TAG, "Hiding profiles")
                    listener.hideProfiles()
                }
        )
    }

    private fun deleteProfile(profile: DspParametersSet) {
        presenter.showLoading()
        // The callback's argument signals an error: null shows success and any non-null value
        // shows the failure state. Loading is hidden in both cases.
        profilesService.delete(profile) {
            presenter.hideLoading()
            if (it != null) {
                presenter.showFailure()
            } else {
                presenter.showSuccess()
            }
        }
    }

    companion object {
        const val TAG = "ProfileSelectorInteractor"
    }

    interface ProfileSelectorPresenter : LoadingPresentable {
        fun profileSelected(): Observable<DspParametersSet>
        fun profileDeleted(): Observable<DspParametersSet>
        fun hideProfiles(): Observable<Any>
        fun setViewModel(viewModel: ProfileSelectorViewModel)
    }

    interface Listener {
        fun hideProfiles()
    }

    interface TrackingInterface {
        fun opened()
        fun closed()
        fun selectedProfile()
        fun removedProfile()
    }

    class TrackingInterfaceImpl : ProfileSelectorInteractor.TrackingInterface {
        override fun opened() {
            ProfileSelectorTracking.Opened.track()
        }

        override fun closed() {
            ProfileSelectorTracking.Closed.track()
        }

        override fun selectedProfile() {
            ProfileSelectorTracking.SelectedProfile.track()
        }

        override fun removedProfile() {
            ProfileSelectorTracking.RemovedProfiled.track()
        }
    }
}
