/*
 * Keeps a process-wide voicemail service that owns the session's voicemail helpers, shows
 * notifications for pushed messages and starts call-backs. Login events from the bus create any
 * missing persisting helper, greeting helper and listener, and start a reload of the first two.
 * Logout deinitialises the persisting helper and drops all three. Notifications depend on the
 * persisting helper, so a push that arrives while it is null does nothing. callBack resolves a
 * number, hands the outgoing call to DialingHelper, opens the call screen and reports the outcome
 * through its completion.
 */
package com.weltevan.mic.bl.voicemail

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.voicemail.greeting.VoicemailGreetingHelper
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.event.VoicemailEvent
import com.weltevan.mic.event.VoicemailOperateEvent
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.mic.model.CoreVoicemailMessage_Table
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.hpsclient.tracking.voicemail.VoicemailTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class VoicemailService {

    /**
     * Null until the first login and again after logout, and showNotification's safe call skips
     * all work while it is null.
     */
    var persistingHelper: VoicemailPersistingHelper? = null

    var voicemailListener: VoicemailListener? = null

    /**
     * Created on login. It also deletes leftover greeting files from external storage as soon as
     * it is constructed.
     */
    var greetingHelper: VoicemailGreetingHelper? = null

    val handler: Handler = Handler(Looper.getMainLooper())

    // Bus subscriber reacting to login state changes
    private var loginBus = object {
        @Subscribe
        fun onReceiveLoginEvent(event: LoginEvent) {
            // Relogin and login share handleLogin, which only creates missing helpers, so repeated
            // events are harmless. Other events are ignored.
            when (event) {
                LoginEvent.UserDidReloginNotification, LoginEvent.UserDidLoginNotification -> handleLogin()
                LoginEvent.UserDidLogoutNotification -> handleLogout()
                else -> {
                }
            }
        }
    }

    /**
     * Checks the database first, then loads through the persisting helper. On success it posts an
     * ADD event so listeners see the message before the local notification is shown.
     */
    fun showNotification(messageId: String) {
        Logger.d(TAG, "Displaying notification for message: $messageId...")
        // A stored message with this entityID means a notification was already shown for it, so
        // repeated pushes for the same message are skipped.
        val existing = Select().from(CoreVoicemailMessage::class.java).where(CoreVoicemailMessage_Table.entityID.`is`(messageId)).querySingle()
        if (null != existing) {
            Logger.w(TAG, "Displaying notification for message: $messageId... Skipped: already shown")
        } else {
            // If persistingHelper is null, no load, tracking event or log beyond the first line
            // happens.
            this.persistingHelper?.loadMessage(messageId, { error: VoicemailPersistingHelperError? ->
                if (null == error) {
                    VoicemailTracking(VoicemailTracking.Event.PUSH_NOTIFICATION_SHOWN).track()
                    // The callback carries only an error, so the loaded message is read back from
                    // the database by the same entityID.
                    val message = Select().from(CoreVoicemailMessage::class.java).where(CoreVoicemailMessage_Table.entityID.`is`(messageId)).querySingle()
                    if (null != message) {
                        BusProvider.bus.post(VoicemailEvent(VoicemailOperateEvent.ADD, message))

                        var callerName: String? = null
                        // The name falls back from the contact's full name, to the message's
                        // callerName, to the raw number. For example, number "123" with no contact
                        // and no callerName shows "123". A message without callerNumber gets a
                        // null name even if callerName is set.
                        if (null != message.callerNumber) {
                            callerName = ContactsService.sharedInstance.contactForNumber(message.callerNumber ?: "")?.fullName ?: message.callerName
                                ?: message.callerNumber
                        }
                        VoicemailLocalNotificationManager.shared.showNewVoicemailNotification(callerName, message)
                        Logger.d(TAG, "Displaying notification for message: $messageId... Done")
                    } else {
                        Logger.e(TAG, "ERROR: Can't get new message from the context")
                        // The load itself reported no error, so the missing row is tracked with
                        // FETCH_FAILURE's reason.
                        VoicemailTracking(VoicemailTracking.Event.PUSH_NOTIFICATION_FAILED, error = VoicemailPersistingHelperError.FETCH_FAILURE.reason).track()
                    }
                } else {
                    Logger.e(TAG, "Displaying notification for message: $messageId... Failed: Can't load message - ${error.reason}")
                    // The log uses the error's reason, while tracking records the enum name.
                    VoicemailTracking(VoicemailTracking.Event.PUSH_NOTIFICATION_FAILED, error = error.name).track()
                }
            })

        }

    }

    /**
     * The number falls back to the contact field's data when callerNumber is null. Each branch
     * invokes completion exactly once, and synchronously.
     */
    fun callBack(message: CoreVoicemailMessage, startedFromLaunch: Boolean = false, context: Context, completion: (VoicemailServiceError?) -> Unit) {
        Logger.d(TAG, "Calling back to voicemail message: $message...")
        val number = message.callerNumber ?: message.contactField?.data
        if (null == number) {
            Logger.e(TAG, "Calling back to voicemail message... Failed: message doesn't contain caller's number")
            completion.invoke(VoicemailServiceError(VoicemailServiceError.VoicemailServiceErrorEnum.EMPTY_NUMBER))
        } else {
            val outCall = MICCallEndpoint.outgoingCall(number, context)
            if (null != outCall) {
                Logger.d(TAG, "Calling back to voicemail message... Done: call back to $number")
                // The call is handed over through DialingHelper.call rather than the activity
                // start. Success is reported once the activity is started, not when the call
                // connects.
                DialingHelper.call = outCall
                CallActivity.startActivity(context)
                completion.invoke(null)
            } else {
                Logger.e(TAG, "Calling back to voicemail message... Failed to call back to $number")
                // Passing the number lets errorDescription name it.
                completion.invoke(VoicemailServiceError(VoicemailServiceError.VoicemailServiceErrorEnum.FAILED_TO_CALL, number))
            }
        }
    }

    /**
     * Runs after loginBus is initialised, since property initialisers run in textual order, so a
     * non-null subscriber is registered. Reading VoicemailLocalNotificationManager.shared creates
     * that instance together with the service.
     */
    init {
        Logger.d(TAG, "Initialised voicemail service")
        VoicemailLocalNotificationManager.shared
        BusProvider.bus.register(loginBus)
    }

    private fun handleLogout() {
        Logger.d(TAG, "Voicemail service did handle logout")
        // The helper is deinitialised before its reference is dropped, so the next login builds a
        // fresh one.
        this.persistingHelper?.deinit()
        this.persistingHelper = null
        this.greetingHelper = null
        this.voicemailListener = null
    }

    private fun handleLogin() {
        Logger.d(TAG, "Voicemail service did handle login")
        if (null == this.persistingHelper) {
            this.persistingHelper = VoicemailPersistingHelper()
            // Reload runs only on creation and with a null completion, so its failures are only
            // logged.
            this.persistingHelper?.reload(null)
        }
        if (null == this.greetingHelper) {
            this.greetingHelper = VoicemailGreetingHelper()
            this.greetingHelper?.reload(null)
        }
        if (null == voicemailListener) {
            voicemailListener = VoicemailListener()
        }
    }

    companion object {
        const val TAG = "VoicemailService"
        /**
         * Created when the companion is first initialised. Construction runs init, so the bus
         * subscription lasts for the process lifetime.
         */
        val sharedInstance = VoicemailService()
    }

}
