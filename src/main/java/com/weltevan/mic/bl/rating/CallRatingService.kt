/*
 * Decides when to ask the user to rate a call and shows that prompt. On construction it registers
 * two Otto subscribers. The call subscriber attaches this object as an observer to Live calls, and
 * to Test calls only in the QA environment. The login subscriber fetches the prompt thresholds
 * once from the meta service and stores them in settings. When an observed call terminates with a
 * long enough duration, a persisted counter is incremented. A second later the prompt is shown if
 * the call-count and cooldown rules pass, and the answer leads to the app rating dialog or the
 * feedback screen.
 */
package com.weltevan.mic.bl.rating

import android.os.Handler
import android.os.Looper
import com.google.gson.internal.LinkedTreeMap
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.mic.bl.sip.MICCallType
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.calling.MICCallConfiguration
import com.weltevan.mic.ui.call.CallRateFragment
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.feedback.FeedbackUtils
import com.weltevan.toolbox.hpsclient.HPSErrorCode
import com.weltevan.toolbox.hpsclient.LoggingService
import com.weltevan.toolbox.hpsclient.MetaAPI
import com.weltevan.toolbox.hpsclient.tracking.rating.CallRatingTracking
import com.weltevan.toolbox.model.MetaInfo
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.RateThisApp
import com.squareup.otto.Subscribe
import java.util.Date

/**
 * Extends SCCall.SCCallObserver so that handleCall can pass this object to call.addCallObserver
 * and receive the state changes in call().
 */
class CallRatingService : SCCall.SCCallObserver() {

    /**
     * Bound to the main looper, so the delayed prompt check runs on the UI thread whichever thread
     * reported the call termination.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Anonymous Otto subscriber, kept in a field so the same instance can later be unregistered in
     * cleanup().
     */
    private var callBus: Any = object {
        @Suppress("unused", "UNUSED_PARAMETER")
        @Subscribe
        fun receiveCallNotification(notification: SCCall.CallNotification) {
            handleCall(notification.call)
        }
    }

    /**
     * Separate subscriber so that it alone can be unregistered after the first login, while call
     * notifications keep arriving.
     */
    private var loginBus: Any = object {
        @Suppress("unused", "UNUSED_PARAMETER")
        @Subscribe
        fun onReceiveLoginEvent(event: LoginEvent) {
            when (event) {
                LoginEvent.UserDidLoginNotification, LoginEvent.UserDidReloginNotification -> {
                    handleUserDidLogin()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Only the login unregistration is guarded, because handleUserDidLogin may already have
     * unregistered it and Otto throws when an object that is not registered is unregistered.
     */
    fun cleanup() {
        BusProvider.bus.unregister(callBus)
        try {
            BusProvider.bus.unregister(loginBus)
        } catch (e: Exception) {
            Logger.d(TAG, "unregister login bus failed", e)
        }
    }

    /**
     * Runs after the property initializers above, so callBus and loginBus already hold their
     * subscriber objects when they are registered.
     */
    init {
        Logger.d(TAG, "Call rating service initialized")
        BusProvider.bus.register(callBus)
        BusProvider.bus.register(loginBus)
    }

    // region UserDefaults
    private fun getLastShownTimestamp(): Long {
        // All counters and thresholds live in SettingsService under the CallRatingUserDefaults
        // keys, so they persist across instances and app restarts.
        return SettingsService.sharedInstance.settingLongValueForKey(
            CallRatingUserDefaults.LAST_SHOWN_TIMESTAMP.value)
    }
    private fun setLastShownTimestamp(value: Long) {
        SettingsService.sharedInstance.saveSettingsLongValue(value, CallRatingUserDefaults.LAST_SHOWN_TIMESTAMP.value)
    }
    private fun getSuccessfulCallsCount(): Int {
        return SettingsService.sharedInstance.settingIntValueForKey(CallRatingUserDefaults.SUCCESSFUL_CALLS_COUNT.value)
    }
    private fun setSuccessfulCallsCount(value: Int) {
        SettingsService.sharedInstance.saveSettingsIntValue(value, CallRatingUserDefaults.SUCCESSFUL_CALLS_COUNT.value)
    }
    private fun getMinCalls(): Int {
        return SettingsService.sharedInstance.settingIntValueForKey(
            CallRatingUserDefaults.MIN_CALLS.value)
    }
    private fun setMinCalls(value: Int) {
        SettingsService.sharedInstance.saveSettingsIntValue(value, CallRatingUserDefaults.MIN_CALLS.value)
    }
    private fun getCallDuration(): Long {
        return SettingsService.sharedInstance.settingLongValueForKey(
            CallRatingUserDefaults.CALL_DURATION.value)
    }
    private fun setCallDuration(value: Long) {
        SettingsService.sharedInstance.saveSettingsLongValue(value, CallRatingUserDefaults.CALL_DURATION.value)
    }
    /**
     * The cooldown is stored as the raw number from the meta service; isOnCooldown multiplies it
     * by 1000 to compare it with millisecond timestamps.
     */
    private fun getCooldown(): Long {
        return SettingsService.sharedInstance.settingLongValueForKey(CallRatingUserDefaults.COOL_DOWN.value)
    }
    private fun setCooldown(value: Long) {
        SettingsService.sharedInstance.saveSettingsLongValue(value, CallRatingUserDefaults.COOL_DOWN.value)
    }
    // endregion


    // region Methods
    private fun handleUserDidLogin() {
        Logger.d(TAG, "User authorisation was observed")
        try {
            // Unregistering here makes later login or relogin events skip the remote fetch for the
            // lifetime of this instance.
            BusProvider.bus.unregister(loginBus)
        } catch (e: Exception) {
            Logger.d(TAG, "unregister login bus failed", e)
        }

        fetchRemoteSettings()
    }

    private fun incrementSuccessfulCallsCount() {
        // The count is read back from settings for the log, not from a local variable.
        setSuccessfulCallsCount(getSuccessfulCallsCount() + 1)
        Logger.d(TAG, "Successful calls count was incremented to ${getSuccessfulCallsCount()}")
        // Shows the call rating alert after a short delay
        handler.postDelayed({ showCallRateAlertIfNeeded() }, 1000)
    }

    private fun fetchRemoteSettings() {
        // Only a value of exactly true passes, so a null authorization state skips the fetch as
        // well.
        if (UserService.isAuthorized != true) {
            return
        }

        Logger.v(TAG, "Requesting meta keys for rating prompts...")
        MetaAPI.getMetaInfoByName(MetaInfoKeys.META_NAME.value) { result: MetaInfo?, err: Exception? ->
            if (err == null) {
                if (result != null) {
                    // Gson parses untyped JSON objects into LinkedTreeMap and all JSON numbers
                    // into Double, which is why the values are read as Double.
                    val dict = result.value as? LinkedTreeMap<*, *>
                    if (dict != null) {
                        val minCalls = dict[MetaInfoKeys.MIN_CALLS.value] as Double?
                        val callDuration = dict[MetaInfoKeys.CALL_DURATION.value] as Double?
                        val cooldown = dict[MetaInfoKeys.COOL_DOWN.value] as Double?
                        if (minCalls != null && callDuration != null && cooldown != null) {
                            Logger.v(TAG, "Requesting meta keys for rating prompts... Succeeded: " +
                                    "min calls = $minCalls, " +
                                    "call duration = $callDuration, " +
                                    "cooldown = $cooldown")
                            // The conversions truncate, for example 2.9 min_calls is saved as 2
                            // and 30.5 call_duration as 30.
                            setMinCalls(minCalls.toInt())
                            setCallDuration(callDuration.toLong())
                            setCooldown(cooldown.toLong())
                        } else {
                            Logger.v(TAG, "Requesting meta keys for rating prompts... " +
                                    "Failed. Result doesn't contain required data.")
                        }
                    } else {
                        Logger.v(TAG, "Requesting meta keys for rating prompts... " +
                                "Failed. Result doesn't contain required data.")
                    }
                } else {
                    Logger.v(TAG, "Requesting meta keys for rating prompts... " +
                            "Failed. Result doesn't contain required data.")
                }
            } else if (err is HttpException && err.code() == HPSErrorCode.NOT_FOUND.value) {
                // A not-found HTTP status is logged separately from other errors; in both cases
                // the stored settings are left unchanged.
                Logger.v(TAG, "Requesting meta keys for rating prompts... Failed: required data " +
                        "wasn't found")
            } else {
                Logger.v(TAG, "Requesting meta keys for rating prompts... " +
                        "Failed: unknown error", err)
            }
        }
    }

    private fun isOnCooldown(): Boolean {
        // Date().time is in milliseconds. Example: with a cooldown of 86400, the limit is
        // 86,400,000 ms, so a prompt shown two hours ago (7,200,000 ms) keeps this true.
        val timePassed = Date().time - getLastShownTimestamp()
        return timePassed < getCooldown() * 1000
    }

    /**
     * Example with a minimum of 5: counts 1, 5, 6, 7 and onward pass, and counts 2 to 4 fail. The
     * count is never reset here, so after reaching the minimum only the cooldown limits prompts. A
     * stored minimum of zero or less lets every count pass.
     */
    private fun hasEnoughCalls(): Boolean {
        // Show the alert after first call, then alert with defined min call counts
        return getSuccessfulCallsCount() == 1 || getSuccessfulCallsCount() >= getMinCalls()
    }

    private fun isReadyToShowPrompt(): Boolean {
        // Both rules must hold: the call count as checked by hasEnoughCalls, and the cooldown
        // elapsed since the last display.
        return hasEnoughCalls() && !isOnCooldown()
    }
    // endregion

    // region Methods
    private fun handleCall(call: SCCall?) {
        Logger.d(TAG, "Handling call notification...")

        if (call == null) {
            Logger.e(TAG, "Handling call notification... Failed: notification doesn't contain call")
            return
        }

        // Calls whose configuration is not a MICCallConfiguration are never observed, so they
        // cannot affect the counter.
        val configuration = call.configuration as? MICCallConfiguration
        if (configuration == null) {
            Logger.e(TAG, "Handling call notification for call with UUID = ${call.id}... " +
                    "Skipped: This is not MIC call")
            return
        }

        val callType = configuration.callType
        // Only observed calls reach call(), so this filter decides which calls can ever count as
        // successful.
        if (callType == MICCallType.Live ||
            (BuildConfiguration.environment == "QA"
                    && callType == MICCallType.Test)) {
            // observer will ask us later if alert is needed
            call.addCallObserver(this)
            Logger.d(TAG, "Handling call notification for call with UUID = ${call.id}, " +
                    "type = $callType... Done: added observer")
        } else {
            Logger.d(TAG, "Handling call notification for call with UUID = ${call.id}, " +
                    "type = $callType... Skipped")
        }
    }

    private fun showCallRateAlertIfNeeded() {
        Logger.d(TAG, "Displaying of call rating screen...")

        // The formatted date is used only in the log line below.
        val dateFormat = FormattingService
            .dateFormatterWithFormat("dd-MM-yyyy hh:mm:ss")
        val lastShownTimestamp = dateFormat.format(Date(getLastShownTimestamp()))
        Logger.d(TAG, "Conditions: successful calls count = ${getSuccessfulCallsCount()}, " +
                "last shown timestamp = $lastShownTimestamp")

        if (isReadyToShowPrompt()) {
            val activity = ToolApplication.app.currentActivity
            // Without a foreground activity the prompt is dropped. The timestamp is not updated,
            // so the next qualifying call can try again.
            if (activity == null) {
                Logger.w(TAG, "Displaying of call rating screen... Skipped: application is not" +
                        " active")
                return
            }
            // The dialog is shown through the activity's platform fragment manager, tagged with
            // the fragment's class name.
            val dialog = CallRateFragment()
            dialog.show(activity.fragmentManager, CallRateFragment::class.java.simpleName)
            // The result handler is attached after show(). It records the answer for tracking and
            // then routes the user according to that answer.
            dialog.addResultHandler { option ->
                val trackingOption = when (option) {
                    CallRateFragment.Option.POSITIVE -> CallRatingTracking.CallRateOption.POSITIVE
                    CallRateFragment.Option.NEUTRAL -> CallRatingTracking.CallRateOption.NEUTRAL
                    CallRateFragment.Option.NEGATIVE -> CallRatingTracking.CallRateOption.NEGATIVE
                    CallRateFragment.Option.CANCELLED -> CallRatingTracking.CallRateOption.CANCELLED
                }
                CallRatingTracking(CallRatingTracking.Event.CALL_RATE_PROMPT_CLOSED,
                    trackingOption).track()

                // The dialog is dismissed before the follow-up screen opens. A cancelled answer
                // only closes the prompt.
                dialog.dismiss()
                when (option) {
                    CallRateFragment.Option.POSITIVE -> RateThisApp.showRateDialog(activity)
                    CallRateFragment.Option.NEUTRAL, CallRateFragment.Option.NEGATIVE -> showFeedbackScreen()
                    else -> {}
                }
            }

            // The cooldown starts when the prompt is displayed, not when it is answered, so a
            // cancelled prompt still blocks new prompts for the cooldown period.
            setLastShownTimestamp(Date().time)
            Logger.d(TAG, "Displaying of call rating screen... Done")
        } else {
            Logger.d(TAG, "Displaying of call rating screen... Skipped")
        }
    }

    internal fun showFeedbackScreen() {
        // The blank lines separate the user's message area from the diagnostic body supplied by
        // LoggingService.
        FeedbackUtils.feedback("Feedback", "Please tell us how we can improve the app:" +
                "\n\n\n\n" + LoggingService.sharedInstance.getFeedbackMessageBody(ToolApplication.app))
    }

    /**
     * Invoked for each state change of an observed call; only the Terminated state is acted on.
     */
    override fun call(call: SCCall, state: SCCall.SCCallState) {
        when (state.callStateEnum) {
            SCCall.SCCallStateEnum.Terminated -> {
                // Check the duration first
                val duration = call.details.duration
                Logger.d(TAG, "Handling terminated state for call with UUID = ${call.id}" +
                        ", duration = $duration...")
                // The duration is compared directly with the stored call_duration threshold. A
                // call exactly at the threshold counts as successful.
                if (duration >= getCallDuration()) {
                    Logger.d(TAG, "Handling terminated state for call with UUID = ${call.id}" +
                            ", duration = $duration... Done: Incremening number of successful calls")
                    // The increment goes through sharedInstance rather than this; the count itself
                    // is kept in shared settings either way.
                    sharedInstance.incrementSuccessfulCallsCount()
                } else {
                    Logger.d(TAG, "Handling terminated state for call with UUID = ${call.id}" +
                            ", duration = $duration... Skipped: Call isn't long enough")
                }
            }
            else -> {
            }
        }
    }
    // endregion

    companion object {
        /**
         * Constructing the shared instance registers its subscribers on the bus. Any further
         * instance would register its own pair, and each notification would then be handled more
         * than once.
         */
        const val TAG = "CallRatingService"
        // region Singleton
        val sharedInstance = CallRatingService()
        // endregion
    }
    /**
     * Settings keys for the persisted counter, the last display time and the three thresholds
     * copied from the meta service.
     */
    enum class CallRatingUserDefaults(val value: String) {
        SUCCESSFUL_CALLS_COUNT("CallRatingService_SuccessfulCallsKey"),
        LAST_SHOWN_TIMESTAMP("CallRatingService_LastShownTimestampKey"),
        MIN_CALLS("CallRatingService_MinCalls"),
        CALL_DURATION("CallRatingService_CallDuration"),
        COOL_DOWN("CallRatingService_Cooldown")
    }

    /**
     * META_NAME is the name requested from MetaAPI; the other entries are the field names read
     * from the returned object.
     */
    enum class MetaInfoKeys(val value: String) {
        META_NAME("rating_prompts"),
        MIN_CALLS("min_calls"),
        CALL_DURATION("call_duration"),
        COOL_DOWN("cooldown"),
    }
}
