/*
 * Holds the DSP state: a parameters cache, a tuning helper and a synchronizer built on that cache
 * while a user is logged in. The instance in shared registers on the event bus from the main
 * looper and reacts to login events. Login or relogin creates the synchronizer if there is none,
 * and logout erases the cache and drops the synchronizer.
 */
package com.weltevan.shared.dsp

import android.os.Handler
import android.os.Looper
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class DspService {


    enum class DspServiceErrorEnum {
        UNKNOWN,
        WRONG_USER_ID,
        PARAMS_NOT_FOUND,
        MODIFIED_PARAMS_ARE_NOT_SUPPORTED
    }


    /**
     * Wraps one error kind; toString gives a readable message for each enum value.
     */
    class DspServiceError(val enum: DspServiceErrorEnum) {

        override fun toString(): String {
            return when (enum) {
                DspServiceErrorEnum.UNKNOWN ->
                    return "unknown"
                DspServiceErrorEnum.WRONG_USER_ID ->
                    "Wrong User ID."
                DspServiceErrorEnum.PARAMS_NOT_FOUND ->
                    "Params not found."
                DspServiceErrorEnum.MODIFIED_PARAMS_ARE_NOT_SUPPORTED ->
                    "Modified params are not supported"
            }
        }

    }


    val cache = DspParametersCache()

    /**
     * Set in init only when a user is already authorized, then set by handleLogin and cleared by
     * handleLogout.
     */
    var synchronizer: DspParametersSynchronizer? = null

    val tuningHelper = DspParametersTuningHelper()

    private var loginBus: Any = object {
        @Subscribe
        fun onReceiveLoginEvent(event: LoginEvent) {
            when (event) {
                LoginEvent.UserDidLoginNotification, LoginEvent.UserDidReloginNotification -> handleLogin()
                LoginEvent.UserDidLogoutNotification -> handleLogout()
                else ->
                    Logger.d(TAG, "Ignore Login Event: " + event)
            }
        }
    }


    init {

        Logger.d(TAG, "DSP service initialized")

        if (UserService.isAuthorized == true) {
            synchronizer = DspParametersSynchronizer(cache)
        }

        // Registration is posted to the main looper, so login events sent before that post runs do
        // not reach this instance.
        Handler(Looper.getMainLooper()).post {
            BusProvider.bus.register(loginBus)
        }


    }

    private fun handleLogin() {

        Logger.i(TAG, "DSP service did handle login")

        // This check keeps a relogin from replacing a synchronizer that already exists.
        if (null == synchronizer) {
            synchronizer = DspParametersSynchronizer(cache)
        }

    }

    private fun handleLogout() {

        Logger.i(TAG, "DSP service did handle logout")

        cache.erase()

        synchronizer = null
    }

    companion object {

        const val TAG = "DspService"

        val shared = DspService()
    }

}
