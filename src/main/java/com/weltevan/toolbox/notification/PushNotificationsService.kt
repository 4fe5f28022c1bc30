/*
 * Keeps this device's push-token record on the backend in step with the current Firebase token and
 * the signed-in user, and acknowledges incoming push messages. registerDeviceEntity first finds a
 * matching record, either from the cache or by listing the user's devices. It then creates a
 * record when none matches or updates the one it found, and each step reports through a completion
 * that carries a PushNotificationsServiceError or null. The found or created record is cached in
 * device and shared by update and unregister, so registration must have succeeded before
 * unregister has anything to delete. handle records a tracking event and then acknowledges
 * receipt.
 */
package com.weltevan.toolbox.notification

import android.provider.Settings
import com.google.firebase.iid.FirebaseInstanceId
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.TelephonyAPI
import com.weltevan.toolbox.model.Device
import com.weltevan.toolbox.model.PushNotificationReceipt
import com.weltevan.toolbox.model.PushTokenType
import com.weltevan.toolbox.notification.PushNotificationsService.PushNotificationsServiceError.*
import com.weltevan.toolbox.util.Logger

internal class PushNotificationsService {

    /**
     * Cached backend record for this device. It stays null until getDeviceEntity finds a record or
     * createDeviceEntity succeeds, and a successful or forced unregister sets it back to null.
     */
    private var device: Device? = null

    enum class PushNotificationsServiceError {
        UNKNOWN,
        WRONG_DEVICE_ID,
        TOKEN_NOT_FOUND,
        HARDWARE_ID_IS_EMPTY,
        ALREADY_SUBSCRIBED
    }

    /**
     * Recomputed on every read, so a change to the UseAgora setting shows up in the next lookup or
     * update. Its value is what gets stored in a device's pushTokenType and compared against it.
     */
    private val pushTokenType: PushTokenType
        get() {
            return if (SettingsService.AppConfiguration.UseAgora.isEnabled()) {
                PushTokenType.GoogleAgora
            } else {
                PushTokenType.Google
            }
        }

    fun registerDeviceEntity() {
        Logger.d(TAG, "Register device entity...")
        // The user id is only checked for presence here; createDeviceEntity reads it again itself.
        val userId = UserService.authorizedUserID
        if (userId == null) {
            Logger.e(TAG, "Register device entity... Skipped: user is not authorized")
            return
        }

        getDeviceEntity { device, error ->
            if (error != null) {
                Logger.e(TAG, "Register device entity... Attempt failed: couldn't get device entity with error ${error!!.name}")
            } else {

                // Shared completion for both create and update. It only logs, so callers of
                // registerDeviceEntity never learn whether registration failed.
                val cb = fun(error: PushNotificationsServiceError?) {
                    if (error == null) {
                        Logger.d(TAG, "Register device entity... Device successfully updated")
                    } else {
                        Logger.d(TAG, "Register device entity... Attempt failed: couldn't update device with error ${error!!.name}")
                    }
                }

                // This must be assigned before updateDeviceEntity runs, because that method reads
                // the cached field rather than taking the device as an argument. A null here
                // leaves the cache empty for createDeviceEntity to fill.
                this.device = device
                if (device == null) {
                    Logger.d(TAG, "Register device entity... Device is empty: create new")
                    createDeviceEntity(cb)
                } else {
                    Logger.d(TAG, "Register device entity... Device is not empty: update existing")
                    updateDeviceEntity(cb)
                }
            }
        }
    }

    private fun getDeviceEntity(completion: (device: Device?, error: PushNotificationsServiceError?) -> Unit) {
        Logger.d(TAG, "Requesting device entity...")
        // When a device is cached, the network lookup is skipped, so a refreshed token is only
        // caught later by the field comparison in updateDeviceEntity.
        if (device == null) {
            val deviceToken = FirebaseInstanceId.getInstance().token
            if (deviceToken == null) {
                Logger.d(TAG, "Requesting device entity... Skipped: push token is not found")
                completion(null, TOKEN_NOT_FOUND)
                return
            }

            val idString = Settings.Secure.getString(ToolApplication.getApp().contentResolver, Settings.Secure.ANDROID_ID)
            if (idString == null) {
                Logger.e(TAG, "Requesting device entity... Failed: hardwareId is empty")
                completion(null, WRONG_DEVICE_ID)
                return
            }

            // Read once before the request so that every record in the response is compared
            // against the same token type.
            val pushTokenType = this.pushTokenType
            TelephonyAPI.getDevicesForMe { response, throwable ->

                if (response != null) {
                    Logger.d(TAG, "Requesting device entity... Done")
                    var device: Device? = null
                    // A record matches only if its hardware id, token, package name and token type
                    // all equal this device's, and the first match wins. For example, a record
                    // with the right token but type Google while Agora is enabled does not match,
                    // so a new record gets created.
                    for (d in response) {
                        if (d.hardwareId == idString &&
                                d.pushToken == deviceToken &&
                                d.pushApplicationId == ToolApplication.getApp().packageName &&
                                d.pushTokenType == pushTokenType.value) {
                            device = d
                            break
                        }
                    }

                    // Finding no match is not an error: completion receives (null, null) and the
                    // caller creates a record.
                    completion(device, null)
                } else {
                    if (throwable != null) {
                        Logger.d(TAG, "Requesting device entity... Failed with error: ${throwable!!.message}")
                        completion(null, UNKNOWN)
                    } else {
                        Logger.d(TAG, "Requesting device entity... Failed with error: unknown")
                        completion(null, UNKNOWN)
                    }
                }
            }
        } else {
            Logger.d(TAG, "Requesting device entity... Skipped: found cached device")
            completion(device, null)
        }
    }

    private fun createDeviceEntity(completion: (error: PushNotificationsServiceError?) -> Unit) {
        Logger.d(TAG, "Creating device entity...")
        val deviceToken = FirebaseInstanceId.getInstance().token
        if (deviceToken == null) {
            Logger.e(TAG, "Creating device entity... Failed: token is empty")
            completion(TOKEN_NOT_FOUND)
            return
        }

        val userId = UserService.authorizedUserID
        if (userId == null) {
            Logger.e(TAG, "Creating device entity... Failed: userId is empty")
            completion(UNKNOWN)
            return
        }

        val idString = Settings.Secure.getString(ToolApplication.getApp().contentResolver, Settings.Secure.ANDROID_ID)
        if (idString == null) {
            Logger.e(TAG, "Creating device entity... Failed: hardwareId is empty")
            completion(HARDWARE_ID_IS_EMPTY)
            return
        }

        val device = Device()
        device.userId = userId
        device.hardwareId = idString
        device.pushToken = deviceToken
        device.pushTokenType = pushTokenType.value
        device.pushApplicationId = ToolApplication.getApp().packageName
        device.sandboxEnvironment = false

        TelephonyAPI.createDeviceForMe(device) { response, throwable ->
            if (response != null) {
                Logger.d(TAG, "Creating device entity... Done")
                // The server's returned record is cached instead of the local one, so later
                // updates and deletes have its id.
                this.device = response
                completion(null)
            } else {
                Logger.e(TAG, "Creating device entity... Failed with error: ${throwable?.message}")
                completion(UNKNOWN)
            }
        }
    }

    private fun updateDeviceEntity(completion: (error: PushNotificationsServiceError?) -> Unit) {
        Logger.d(TAG, "Updating device entity...")

        // A cached record without an id cannot be addressed on the server, so it is handled the
        // same way as a missing record.
        val deviceId = device?.id
        if (device == null || deviceId == null) {
            Logger.e(TAG, "Updating device entity... Failed: deviceId wasn't found")
            completion(WRONG_DEVICE_ID)
            return
        }

        val deviceToken = FirebaseInstanceId.getInstance().token
        if (deviceToken == null) {
            Logger.e(TAG, "Updating device entity... Failed: token not found")
            completion(TOKEN_NOT_FOUND)
            return
        }

        // Nothing is sent when both token and token type already match, such as the same token
        // after a restart. A changed token or a toggled UseAgora setting makes the update go
        // ahead.
        if (device?.pushToken == deviceToken && device?.pushTokenType == pushTokenType.value) {
            Logger.d(TAG, "Updating device entity... Skipped: Device token and environment are the same, don't need to update")
            completion(null)
            return
        }

        val idString = Settings.Secure.getString(ToolApplication.getApp().contentResolver, Settings.Secure.ANDROID_ID)
        if (idString == null) {
            Logger.e(TAG, "Updating device entity... Failed: hardwareId is empty")
            completion(HARDWARE_ID_IS_EMPTY)
            return
        }

        // The cached record is changed in place before the request, so it keeps the new values
        // even if the update fails.
        if (device != null) {
            device!!.pushToken = deviceToken
            device!!.sandboxEnvironment = false
            device!!.hardwareId = idString
            device!!.pushTokenType = this.pushTokenType.value
        }

        TelephonyAPI.updateDeviceEntity(device!!.id!!, device!!) { response, throwable ->
            if (response != null) {
                Logger.d(TAG, "Updating device entity... Done")
                completion(null)
            } else {
                Logger.e(TAG, "Updating device entity... Failed with error: ${throwable?.message}")
                completion(UNKNOWN)
            }
        }
    }

    /**
     * completion runs on every path: at once when there is nothing to delete, otherwise from the
     * delete callback whatever its outcome.
     */
    fun unregisterDeviceEntity(force: Boolean = false, completion: (() -> Unit)? = null) {
        Logger.d(TAG, "Unregistering device entity, force = ${force}...")
        val device = this.device
        if (device == null) {
            Logger.e(TAG, "Unregistering device entity... Skipped: device entity is not found")
            completion?.invoke()
            return
        }

        val deviceId = this.device?.id
        if (this.device == null || deviceId == null) {
            Logger.e(TAG, "Unregistering device entity... Failed: deviceId wasn't found")
            completion?.invoke()
            return
        }

        TelephonyAPI.deleteDevice(this.device!!.id!!) { error ->
            if (error == null) {
                Logger.d(TAG, "Unregistering device entity... Done: device entity successfully deleted")
                // The cache is cleared only on success, so a failed delete can be retried with the
                // same id.
                this.device = null
            } else {
                Logger.e(TAG, "Unregistering device entity... Failed to delete device entity with error: ${error!!.message}")
            }

            completion?.invoke()
        }

        // force drops the cache right after issuing the delete, without waiting for its result, so
        // the next registration starts a fresh lookup even if deletion fails.
        if (force) {
            this.device = null
        }
    }

    private fun acknowledgePushNotificationReceipt(payload: Map<String, Any>) {
        Logger.d(TAG, "Acknowledging push notification receipt...")
        // The id must be a non-empty String. A missing key, a value of another type or an empty
        // string ends the method here without contacting the server.
        val id = payload["message_id"] as? String
        if (id.isNullOrEmpty()) {
            Logger.e(TAG, "Acknowledging push notification receipt... Failed to find id")
            return
        }

        Logger.d(TAG, "Acknowledging push notification receipt... Found id: $id")
        val receipt = PushNotificationReceipt()
        receipt.id = id
        TelephonyAPI.acknowledgePushNotificationReceipt(receipt) { error ->
            if (error == null) {
                Logger.d(TAG, "Acknowledging push notification receipt for id $id... Done")
            } else {
                Logger.e(TAG, "Acknowledging push notification receipt for id $id... Failed with error: ${error.message}")
            }
        }

        // This is logged as soon as the request call returns, whatever the acknowledgement result
        // turns out to be.
        Logger.d(TAG, "Acknowledging push notification receipt for id $id... Exit")
    }

    /**
     * Tracking happens before acknowledgement. A read-only Map<String, String> is accepted here
     * where Map<String, Any> is expected.
     */
    fun handle(payload: Map<String, String>) {
        val event = PushNotificationsTracking(PushNotificationsTracking.Event.PUSH_NOTIFICATION_RECEIVED, payload)
        event.track()
        acknowledgePushNotificationReceipt(payload)
    }

    companion object {
        /**
         * This single shared instance holds the cached device, so register and unregister must
         * both go through it to see the same record.
         */
        val sharedInstance = PushNotificationsService()
        private const val TAG = "PushNotificationHandler"
    }
}
