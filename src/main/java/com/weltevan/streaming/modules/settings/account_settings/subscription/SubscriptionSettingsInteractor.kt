/*
 * Drives the subscription settings screen. Once active, it subscribes to subscription info and to
 * the view's back and subscribe buttons, pushing the info into the presenter and turning button
 * taps into actions. The toolbar back button and the hardware back press both end in
 * listener.close, while subscribe opens the subscription flow through mobileStreamingPresenter.
 * All collaborators are injected, so they must be set before didBecomeActive runs.
 */
package com.weltevan.streaming.modules.settings.account_settings.subscription

import com.weltevan.streaming.MobileStreamingPresenter
import com.weltevan.streaming.bl.subscription.SubscriptionInfo
import com.weltevan.streaming.bl.subscription.SubscriptionService
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SubscriptionSettingsInteractor : Interactor<SubscriptionSettingsInteractor.SubscriptionSettingsPresenter, SubscriptionSettingsRouter>() {

    companion object {
        const val TAG = "SubscriptionSettingsInteractor"
    }

    interface Listener {
        fun close()
    }

    interface SubscriptionSettingsPresenter {
        fun setSubscriptionInfo(subscriptionInfo: SubscriptionInfo)

        fun backButtonPressed(): Observable<Any>
        fun subscribeButtonPressed(): Observable<Any>
    }

    interface SubscriptionSettingsPresenterListener {
        fun backButtonPressed()
    }

    /**
     * Reading any of these lateinit fields before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: SubscriptionSettingsPresenter

    @Inject
    lateinit var listener: Listener

    @Inject
    lateinit var mobileStreamingPresenter: MobileStreamingPresenter

    @Inject
    lateinit var subscriptionService: SubscriptionService

    /**
     * Holds the three subscriptions made in configureObservers.
     */
    private val compositeDisposable : CompositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)

        configureObservers()

        Logger.i(TAG, "Handling did become active... Done")
    }

    /**
     * Returning true reports the press as handled, so the parent does not process it further.
     */
    override fun handleBackPress(): Boolean {
        Logger.i(TAG, "Handling hardware back press")
        listener.close()
        return true
    }

    private fun configureObservers() {
        // Info is moved to the main thread before it reaches the presenter because it updates
        // views. The two button streams are not rescheduled.
        compositeDisposable.addAll(
            subscriptionService.subscriptionInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.i(TAG, "Observed subscription info changed")
                    presenter.setSubscriptionInfo(it)
                },

            presenter.backButtonPressed().subscribe {
                Logger.i(TAG, "Observed back button pressed")
                listener.close()
            },

            presenter.subscribeButtonPressed().subscribe {
                Logger.i(TAG, "Observed subscribe button pressed")
                mobileStreamingPresenter.openSubscriptionFlow()
            }
        )
    }
}
