/*
 * Sets up the app's shared services at startup and switches the platform audio routing around each
 * VoIP call. performInitialization resets audio to normal mode and reads each service's shared
 * instance, so any service built on first access is built here, in this order. handleCallStarted
 * enters communication mode, routes audio to Bluetooth SCO when a headset is connected, and
 * registers two broadcast receivers; handleCallTerminated unregisters them, resets audio, cancels
 * the call notification and restores the ringer. While a call runs, the phone-state receiver ends
 * VoIP calls when a cellular call goes off-hook or is dialed, and switches to vibrate while one
 * rings, saving the old ringer mode in lastRingMode.
 */
package com.weltevan.mic

import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.telephony.TelephonyManager
import com.weltevan.mic.bl.HistoryService
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.contacts.ContactsSyncService
import com.weltevan.mic.bl.live.LiveRemoteTuningService
import com.weltevan.mic.bl.notification.WeakNetworkNotificationsService
import com.weltevan.mic.bl.rating.CallRatingService
import com.weltevan.mic.bl.sip.tools.CallTrackingService
import com.weltevan.mic.bl.sync.DspParamsSyncService
import com.weltevan.mic.bl.voicemail.VoicemailService
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.ui.presentation.TransitionsMediator
import com.weltevan.toolbox.AbstractMICInitializer
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.subscription.InAppManager
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.network.NetworkStatusService
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.PemUtils

object MICInitializer : AbstractMICInitializer() {

    /**
     * Null whenever no headset receiver is registered; register and unregister check it, so this
     * receiver is registered at most once at a time.
     */
    private var headsetReceiver : BTHeadsetChangedReceiver? = null
    const val CALL_NOTIFICATION_ID = 1000

    /**
     * Plain flags read and written only through the overrides below.
     */
    private var isHeadsetOn = false
    private var isWeakNetwork = false

    /**
     * Ringer mode saved when a cellular call starts ringing, or -1 when nothing is saved;
     * setLastRingMode restores it and puts it back to -1.
     */
    var lastRingMode = -1

    override fun isHeadsetOn(): Boolean {
        return isHeadsetOn
    }

    override fun setHeadsetOn(headsetOn: Boolean) {
        isHeadsetOn = headsetOn
    }

    override fun isWeakNetwork(): Boolean {
        return isWeakNetwork
    }

    override fun setWeakNetwork(weakNetwork: Boolean) {
        isWeakNetwork = weakNetwork
    }

    /**
     * Turns off the speakerphone and sets MODE_NORMAL before any service starts, so no audio state
     * left over from an earlier run carries into startup.
     */
    fun performInitialization(app: Application) {
        PemUtils.checkPemFileExist()

        val audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.isSpeakerphoneOn = false
        audioManager.mode = AudioManager.MODE_NORMAL

        DspParamsSyncService.shared
        HistoryService.getSharedInstance()
        VoicemailService.sharedInstance
        CallRatingService.sharedInstance
        SubscriptionService.sharedInstance
        ContactsService.sharedInstance
        ContactsSyncService.shared
        SCVoipClient.shared
        CallTrackingService.sharedInstance

        val appContext = app.applicationContext
        InAppManager.initBilling(appContext)

        NetworkStatusService.getShared()

        LiveRemoteTuningService.shared
        ReachabilityNotificationManager.shared
        WeakNetworkNotificationsService.shared
    }

    fun startMIC(context: Context) {
        TransitionsMediator.startMIC(context)
    }

    /**
     * Communication mode is set before any SCO routing, and the receivers are registered last, so
     * broadcasts only arrive once the call's audio is set up.
     */
    override fun handleCallStarted() {
        Logger.d("App", "Call Started")
        val am = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.mode = AudioManager.MODE_IN_COMMUNICATION

        // Re-apply the current voice call volume
        val streamType = AudioManager.STREAM_VOICE_CALL
        val volume = am.getStreamVolume(streamType)
        am.setStreamVolume(streamType, volume, 0)

        // Start Bluetooth
        if (isBluetoothHeadsetConnected()) {
            Logger.d("App", "Bluetooth headset connected")
            // SCO is restarted only when it is not already on; stopping before starting makes the
            // start begin from a stopped state.
            if (!am.isBluetoothScoOn) {
                am.isBluetoothScoOn = true
                am.stopBluetoothSco()
                am.startBluetoothSco()
            }
        }
        registerBTHeadSetReceiver()
        registerPhoneStateReceiver()
    }

    /**
     * Acts only when the speakerphone is off, a headset is connected and SCO is not on yet, so it
     * never takes audio away from the speaker.
     */
    override fun handleResumeScoFromSpeaker() {
        val am = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (!am.isSpeakerphoneOn) {
            if (isBluetoothHeadsetConnected()) {
                if (!am.isBluetoothScoOn) {
                    Logger.d("App", "Bluetooth headset connected, start bluetooth sco")
                    am.isBluetoothScoOn = true
                    am.stopBluetoothSco()
                    am.startBluetoothSco()
                }
            }
        }
    }

    /**
     * False on devices with no Bluetooth adapter (null), with Bluetooth off, or with no headset
     * profile in the connected state.
     */
    private fun isBluetoothHeadsetConnected(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
                && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
    }

    /**
     * The receivers are removed before the audio reset, so a late headset or phone-state broadcast
     * cannot re-route audio once the call has ended.
     */
    override fun handleCallTerminated() {
        Logger.d("App", "Call Terminated")
        unRegisterBTHeadSetReceiver()
        unRegisterPhoneStateReceiver()
        val am = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.stopBluetoothSco()
        am.isBluetoothScoOn = false
        am.isSpeakerphoneOn = false
        am.mode = AudioManager.MODE_NORMAL
        val notifyManager = ToolApplication.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifyManager.cancel(CALL_NOTIFICATION_ID)
        // Restores the ringer mode if a cellular call rang during this VoIP call.
        setLastRingMode()
    }

    private fun registerBTHeadSetReceiver() {
        if (headsetReceiver == null) {
            val intentFilter = IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            headsetReceiver = BTHeadsetChangedReceiver()
            ToolApplication.app.registerReceiver(headsetReceiver, intentFilter)
        }
    }

    private fun unRegisterBTHeadSetReceiver() {
        if (headsetReceiver != null) {
            ToolApplication.app.unregisterReceiver(headsetReceiver)
            headsetReceiver = null
        }
    }

    /**
     * Phone-state changes and outgoing cellular calls both go to the same receiver.
     */
    private fun registerPhoneStateReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL)
        ToolApplication.app.registerReceiver(receiver, intentFilter)
    }

    private fun unRegisterPhoneStateReceiver() {
        // unregisterReceiver throws when the receiver is not registered, for example when a call
        // ends without handleCallStarted; that case is only logged.
        try {
            ToolApplication.app.unregisterReceiver(receiver)
        } catch (e: Exception) {
            Logger.w("App", "Unregister PhoneState Receiver Failed...")
        }
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that first touches
     * this object; ringer changes and delayed routing run there.
     */
    val handler = Handler()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Dialing a cellular call ends every VoIP call at once, without looking at the phone
            // state.
            if (intent.action == Intent.ACTION_NEW_OUTGOING_CALL) {
                Logger.d("App", "Receive system outgoing call...")
                terminateAllCalls()
                return
            }

            // Broadcasts that carry no EXTRA_STATE are logged and dropped.
            val extra = intent.extras?.getString(TelephonyManager.EXTRA_STATE) ?: run{
                Logger.d("App", "Receive system incoming call...state is null, ignore")
                return
            }

            Logger.d("App", "Receive system incoming call...state: $extra")

            when (extra) {
                TelephonyManager.EXTRA_STATE_RINGING -> {
                    Logger.d("App", "Receive system incoming call...connecting, start ringing")
                    // The current ringer mode is saved before vibrate is set, so IDLE or call
                    // termination can put it back.
                    handler.post {
                        try {
                            val audioManager = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            lastRingMode = audioManager.ringerMode
                            audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                        }catch (e: Exception) {
                            Logger.e("App", "Set ringer mode to vibrate failed", e)
                        }
                    }
                }
                // A cellular call going off-hook ends every VoIP call.
                TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                    Logger.d("App", "Receive system incoming call...connecting, start terminate all sc calls")
                    terminateAllCalls()
                }
                // After the cellular call ends, the ringer is restored and the active VoIP call's
                // routing is rebuilt: the speaker if it had the speaker enabled, otherwise
                // Bluetooth SCO if a headset is connected.
                TelephonyManager.EXTRA_STATE_IDLE -> {
                    Logger.d("App", "Receive system incoming call...terminated")
                    setLastRingMode()
                    val audioMgr = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // A null active call fails the speaker check and falls through to the headset
                    // branch.
                    val activeCall = SCVoipClient.shared.callClient.activeCall
                    if (activeCall?.isSpeakerEnabled == true)
                    {
                        // Example: speaker enabled with a headset connected waits 1000 ms before
                        // forcing the speaker; with no headset it waits 300 ms.
                        val delayMillis = if (isBluetoothHeadsetConnected()) 1000L else 300L
                        handler.postDelayed({
                            audioMgr.mode = AudioManager.MODE_IN_COMMUNICATION
                            audioMgr.stopBluetoothSco()
                            audioMgr.isBluetoothScoOn = false
                            audioMgr.isSpeakerphoneOn = true
                        }, delayMillis)
                    }
                    else if (isBluetoothHeadsetConnected()) {
                        // With no speaker, a connected headset gets a fresh SCO link: the speaker
                        // is turned off, then SCO is stopped and started.
                        audioMgr.mode = AudioManager.MODE_IN_COMMUNICATION
                        audioMgr.isSpeakerphoneOn = false
                        audioMgr.stopBluetoothSco()
                        audioMgr.startBluetoothSco()
                        audioMgr.isBluetoothScoOn = true
                    }
                }
            }
        }
    }

    /**
     * No-op when nothing is saved.
     */
    private fun setLastRingMode() {
        if (lastRingMode == -1) {
            return
        }

        // The mode is copied and the field cleared before posting, so a second call cannot restore
        // it twice and the posted block uses the saved value.
        val mode = lastRingMode
        lastRingMode = -1
        handler.post {
            try {
                val audioManager = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.ringerMode = mode
            }catch (e: Exception) {
                Logger.e("App", "Set ringer mode to $mode failed", e)
            }
        }
    }

    /**
     * Passes a callback that stops audio to callClient.terminateAllCalls; when that callback runs
     * is up to callClient.
     */
    override fun terminateAllCalls() {
        SCVoipClient.shared.callClient.terminateAllCalls {
            SCVoipClient.shared.audioController.stopAudio()
        }
    }

    /**
     * Registered only for the span of a call; it re-routes audio to SCO when a headset connects
     * and keeps the isHeadsetOn flag current.
     */
    private class BTHeadsetChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    // A missing extra reads as 0, which is BluetoothProfile.STATE_DISCONNECTED, so
                    // it is handled as a disconnect.
                    val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
                    val am = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    when (state) {
                        // On connect, SCO is restarted in communication mode and the flag is set;
                        // connecting and disconnecting states fall through unhandled.
                        BluetoothProfile.STATE_CONNECTED -> {
                            am.mode = AudioManager.MODE_IN_COMMUNICATION
                            am.isBluetoothScoOn = true
                            am.stopBluetoothSco()
                            am.startBluetoothSco()
                            Logger.d("App", "bt headset pull in")
                            setHeadsetOn(true)
                        }
                        // On disconnect only the flag is cleared, and the audio routing is left
                        // unchanged.
                        BluetoothProfile.STATE_DISCONNECTED -> {
                            Logger.d("App", "bt headset pull out")
                            setHeadsetOn(false)
                        }
                    }
                }
            }
        }
    }
}
