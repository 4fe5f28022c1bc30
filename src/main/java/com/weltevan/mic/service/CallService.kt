/*
 * Runs a foreground service that keeps a call notification up for the current call in
 * DialingHelper, and stops itself when that call ends. Callers use the companion start(), which
 * sends ACTION_START through startForegroundService. onCreate attaches an observer to the call,
 * and onStartCommand then posts the notification; for incoming calls it also starts the ringtone
 * and vibration. The observer refreshes a duration notification on each tick and calls stop() on
 * termination. stopSelf() leads to onDestroy, which detaches the observer and silences the
 * ringtone and vibration.
 */
package com.weltevan.mic.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.core.content.ContextCompat

import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.calling.CallPushNotificationsManager
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.RingtoneUtil

import org.apache.commons.lang3.time.DurationFormatUtils

class CallService : Service() {

    companion object {
        private const val TAG = "CallService"
        private const val ACTION_START = "com.weltevan.mic.ACTION_START"
        private const val ACTION_STOP = "com.weltevan.mic.ACTION_STOP"

        fun start(context: Context) {
            val intent = Intent(context, CallService::class.java)
                    .setAction(ACTION_START)
            ContextCompat.startForegroundService(context, intent)
        }
    }

    private val callObserver = object : SCCall.SCCallObserver() {
        override fun call(call: SCCall, state: SCCall.SCCallState) {
            Logger.d(TAG, "Receive call status changed: ${state.callStateEnum.description()}")
            // Only the Terminated state ends the service; every other state change is just logged.
            if (call.state.callStateEnum == SCCall.SCCallStateEnum.Terminated) {
                stop()
            }
        }

        override fun call(call: SCCall, durationInterval: Long) {
            // Negative intervals are clamped to zero before formatting, so -5 gives "00:00:00" and
            // 3725000 ms gives "01:02:05".
            val duration = if (durationInterval < 0L) 0L else durationInterval
            DurationFormatUtils.formatDuration(duration, "HH:mm:ss").also {
                CallPushNotificationsManager.sharedInstance
                        .sendCallDurationNotification(DialingHelper.call?.number?:"", it)
            }
        }
    }

    /**
     * 当Service每次通过startService方法启动的时候该方法都会被调用(如果服务尚在运行期间，只有该方法会被调用。)
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // After a sticky restart the intent is null, so neither branch runs and the service stays
        // in whatever state it was in.
        when (intent?.action) {
            ACTION_START -> start()
            ACTION_STOP -> stop()
        }

        // Service.START_STICKY：Service 在运行时被系统 Kill 掉后，系统会尝试重建它，并以 null Intent 再次调用 onStartCommand()
        return START_STICKY
    }

    private fun start() {
        Logger.d(TAG, "Start Call Service...")

        // A null call counts as outgoing. Both branches use notification id 1000, which stop()
        // cancels.
        if (DialingHelper.call?.incoming == true) {
            // 来电
            startForeground(1000,
                    CallPushNotificationsManager.getInstance().getCallNotification(DialingHelper.call?.number?:"", true))

            // 播放铃声及振动
            RingtoneUtil.startAlarm(ToolApplication.getApp())
            RingtoneUtil.vibrate(longArrayOf(100L, 200L, 300L, 400L), 2)
        } else {
            startForeground(1000, CallPushNotificationsManager.getInstance()
                    .getCallNotification(DialingHelper.call?.number?:"", false))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The observer is bound to the call that exists at creation time; with no call, nothing is
        // attached.
        DialingHelper.call?.addCallObserver(callObserver)
    }

    /**
     * 当Service不再使用的时候，我们就需要在Service所在的进程中通过调用stopService方法或者Service本身的stopSelf方法进而将其停止运行并销毁
     * 如果该Service同时运行着onBind方法，则在停止运行之后，其所被绑定到的Client组件就会被强制断开并执行ServiceConnection对象中的
     * onServiceDisconnect方法。
     */
    private fun stop() {
        Logger.d(TAG, "Stop Call Service...")
        (ToolApplication.getApp().getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager).cancel(1000)
        // Removing the foreground notification before stopSelf() means onDestroy runs with no call
        // notification left.
        stopForeground(true)
        stopSelf()
    }

    override fun onDestroy() {
        DialingHelper.call?.removeCallObserver(callObserver)

        // This undoes the ringtone and vibration begun in start() for incoming calls.
        RingtoneUtil.stopAlarm()
        RingtoneUtil.cancelVibrate()
        super.onDestroy()
    }

    /**
     * 在使用bindService方法绑定至该Service之后执行的回调方法，通过该方法的返回值，bindService方法中的ServiceConnection对象
     * 可以获取到该回调的返回值。
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
