/*
 * Provides event ids, device details and session tracking on Android. Event ids come from a
 * counter kept in private shared preferences, so numbering continues across app restarts. A
 * session id is the wall-clock time in milliseconds when the session began. The object subscribes
 * itself to the event bus when it is created. When the app goes to the background, it first
 * signals the end of the session on sessionEndedStream and then starts a new session id.
 */
package com.weltevan.toolbox.tracking.in_house

import android.app.Activity
import android.os.Build
import android.provider.Settings

import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.carrier.Carrier
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.extension.saveInt
import com.weltevan.toolbox.util.ActivityLifecycleCallbackImpl
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.Date
import java.util.Locale

class InHouseTrackingDataSourceImpl : InHouseTrackingDataSource {

    /**
     * Set when the object is created and changed only by the background handler, so it stays the
     * same for every event in one foreground period.
     */
    override var sessionId: Long = generateSessionId()
        private set

    private val sessionEndedSubject = PublishSubject.create<Any>()
    override val sessionEndedStream: Observable<Any>
        get() = sessionEndedSubject

    init {
        Logger.d(TAG, "InHouseTrackingDataSourceImpl initialized")
        // Registering is what lets the bus deliver AppStatusEvent to the @Subscribe handler below;
        // without it the session would never roll over.
        BusProvider.bus.register(this)
    }

    /**
     * Read again on each access; falls back to "-" when the platform returns null, so the value is
     * never null.
     */
    override val deviceId: String
        get() = Settings.Secure.getString(
            ToolApplication.app.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: "-"

    override val appVersion: String
        get() = BuildConfiguration.versionName

    override val deviceManufacturer: String
        get() {
            return Build.MANUFACTURER
        }

    override val deviceModel: String
        get() {
            return Build.MODEL
        }

    override val osVersion: String
        get() {
            // This is the API level as a number string, for example "30", not the release name.
            return Build.VERSION.SDK_INT.toString()
        }

    override val osName: String
        get() = "Android"

    override val language: String
        get() {
            // The language name in the default locale's own display form, for example "English".
            return Locale.getDefault().displayLanguage.toString()
        }

    override val carrier: String?
        get() = Carrier.getName()

    private val sharedPreferences
        get() = ToolApplication.app.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE)

    // Going to the background ends the current session and starts a new one
    @Subscribe
    fun onReceiveAppStatusEvent(event: ActivityLifecycleCallbackImpl.AppStatusEvent) {
        if (event == ActivityLifecycleCallbackImpl.AppStatusEvent.BACKGROUND) {
            Logger.d(TAG, "Handled moving to background")

            // Emitting before replacing the id means subscribers reacting to the end of the
            // session still read the id of the session that just ended.
            sessionEndedSubject.onNext(Any())
            sessionId = generateSessionId()
        }
    }

    /**
     * Returns the stored value and saves value plus one. On a fresh install the first call returns
     * 0 and stores 1, and the next call returns 1.
     */
    override fun generateEventId(): Int {
        val eventId = sharedPreferences.getInt(EVENT_ID_KEY, 0)
        sharedPreferences.saveInt(EVENT_ID_KEY, eventId + 1)

        Logger.d(TAG, "Generated new event id: $eventId")
        return eventId
    }

    private fun generateSessionId(): Long {
        // Milliseconds since the epoch, so a later session gets a larger id than an earlier one.
        val sessionId = Date().time

        Logger.d(TAG, "Generated new session id: $sessionId")
        return sessionId
    }

    companion object {
        private const val TAG = "InHouseTrackingDataSourceImpl"

        private const val PREF_NAME: String = "InHouseTracking"
        private const val EVENT_ID_KEY = "event_id"
    }
}
