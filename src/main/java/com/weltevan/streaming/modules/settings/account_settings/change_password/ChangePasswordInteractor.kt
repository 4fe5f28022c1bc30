/*
 * Drives the change-password screen. Once active, it registers a listener on the presenter, which
 * forwards the back button and password submissions here. A submission shows loading and calls the
 * user API on the IO dispatcher. Back on the main thread, it hides loading, shows a success or
 * failure alert, and closes the screen through the injected Listener on success. The running
 * request is held in changePasswordJob so that resigning active cancels it.
 */
package com.weltevan.streaming.modules.settings.account_settings.change_password

import com.weltevan.streaming.bl.api.UserApiClient
import com.weltevan.streaming.modules.common.AlertPresentable
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChangePasswordInteractor : Interactor<ChangePasswordInteractor.ChangePasswordPresenter,
        ChangePasswordRouter>() {

    companion object {
        const val TAG = "ChangePasswordInteractor"
    }


    @Inject
    lateinit var listener : Listener

    @Inject
    lateinit var presenter: ChangePasswordPresenter

    @Inject
    lateinit var userApiClient: UserApiClient

    /**
     * As an inner class, it reaches this interactor's injected presenter, listener and API client,
     * which must be injected before any callback arrives.
     */
    private val presenterListener = ChangePasswordPresenterListenerImpl()

    private var changePasswordJob: Job? = null



    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG,"Handling did become active...")
        super.didBecomeActive(savedInstanceState)
        presenter.setListener(presenterListener)
        Logger.i(TAG,"Handling did become active... Done")
    }

    override fun willResignActive() {
        // Cancelling the outer job also cancels the nested main-thread launch, so no alert or
        // close runs after the screen resigns.
        changePasswordJob?.cancel()
        changePasswordJob = null
        super.willResignActive()
    }

    override fun handleBackPress(): Boolean {
        Logger.i(TAG,"Handling hardware back press")
        listener.close()
        // Returning true marks the back press as handled, so it goes no further.
        return true
    }


    interface ChangePasswordPresenter : LoadingPresentable, AlertPresentable {
        fun setListener(listener: ChangePasswordPresenterListener)
    }

    interface ChangePasswordPresenterListener {
        fun backButtonPressed()
        fun changePassword(current : String , new : String , confirmation : String)
    }

    inner class ChangePasswordPresenterListenerImpl : ChangePasswordPresenterListener {

        override fun backButtonPressed() {
            Logger.i(TAG,"Handling back button pressed")
            listener.close()
        }

        override fun changePassword(current: String, new: String, confirmation: String) {
            Logger.i(TAG,"Handling password change")

            presenter.showLoading()

            // Runs the request off the main thread. The launch is cancelled when this interactor
            // resigns active.
            changePasswordJob = GlobalScope.launch(Dispatchers.IO) {

                //Attempt change
                val changeSuccessful = try {
                    // Success means the call returned without throwing, and any Exception it
                    // throws yields false and the failure message.
                    userApiClient.changePassword(current,new)
                    true
                } catch (ex : Exception) {
                    false
                }

                //Present an alert
                launch(Dispatchers.Main) {
                    // Presenter calls touch the view, so they run on Dispatchers.Main, and loading
                    // is hidden before the alert in both outcomes.
                    presenter.hideLoading()
                    presenter.showAlert(if(changeSuccessful) {"Your password has been changed"}else {"Something went wrong, please try again later"} )

                    //Close on success
                    if(changeSuccessful) {
                        listener.close()
                    }
                }
            }
        }
    }




    interface Listener{
        fun close()
    }
}
