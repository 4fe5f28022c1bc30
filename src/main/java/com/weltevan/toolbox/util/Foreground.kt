/*
 * A singleton that counts started activities. init creates it and registers it once for the
 * Application's lifecycle callbacks, and get throws until that has happened. It reports foreground
 * while the count is above zero. It calls every listener when the count rises from 0 to 1 and when
 * it falls back to 0, so switching between screens of the app notifies nobody.
 */
package com.weltevan.toolbox.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells whether the app has a started activity, and tells listeners when the app comes to the
 * foreground or goes to the background. init(app) must run before get().
 */
class Foreground private constructor() : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    /**
     * Returned by addListener; unbind removes the listener again.
     */
    interface Binding {
        fun unbind()
    }

    companion object {
        private var instance: Foreground? = null

        fun init(application: Application): Foreground {
            // Only the first call creates and registers an instance. A later call, even with
            // another Application, returns the existing instance and registers nothing.
            return instance ?: Foreground().also {
                instance = it
                application.registerActivityLifecycleCallbacks(it)
            }
        }

        fun get(): Foreground {
            return instance ?: throw IllegalStateException("Foreground is not initialised, call init(application) first")
        }
    }

    /**
     * Listeners are notified over a snapshot, so a listener that unbinds or adds itself during a
     * callback neither throws nor disturbs the others.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var startedActivities = 0

    val isForeground: Boolean
        get() = startedActivities > 0

    val isBackground: Boolean
        get() = !isForeground

    /**
     * The same listener added twice is stored twice and notified twice; each unbind removes one
     * copy.
     */
    fun addListener(listener: Listener): Binding {
        listeners.add(listener)
        return object : Binding {
            override fun unbind() {
                listeners.remove(listener)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (startedActivities == 1) {
            listeners.forEach { it.onBecameForeground() }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Without this guard, an unmatched stop would push the count below zero, and the next
        // start would not report foreground.
        if (startedActivities > 0) {
            startedActivities--
            if (startedActivities == 0) {
                listeners.forEach { it.onBecameBackground() }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
