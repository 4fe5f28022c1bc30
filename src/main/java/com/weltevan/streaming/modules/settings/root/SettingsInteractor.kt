/*
 * Drives the settings tab. When it becomes active, it gives the presenter the scoped view model,
 * then keeps user info flowing into that model and reacts to each item the user picks; when it
 * resigns, these subscriptions are cleared. Two items are handled directly by the activity
 * presenter or the support helper, and every other item is routed to a child screen. Tab bar
 * callbacks record open and close events and go back on reselect, and the inner listener classes
 * let child screens ask this interactor to route back from them.
 */
package com.weltevan.streaming.modules.settings.root

import com.weltevan.streaming.MobileStreamingPresenter
import com.weltevan.streaming.bl.api.UserApiClient
import com.weltevan.streaming.bl.support.SupportRequestHelper
import com.weltevan.streaming.modules.feedback.FeedbackInteractor
import com.weltevan.streaming.modules.settings.account_settings.root.AccountSettingsInteractor
import com.weltevan.streaming.modules.settings.assessment_results.AssessmentResultsInteractor
import com.weltevan.streaming.modules.settings.schedule_help_session.ScheduleHelpSessionInteractor
import com.weltevan.streaming.modules.tab_bar.TabBarActionPerforming
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SettingsInteractor :
    Interactor<SettingsInteractor.SettingsPresenter, SettingsRouter>(),
    TabBarActionPerforming {

    @Inject
    lateinit var mobileStreamingPresenter: MobileStreamingPresenter
    @Inject
    lateinit var presenter: SettingsPresenter
    @Inject
    lateinit var supportRequestHelper: SupportRequestHelper
    @Inject
    lateinit var trackingInterface: TrackingInterface
    @Inject
    lateinit var userApiClient: UserApiClient
    @Inject
    lateinit var viewModel: SettingsMutableViewModel

    /**
     * Holds both subscriptions from configureObservers; on resign it is cleared rather than
     * disposed, so it can take new ones if the interactor becomes active again.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)

        // Set before the observers start, so the presenter holds the model before any user info is
        // written into it.
        presenter.setViewModel(viewModel)

        configureObservers()

        Logger.i(TAG, "Handling did become active... Done")
    }

    override fun willResignActive() {
        super.willResignActive()

        compositeDisposable.clear()
    }

    private fun configureObservers() {
        compositeDisposable.addAll(
            userApiClient.userInfoStream()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    viewModel.updateWithUserInfo(it)
                }
                .subscribe(),

            presenter.selectedItem()
                .subscribe { item ->
                    Logger.i(TAG, "Handling item selected: $item")

                    // For example, picking MyAccount falls to the else branch and calls
                    // router.routeToSettingsItem(MyAccount), while RetakeHearingTest and
                    // ContactSupport never reach the router.
                    when (item) {
                        SettingsItem.RetakeHearingTest -> {
                            mobileStreamingPresenter.openHearingAssessment()
                        }
                        SettingsItem.ContactSupport -> {
                            supportRequestHelper.createSupportRequest()
                        }
                        else -> {
                            router.routeToSettingsItem(item)
                        }
                    }
                }
        )
    }

    /**
     * Selecting the tab only records the opened event and leaves routing as it is.
     */
    override fun performSelectAction() {
        Logger.i(TAG, "Performing select action")
        trackingInterface.settingsOpened()
    }

    override fun performReselectAction() {
        super.performReselectAction()

        Logger.i(TAG, "Performing reselect action")

        // Reselecting the tab asks the router to go back one step instead of recording anything.
        router.routeBack()
    }

    override fun performDeselectAction() {
        Logger.i(TAG, "Performing deselect action")
        trackingInterface.settingsClosed()
    }

    interface SettingsPresenter {
        fun selectedItem(): Observable<SettingsItem>

        fun setViewModel(viewModel: SettingsViewModel)
    }

    interface TrackingInterface {
        fun settingsOpened()
        fun settingsClosed()
    }

    /**
     * Supplied by SettingsBuilder.Module; each call fires one SettingsTracking event.
     */
    class TrackingInterfaceImpl : TrackingInterface {
        override fun settingsOpened() {
            SettingsTracking.Opened.track()
        }

        override fun settingsClosed() {
            SettingsTracking.Closed.track()
        }
    }

    /**
     * Declared inner so it can reach the enclosing interactor's router; the other three listeners
     * follow the same pattern.
     */
    inner class FeedbackListener : FeedbackInteractor.Listener {
        override fun closeFeedback() {
            Logger.i(TAG, "Handling close feedback")

            this@SettingsInteractor.router.routeBack()
        }
    }

    inner class AccountSettingsListener : AccountSettingsInteractor.Listener {
        override fun closeAccountSettings() {
            Logger.i(TAG, "Handling close account settings")

            this@SettingsInteractor.router.routeBack()
        }
    }

    inner class AssessmentResultsListener : AssessmentResultsInteractor.Listener {
        override fun closeAssessmentResults() {
            Logger.i(TAG, "Handling close assessment results")

            this@SettingsInteractor.router.routeBack()
        }
    }

    inner class ScheduleHelpSessionListener : ScheduleHelpSessionInteractor.Listener {
        override fun closeScheduleHelpSession() {
            Logger.i(TAG, "Handling close schedule help session")

            this@SettingsInteractor.router.routeBack()
        }
    }

    companion object {

        const val TAG: String = "SettingsInteractor"
    }
}
