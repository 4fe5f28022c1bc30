/*
 * Singleton that reports whether the microphone and notification permissions are granted and opens
 * the permission screen. After opening the screen, it waits on the bus for a CompletionEvent, then
 * unregisters and runs the stored callback. Only one callback is held at a time, so a second
 * createPermissionsScreen call replaces the first. Bus registration errors are printed rather than
 * thrown.
 */
package com.weltevan.mic.bl.permissions

import android.Manifest
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.weltevan.mic.ui.permission.PermissionActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.PermissionUtil
import com.squareup.otto.Subscribe

object PermissionManager {

    enum class PermissionEvent {
        PermissionManagerRequiredPermissionsChanged,
        PermissionManagerMicrophonePermissionGranted,
        PermissionManagerNotificationsPermissionGranted,
    }

    val microphonePermissionGranted: Boolean
        get() = PermissionUtil.checkHasPermission(ToolApplication.app, Manifest.permission.RECORD_AUDIO)

    val notificationsPermissionGranted: Boolean
        get() = NotificationManagerCompat.from(ToolApplication.app).areNotificationsEnabled()

    /**
     * This is true only when both the microphone and the notification permission are granted.
     */
    val requiredPermissionsGranted: Boolean
        get() = microphonePermissionGranted && notificationsPermissionGranted

    fun createPermissionsScreen(context: Context, completion: (() -> Unit)? = null) {
        // The callback is stored before registering, so an event delivered right after
        // registration finds it.
        this.completion = completion
        try {
            BusProvider.bus.register(this)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        PermissionActivity.startActivity(context)
    }

    private var completion: (() -> Unit)? = null

    @Subscribe
    fun receiveCompletionEvent(event: CompletionEvent) {
        // Unregistering comes before the callback, so a new createPermissionsScreen call made from
        // inside it can register again. The callback stays stored afterwards.
        cleanup()
        completion?.invoke()
    }

    fun cleanup() {
        try {
            BusProvider.bus.unregister(this)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    enum class CompletionEvent { COMPLETION }
}
