/*
 * Drives the account settings screen. On activation it fills the view model from stored settings
 * and user meta info, subscribes to user info, meta-info change and activity result streams, and
 * then hands the presenter its listener and view model. Presenter callbacks go through the inner
 * listener implementation to the user API client, the settings service, the router or the
 * streaming presenter. Child screens report closing through the inner child listeners, which all
 * route back. Every subscription lives in one composite disposable that is cleared when the
 * interactor resigns active.
 */
package com.weltevan.streaming.modules.settings.account_settings.root

import android.content.Intent
import com.weltevan.streaming.MobileStreamingPresenter
import com.weltevan.streaming.bl.api.UserApiClient
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient
import com.weltevan.streaming.bl.settings.SettingsService
import com.weltevan.streaming.modules.common.AlertPresentable
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.settings.account_settings.change_password.ChangePasswordInteractor
import com.weltevan.streaming.modules.settings.account_settings.policies.PoliciesInteractor
import com.weltevan.streaming.modules.settings.account_settings.subscription.SubscriptionSettingsInteractor
import com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself.TellAboutYourselfInteractor
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class AccountSettingsInteractor : Interactor<AccountSettingsInteractor.AccountSettingsPresenter, AccountSettingsRouter>() {

    //region Required
    @Inject lateinit var presenter: AccountSettingsPresenter
    @Inject lateinit var listener: Listener
    @Inject lateinit var viewModel: AccountSettingsMutableViewModel
    /**
     * Each triple is passed in order to userApiClient.handleActivityResult, but only when its
     * third element, the Intent, is non-null.
     */
    @Inject lateinit var activityResultStream: Observable<Triple<Int, Int, Intent?>>
    @Inject lateinit var mobileStreamingPresenter: MobileStreamingPresenter
    @Inject lateinit var userApiClient: UserApiClient
    @Inject lateinit var userMetaInfoApiClient: UserMetaInfoApiClient
    @Inject lateinit var settingsService: SettingsService
    //endregion

    private val compositeDisposable = CompositeDisposable()
    /**
     * One instance is created with the interactor. Because it is an inner class, it reaches the
     * injected fields and the router.
     */
    private val presenterListener = AccountSettingsPresenterListenerImpl()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)

        // Seeding and subscribing come before setViewModel. The presenter therefore gets a view
        // model that already holds the stored streaming preference and the answered flag.
        configureViewModel()
        configureObservers()
        presenter.setListener(presenterListener)
        presenter.setViewModel(viewModel)

        Logger.i(TAG, "Handling did become active... Done")
    }

    override fun willResignActive() {
        super.willResignActive()
        // clear disposes the current subscriptions but keeps the container usable. A later
        // didBecomeActive can add new ones, which dispose would not allow.
        compositeDisposable.clear()
    }

    /**
     * Returning true marks the press as handled. Hardware back and the on-screen back button both
     * close the screen through the same listener call.
     */
    override fun handleBackPress(): Boolean {
        Logger.i(TAG, "Handling hardware back press")
        listener.closeAccountSettings()
        return true
    }

    /**
     * The answered flag is true only when all three meta fields are non-null. For example, with
     * age and gender set but wearsHearingAid null, the flag is false. The same check is repeated
     * in the meta-info subscription below.
     */
    private fun configureViewModel() {
        viewModel.updateStartsWithStreaming(settingsService.startsWithStreaming)
        viewModel.updateTellAboutYourselfIsAnswered(
            userMetaInfoApiClient.wearsHearingAid != null &&
                    userMetaInfoApiClient.age != null &&
                    userMetaInfoApiClient.gender != null
        )
    }

    /**
     * The two API streams switch to the main thread before they touch the view model. The activity
     * result stream has no observeOn, so its handler runs on whatever thread emits.
     */
    private fun configureObservers() {
        compositeDisposable.addAll(
            userApiClient.userInfoStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.i(TAG, "Handling user info updated $it")
                    viewModel.updateWithUserInfo(it)
                },

            userMetaInfoApiClient.metaInfoChangesStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.i(TAG, "Handling user meta info updated")
                    // The emitted change value is ignored, and the flag is recomputed from the
                    // client's current fields.
                    viewModel.updateTellAboutYourselfIsAnswered(
                        userMetaInfoApiClient.wearsHearingAid != null &&
                                userMetaInfoApiClient.age != null &&
                                userMetaInfoApiClient.gender != null
                    )
                },

            activityResultStream.subscribe {
                Logger.i(TAG, "Handling activity result")
                // A result without an Intent is only logged and dropped, so handleActivityResult
                // is never called with null.
                if (it.third != null) {
                    userApiClient.handleActivityResult(it.first, it.second, it.third!!)
                } else {
                    Logger.e(TAG, "Handling activity result... Failed: Intent is empty")
                }
            }
        )
    }

    interface Listener {
        fun closeAccountSettings()
    }

    interface AccountSettingsPresenter : LoadingPresentable, AlertPresentable {
        fun setListener(listener: AccountSettingsPresenterListener)
        fun setViewModel(viewModel: AccountSettingsViewModel)
    }

    interface AccountSettingsPresenterListener {
        fun changeFirstName(firstName: String)
        fun changeLastName(lastName: String)
        fun linkWithFacebook()
        fun openSubitem(item: AccountSettingsItem)
        fun changeStartWithStreaming(value: Boolean)
        fun logout()
        fun backButtonPressed()
    }

    inner class AccountSettingsPresenterListenerImpl : AccountSettingsPresenterListener {
        override fun backButtonPressed() {
            Logger.i(TAG, "Handling back button pressed")
            listener.closeAccountSettings()
        }

        override fun changeFirstName(firstName: String) {
            Logger.i(TAG, "Handling changed first name to $firstName")
            userApiClient.changeFirstName(firstName)
        }

        override fun changeLastName(lastName: String) {
            Logger.i(TAG, "Handling changed last name to $lastName")
            userApiClient.changeLastName(lastName)
        }

        override fun changeStartWithStreaming(value: Boolean) {
            Logger.i(TAG, "Handling change start with streaming $value")
            settingsService.startsWithStreaming = value
        }

        override fun linkWithFacebook() {
            Logger.i(TAG, "Handling link with facebook")
            presenter.showLoading()
            // Loading is hidden first whatever the outcome. Success true gives the success alert,
            // and a USER_CANCELLED error gives no alert. Any other mix gives the failure alert,
            // including success false or null with no error.
            userApiClient.linkWithFacebook { success, error ->
                presenter.hideLoading()
                when {
                    success == true -> presenter.showAlert("Your account has been linked successfully.")
                    // No alert when the user cancelled the linking
                    error != null && error.type == UserServiceErrorType.USER_CANCELLED -> return@linkWithFacebook
                    else -> presenter.showAlert("Something went wrong, please try again later.")
                }
            }
        }

        override fun openSubitem(item: AccountSettingsItem) {
            Logger.i(TAG, "Handling open subitem: $item")
            // The router ignores this call while another child is still attached.
            router.routeToSettingsItem(item)
        }

        override fun logout() {
            Logger.i(TAG, "Handling logout")
            mobileStreamingPresenter.logout()
        }
    }

    //region Children
    inner class TellAboutYourselfListener : TellAboutYourselfInteractor.Listener {
        override fun close() {
            Logger.i(TAG, "Handling tell about yourself closed")
            router.routeBack()
        }
    }

    inner class ChangePasswordListener : ChangePasswordInteractor.Listener {
        override fun close() {
            Logger.i(TAG, "Handling change password closed")
            router.routeBack()
        }
    }

    inner class SubscriptionSettingsListener : SubscriptionSettingsInteractor.Listener {
        override fun close() {
            Logger.i(TAG, "Handling subscription settings closed")
            router.routeBack()
        }
    }

    inner class PoliciesListener : PoliciesInteractor.Listener {
        override fun close() {
            Logger.i(TAG, "Handling policy closed")
            router.routeBack()
        }
    }
    //endregion

    companion object {
        const val TAG = "AccountSettingsInteractor"
    }
}
