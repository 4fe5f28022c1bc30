/*
 * Loads the user's hearing-aid, age and gender values from the API client into the presenter when
 * the screen becomes active, and writes the presenter's values back when it leaves. Both the
 * view's back button and the hardware back press go through close. Edits are therefore saved only
 * on exit, after which the listener's close is called.
 */
package com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself

import com.weltevan.streaming.bl.api.UserMetaInfoApiClient
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class TellAboutYourselfInteractor : Interactor<TellAboutYourselfInteractor.TellAboutYourselfPresenter, TellAboutYourselfRouter>() {
    interface Listener {
        fun close()
    }

    interface TellAboutYourselfPresenter {

        var wearsHearingAids: Boolean?
        var age: String?
        var gender: String?

        fun backButtonPressed(): Observable<Any>
    }

    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var listener: Listener

    @Inject
    lateinit var presenter: TellAboutYourselfPresenter

    @Inject
    lateinit var userMetaInfoApiClient: UserMetaInfoApiClient

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active")
        super.didBecomeActive(savedInstanceState)

        // The presenter's types mirror the API client's, so a stored null is shown as null and
        // written back as null on close.
        presenter.wearsHearingAids = userMetaInfoApiClient.wearsHearingAid
        presenter.age = userMetaInfoApiClient.age
        presenter.gender = userMetaInfoApiClient.gender

        compositeDisposable.addAll(
                presenter.backButtonPressed().subscribe {
                    Logger.i(TAG, "Observed back button pressed")

                    close()
                }
        )
    }

    /**
     * Returning true consumes the press so it does not reach the parent; the listener decides what
     * closing means.
     */
    override fun handleBackPress(): Boolean {
        Logger.i(TAG, "Handling hardware back press")
        close()
        return true
    }

    /**
     * All three fields are written back even if unchanged, and this happens before the listener is
     * told to close.
     */
    private fun close() {
        userMetaInfoApiClient.wearsHearingAid = presenter.wearsHearingAids
        userMetaInfoApiClient.age = presenter.age
        userMetaInfoApiClient.gender = presenter.gender
        listener.close()
    }

    companion object {
        const val TAG = "TellAboutYourselfInteractor"
    }
}
