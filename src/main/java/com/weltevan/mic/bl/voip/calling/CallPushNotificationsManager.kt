/*
 * Handles call push payloads and shows call notifications. Each payload is posted to the main
 * thread and parsed by one of two handlers, chosen by the UseAgora setting. Each handler drops
 * malformed, misaddressed and duplicate payloads, checking against a bounded queue of recent
 * notifications and a set of call IDs whose ringing is still in progress. Ringing first passes a
 * network-time staleness check and a 500 ms delay, then becomes an incoming call or a missed call.
 * Hangup and answered pushes end the matching call. Notification id 1000 is shared by the incoming
 * and duration notifications and is cancelled on hangup.
 */
package com.weltevan.mic.bl.voip.calling

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.weltevan.mic.R
import com.weltevan.mic.bl.HistoryService
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.sip.CachedCallPushNotification
import com.weltevan.mic.bl.sip.MissedCallBroadcastReceiver
import com.weltevan.mic.bl.sip.SipUriFormatter
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.mic.util.NotificationHelper
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.URL
import java.util.Collections
import java.util.Date
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import kotlin.jvm.JvmStatic

/**
 * Holds state that must outlive single pushes, so callers are expected to go through
 * sharedInstance rather than construct their own.
 */
class CallPushNotificationsManager {

    private val TAG = "CallPushNotifManager"

    /**
     * handle posts every payload here, so parsing and the cache checks run on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Entries are added from main-thread code and also from completion callbacks that can run on
     * an io thread, so a thread-safe deque is used; polling it removes the oldest entry first.
     */
    private var cachedPushNotifications: BlockingQueue<CachedCallPushNotification> = LinkedBlockingDeque()
    /**
     * A call ID stays here from the start of its ringing handling until the completion callback
     * removes it, so a second ringing push arriving meanwhile is rejected by add returning false.
     */
    private val pendingRingingCallIds: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    /**
     * Key is the caller number, value is [notification id, missed count], as described in
     * sendMissedCallNotification; this is a plain HashMap with no synchronization.
     */
    var missedCallNumberList: HashMap<String, ArrayList<Int>> = HashMap()

    private var notificationHelper = NotificationHelper(ToolApplication.app)

    companion object {
        const val MISSED_CALL_NOTIFICATION = "missedCallNotification"
        const val CALL_ACTION = "CallAction"
        const val MISSED_CALL_CALLBACK_ACTION = "MissedCallCalbackAction"
        const val MISSED_CALL_OPEN_ACTION = "MissedCallOpenAction"
        const val NOTIFICATION_ID = "notificationId"

        val sharedInstance: CallPushNotificationsManager = CallPushNotificationsManager()

        @JvmStatic
        fun getInstance() : CallPushNotificationsManager {
            return sharedInstance
        }
    }

    /**
     * Emits the Date header of a request to baseUrl on the io scheduler with 3 s timeouts, or the
     * device clock if anything throws. If the response has no Date header, connection.date is 0,
     * so the epoch is emitted and the staleness check never skips.
     */
    private fun getNetworkTime() : Observable<Date> {
        return Observable.create<Date> { subscriber ->
            try {
                val url = URL(BuildConfiguration.baseUrl)
                val connection = url.openConnection()
                connection.readTimeout = 3000
                connection.connectTimeout = 3000
                connection.connect()
                val now = Date(connection.date)
                subscriber.onNext(now)
            } catch (e: Exception){
                Logger.e(TAG, "Get network time failed", e)
                subscriber.onNext(Date())
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * On every branch reached after the time is emitted, complete is invoked exactly once, and
     * callers rely on that to cache the ringing and release its pending call ID. Only the delayed
     * branch runs on the main thread; the others run on the io thread that emitted the time.
     */
    private fun handleRingingNotification(partner : String, callID : String, timestamp : Date,
                                          notificationInfo : Map<String, String>, complete : () -> Unit) {
        Logger.e(TAG, "Handling Ringing for call: $callID, partner: $partner...")

        getNetworkTime().subscribe {
            val now = it

            // Example: a push stamped 12:00:00 with network time 12:01:30 is 90 s old, more than
            // 60000 ms, so it is dropped.
            if (timestamp.time < now.time - 60000) {
                Logger.e(TAG, "ringing notification happened 1 minute ago, ignore this...")
                complete()
                return@subscribe
            }
            // An enabled MULTIPLE_CALLS flag or any existing call both send the push to the
            // missed-call branch below.
            if (!FeatureFlag.MULTIPLE_CALLS.isEnabled() && !SCVoipClient.shared.callClient.hasCalls) {
                if (cachedPushNotifications.any { it.callID == callID && it.status == CachedCallPushNotification.Status.RINGING }) {
                    Logger.d(TAG, "Handling Ringing for call: $callID, partner: $partner... Skipped: Duplicated Ringing")
                    complete()
                    return@subscribe
                }
                // The 500 ms delay gives a hangup or answered push for the same call time to
                // arrive and be cached before the call is created.
                Handler(Looper.getMainLooper()).postDelayed({
                    // A cached hangup or answered entry means the caller already gave up or
                    // another device took the call, so a missed call is recorded and shown
                    // instead.
                    if (cachedPushNotifications.any { it.callID == callID && (it.status == CachedCallPushNotification.Status.HANGUP || it.status == CachedCallPushNotification.Status.ANSWERED) }) {
                        Logger.d(TAG, "Handling Ringing for call: $callID, partner: $partner... Skipped: Ringing/Answered has been received for this call")
                        HistoryService.getSharedInstance().addHistoryEntityForMissedCall(partner)
                        CallLocalNotificationsManager.sharedInstance.showMissedCallNotificationFrom(partner)
                        complete()
                        return@postDelayed
                    }
                    Logger.d(TAG, "Creating incoming call")
                    // If incomingCall returns null, DialingHelper.call keeps its previous value.
                    val call = MICCallEndpoint.incomingCall(partner, callID, notificationInfo)
                    if (call != null) {
                        DialingHelper.call = call
                    }

                    Logger.d(TAG, "Handling Ringing for call: $callID, partner: $partner... Done")
                    complete()
                }, 500)

            } else {
                Logger.d(TAG, "Handling Ringing for call: $callID, partner: $partner... Skipped: There is an active call already.")
                HistoryService.getSharedInstance().addHistoryEntityForMissedCall(partner)
                CallLocalNotificationsManager.sharedInstance.showMissedCallNotificationFrom(partner)
                complete()
            }
        }
    }

    /**
     * Request codes hash, hash + 1 and hash + 2 give the three PendingIntents for one number
     * distinct identities, so they do not overwrite each other.
     */
    fun sendMissedCallNotification(from: String) {
        val app = ToolApplication.app

        val requestCode = from.hashCode()
        val context: Context = app

        val callBackIntent = Intent(context, MICTabBarActivity::class.java)
        callBackIntent.putExtra("callNumber", from)
        callBackIntent.putExtra(MISSED_CALL_NOTIFICATION, true)
        callBackIntent.putExtra(CALL_ACTION, MISSED_CALL_CALLBACK_ACTION)
        callBackIntent.putExtra(NOTIFICATION_ID, from)
        // UPDATE_CURRENT reuses an existing PendingIntent for this request code and refreshes its
        // extras; the other two are recreated with CANCEL_CURRENT.
        val callBackPendingIntent = PendingIntent.getActivity(context, requestCode, callBackIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val showHistoryList = Intent(context, MICTabBarActivity::class.java)
        showHistoryList.putExtra("missedCallHistory", true)
        showHistoryList.putExtra(MISSED_CALL_NOTIFICATION, true)
        showHistoryList.putExtra(CALL_ACTION, MISSED_CALL_OPEN_ACTION)
        showHistoryList.putExtra(NOTIFICATION_ID, from)
        val showHistoryListPendingIntent = PendingIntent.getActivity(context, requestCode + 1, showHistoryList, PendingIntent.FLAG_CANCEL_CURRENT)

        val deleteMissedCallNotification = Intent(context, MissedCallBroadcastReceiver::class.java)
        deleteMissedCallNotification.putExtra(NOTIFICATION_ID, from)
        val deleteMissedCallPendingIntent = PendingIntent.getBroadcast(context, requestCode + 2, deleteMissedCallNotification, PendingIntent.FLAG_CANCEL_CURRENT)

        // Entry layout: [0] notification id, [1] number of missed calls
        if(missedCallNumberList.containsKey(from)){
            val arrayList: ArrayList<Int>? = missedCallNumberList[from]
            // Example: the first missed call from a number stores [hash, 1]; a second one makes it
            // [hash, 2].
            arrayList!![1] = arrayList[1] + 1

        }else{
            val arrayList = arrayListOf<Int>()
            arrayList.add(requestCode)
            arrayList.add(1)
            missedCallNumberList[from] = arrayList
        }
        val arrayList: ArrayList<Int>? = missedCallNumberList[from]

        // The stored count selects the plural form and is also the format argument.
        val notificationBody = app.resources.getQuantityString(R.plurals.missed_voice_call, arrayList!![1], arrayList[1])

        // Index 0 is the notification id, fixed at the first missed call, so later calls from the
        // same number update one notification instead of adding new ones.
        this.notificationHelper.sendNotification(arrayList[0],
                    notificationBody, ContactsService.sharedInstance.contactName(from),
                    true, false, showHistoryListPendingIntent, null,
                    callBackPendingIntent, null, deleteMissedCallPendingIntent)
    }

    /**
     * Uses the fixed id 1000, the same id that handleHangupNotification cancels.
     */
    private fun sendIncomingCallNotification(number: String) {
        val app = ToolApplication.app
        val context: Context = app
        val callIntent = Intent(context, CallActivity::class.java)
        val contentIntent = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        this.notificationHelper.sendNotification(1000,
                ContactsService.sharedInstance.contactName(number),
                ToolApplication.app.getString(R.string.incoming_voice_call),
                true, false, contentIntent, null,
                null, null, null)
    }

    /**
     * Builds the ongoing-call notification without posting it; incoming selects the incoming or
     * outgoing text, and tapping it opens CallActivity.
     */
    fun getCallNotification(number : String, incoming : Boolean) : Notification {
        val app = ToolApplication.app
        val context: Context = app
        val callIntent = Intent(context, CallActivity::class.java)
        val contentIntent = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        return this.notificationHelper.getNotification(
                    ContactsService.sharedInstance.contactName(number),
                    ToolApplication.app.getString(if (incoming) R.string.incoming_voice_call else R.string.outgoing_voice_call),
                    true, false, contentIntent, null,
                    null, null, null)
    }

    /**
     * Posts under id 1000, so it replaces the incoming-call notification and is cancelled on
     * hangup like it.
     */
    fun sendCallDurationNotification(name: String, duration : String){
        val app = ToolApplication.app
        val context: Context = app
        val callIntent = Intent(context, CallActivity::class.java)
        val contentIntent = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        this.notificationHelper.sendNotification(1000,
                name,
                ToolApplication.app.getString(R.string.call_progress, duration),
                true, true, contentIntent, null,
                null, null, null)
    }

    /**
     * Ends the local call matching the Call-ID with reason AnsweredElsewhere; an unknown Call-ID
     * is only logged.
     */
    private fun handleAnsweredNotification(callID: String) {
        Logger.d(TAG, "Answered notification received with Call-ID $callID")
        val call = SCVoipClient.shared.callClient.callWithCallID(callID)
        if (call != null) {
            Logger.d(TAG, "Terminating call with UUID: $call.callUUID")
            call.terminate(SCCall.SCCallEndedReason.AnsweredElsewhere)
        } else {
            Logger.d(TAG, "Active call wasn't found, handling of push notification skipped")
        }
    }

    /**
     * Cancels notification 1000 first, so it is cleared even when no matching call is found.
     */
    private fun handleHangupNotification(callID: String) {
        Logger.d(TAG, "Hangup notification received with Call-ID: $callID")
        val notificationManager = ToolApplication.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1000)
        val call = SCVoipClient.shared.callClient.callWithCallID(callID)
        if (call != null) {
            Logger.d(TAG, "Terminating call with UUID: $call.callUUID")
            call.terminate(SCCall.SCCallEndedReason.Unanswered)
        } else {
            Logger.d(TAG,  "Active call wasn't found, handling of push notification skipped")
        }
    }

    /**
     * Entry point for call pushes; the UseAgora setting is read when the posted runnable runs, not
     * when handle is called.
     */
    fun handle(payload: Map<String, String>) {
        handler.post {
            if (SettingsService.AppConfiguration.UseAgora.isEnabled()) {
                handleAgoraCallNotification(payload)
            } else {
                handleScCallNotification(payload)
            }
        }
    }

    /**
     * All four of from_sip, to_sip, status and call_id must be present, or the payload is dropped.
     */
    private fun handleScCallNotification(payload: Map<String, String>) {
        Logger.d(TAG, "Handling SC call push notification...")

        val fromSip = payload["from_sip"]
        val toSip = payload["to_sip"]
        val status  = payload["status"]
        val callId = payload["call_id"]

        if (fromSip == null || toSip == null || status == null || callId == null) {
            Logger.e(TAG, "Handling SC call push notification... Failed: unknown payload format!")
            return
        }

        // The timestamp is in seconds: "1700000000" becomes 1700000000000 ms. A non-numeric value
        // throws NumberFormatException from toLong inside the posted runnable.
        val timestamp = if (payload["timestamp"] != null) Date(payload["timestamp"]!!.toLong() * 1000) else Date()

        val recipient = SipUriFormatter.number(toSip)
        // Only pushes whose to_sip resolves to the signed-in user's address are processed.
        if (recipient != UserService.authorizedUserEmail) {
            // Wrong recipient
            Logger.w(TAG, "Handling SC call push notification... Skipped: wrong recipient")
            return
        }

        val parsedStatus = CachedCallPushNotification.parsePushStatus(status)
        if (parsedStatus == null) {
            Logger.w(TAG, "Handling SC call push notification... Failed: wrong status")
            return
        }

        // Matches on Call-ID and status only. A ringing push still in progress is not cached yet,
        // so pendingRingingCallIds handles that case.
        if (cachedPushNotifications.any { notification ->  notification.callID == callId && notification.status == parsedStatus }) {
            Logger.d(TAG, "Handling SC call push notification... Skipped: found cached notification with the same Call-ID and timestamp")
            return
        }

        // One oldest entry is removed before each new one once the queue holds 20 or more.
        if (cachedPushNotifications.size >= 20) {
            cachedPushNotifications.poll()
        }

        val partner = SipUriFormatter.number(fromSip)

        when(parsedStatus) {
            CachedCallPushNotification.Status.RINGING -> {
                // Sits after the dedupe and trim steps, so a rejected duplicate has still caused
                // one poll if the queue was full.
                if (!pendingRingingCallIds.add(callId)) {
                    Logger.d(TAG, "Handling SC call push notification... Skipped: ringing for this Call-ID is already being handled")
                    return
                }
                val fastAuthToken = payload["fast_register"]
                // fast_auth is added only when the push carries fast_register.
                val callInfo = mutableMapOf("call_id" to callId, "from" to fromSip, "to" to toSip)
                if (fastAuthToken != null) callInfo["fast_auth"] = fastAuthToken
                // The ringing entry is cached only on completion, once the outcome is known.
                handleRingingNotification(partner, callId, timestamp, callInfo) {
                    cachedPushNotifications.add(CachedCallPushNotification(fromSip, parsedStatus, callId, timestamp))
                    pendingRingingCallIds.remove(callId)
                }
            }
            CachedCallPushNotification.Status.HANGUP -> {
                handleHangupNotification(callId)
                // Caching the hangup lets a ringing push for the same call, still inside its 500
                // ms delay, be turned into a missed call.
                cachedPushNotifications.add(CachedCallPushNotification(fromSip, parsedStatus, callId, timestamp))
            }
            CachedCallPushNotification.Status.ANSWERED -> {
                handleAnsweredNotification(callId)
                cachedPushNotifications.add(CachedCallPushNotification(fromSip, parsedStatus, callId, timestamp))
            }
            else -> {}
        }
        Logger.d(TAG, "Handling SC call push notification... Done ${cachedPushNotifications.size}")
    }

    /**
     * Every Agora push is handled as ringing; there is no hangup or answered status in this path.
     */
    private fun handleAgoraCallNotification(payload: Map<String, String>) {
        Logger.d(TAG, "Handling Agora call push notification...")

        val channelId = payload["call_id"]
        val toSip = payload["to_sip"]
        val fromSip = payload["from_sip"]
        val authorizedUser = payload["caller_id"]
        val signalingToken = payload["sig_token"]
        val voiceToken = payload["voice_token"]
        // A call_token_id that is not an integer throws NumberFormatException from toInt.
        val callTokenUid = payload["call_token_id"]?.toInt()

        if (channelId == null || toSip == null || fromSip == null || authorizedUser == null ||
                signalingToken == null || voiceToken == null || callTokenUid == null) {
            Logger.e(TAG, "Handling Agora call push notification... Failed: unknown payload format!")
            return
        }

        val timestamp = if (payload["timestamp"] != null) Date(payload["timestamp"]!!.toLong() * 1000) else Date()

        // to_sip is compared as is here, without going through SipUriFormatter.
        if (toSip != UserService.authorizedUserEmail) {
            Logger.w(TAG, "Handling Agora call push notification... Skipped: wrong recipient")
            return
        }

        // The exact timestamp is part of the match, and a payload without one gets the current
        // time. Two such pushes for the same channel therefore rarely count as duplicates;
        // pendingRingingCallIds still blocks the second one while the first is in progress.
        if (cachedPushNotifications.any { notification ->  notification.callID == channelId && notification.partner == authorizedUser && notification.timestamp == timestamp}) {
            Logger.d(TAG, "Handling Agora call push notification... Skipped: found cached notification with the same partner, type and timestamp")
            return
        }

        if (cachedPushNotifications.size >= 20) {
            cachedPushNotifications.poll()
        }

        // Cuts the partner at the first "(": "Alice(123)" gives "Alice". A "(" at index 0 leaves
        // the string whole because innerIndex must be above 0.
        val innerIndex = fromSip.indexOf("(")
        val partner = if (innerIndex > 0) fromSip.substring(0, innerIndex) else fromSip

        val info = mutableMapOf(
                "channel_id" to channelId,
                "partner_id" to authorizedUser,
                "signaling_token" to signalingToken,
                "voice_token" to voiceToken,
                "call_token_uid" to callTokenUid.toString()
        )

        // Unlike the SC path, this guard comes after the queue trim, so a rejected push may still
        // have removed the oldest cached entry.
        if (!pendingRingingCallIds.add(channelId)) {
            Logger.d(TAG, "Handling Agora call push notification... Skipped: ringing for this channel is already being handled")
            return
        }
        handleRingingNotification(partner, channelId, timestamp, info) {
            // The entry stores caller_id as partner, which is the field the duplicate check above
            // compares against.
            cachedPushNotifications.add(CachedCallPushNotification(authorizedUser, CachedCallPushNotification.Status.RINGING, channelId, timestamp))
            pendingRingingCallIds.remove(channelId)
        }

        Logger.d(TAG, "Handling Agora call push notification... Done ${cachedPushNotifications.size}")
    }
}
