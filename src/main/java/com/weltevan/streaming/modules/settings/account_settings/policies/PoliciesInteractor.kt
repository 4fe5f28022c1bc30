/*
 * Drives the policies screen. On activation it hands the injected policy type to the presenter and
 * subscribes to the presenter's back-button stream. Both that stream and a hardware back press end
 * in listener.close().
 */
package com.weltevan.streaming.modules.settings.account_settings.policies

import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class PoliciesInteractor: Interactor<PoliciesInteractor.PoliciesPresenter, PoliciesRouter>()
{
    /*  Types */
    companion object { const val TAG = "PoliciesInteractor" }

    interface Listener
    {
        fun close()
    }

    @Inject
    lateinit var presenter: PoliciesPresenter

    @Inject
    lateinit var listener: Listener

    @Inject
    lateinit var policyType: PolicyType

    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?)
    {
        Logger.i(TAG, "Handling did become active")

        super.didBecomeActive(savedInstanceState)

        // All three injected fields must be set before activation, or reading them here throws.
        presenter.setPolicyType(policyType)

        compositeDisposable.add(presenter.backButtonPressed()
                .subscribe {
                    Logger.i(TAG, "Handling back button pressed")
                    listener.close()
                })
    }

    override fun handleBackPress(): Boolean
    {
        Logger.i(TAG, "Handling hardware back press")
        listener.close()
        // Returning true marks the back press as handled, so it goes no further.
        return true
    }

    interface PoliciesPresenter
    {
        fun backButtonPressed(): Observable<Any>
        fun setPolicyType(type: PolicyType)
    }
}
