/*
 * Keeps the user's voicemail greeting in step with the telephony server. reload fetches the
 * current greeting, uploadGreeting sends a recorded file, and resetGreetingToDefault sends a
 * placeholder file. Each result is mirrored in customGreeting, which is null whenever the server
 * reports the default greeting, so isDefaultGreeting follows it. Results reach callers only
 * through the optional completions. Construction deletes leftover greeting files from external
 * storage when write permission has been granted.
 */
package com.weltevan.mic.bl.voicemail.greeting

import android.Manifest
import android.content.Context
import android.os.Environment
import com.weltevan.mic.model.CustomGreeting
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.TelephonyAPI
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.PermissionUtil
import java.io.File

class VoicemailGreetingHelper {

    companion object {
        private const val TAG = "VoicemailGreetingHelper"
    }

    //region public properties

    var customGreeting: CustomGreeting? = null

    // The default greeting is in use whenever no custom greeting is set
    var isDefaultGreeting = false
        get() = customGreeting == null

    /**
     * True from the start of reload until its callback runs. Upload and reset do not touch it.
     */
    var isReloadingGreeting = false

    init {
        clearOldGreetings()
    }

    //endregion

    //region public methods

    fun reload(completion: ((VoicemailGreetingHelperError?) -> Unit)?) {
        // A successful fetch replaces customGreeting, and any failure clears it, so the greeting
        // then reads as default.
        Logger.d(TAG, "Reloading custom voicemail greeting... Starting")
        isReloadingGreeting = true
        TelephonyAPI.getVMGreetingForMe { vmgResponse, e ->
            isReloadingGreeting = false
            if (vmgResponse != null) {
                // isDefault is nullable, so both null and false are treated as a custom greeting.
                customGreeting = if (vmgResponse.isDefault == true) null else CustomGreeting(vmgResponse)
                Logger.d(TAG, "Reloading custom voicemail greeting... Done")
                completion?.invoke(null)
            } else {
                Logger.e(TAG, "Reloading custom voicemail greeting... HPS request failed with error: ${e?.message}")
                // A null response with no exception is reported as UNKNOWN.
                val error = if (e != null) VoicemailGreetingHelperError.FETCH_FAILURE else VoicemailGreetingHelperError.UNKNOWN
                customGreeting = null
                completion?.invoke(error)
            }
        }
        Logger.d(TAG, "Reloading custom voicemail greeting... Exit")
    }

    fun uploadGreeting(url: String, completion: ((VoicemailGreetingHelperError?) -> Unit)?) {
        Logger.d(TAG, "Uploading of recorded voicemail greeting message... Starting")
        TelephonyAPI.putVMGreetingForMe(url) { vmgResponse, e ->
            val file = File(url)
            if (file.exists() && file.isFile()) {
                file.delete()
            }
            when {
                // The exception is checked before the response, so an error wins even if a
                // response also arrived.
                e != null -> {
                    Logger.e(TAG, "Uploading of recorded voicemail greeting message... Failed with error: ${e.message}")
                    completion?.invoke(VoicemailGreetingHelperError.UPLOAD_FAILURE)
                }
                vmgResponse != null -> {
                    customGreeting = if (vmgResponse.isDefault == true) null else CustomGreeting(vmgResponse)
                    Logger.d(TAG, "Uploading of recorded voicemail greeting message... Done")
                    completion?.invoke(null)
                }
                else -> {
                    Logger.e(TAG, "Uploading of recorded voicemail greeting message... Failed with unknown error")
                    completion?.invoke(VoicemailGreetingHelperError.UNKNOWN)
                }
            }
        }
        Logger.d(TAG, "Uploading of recorded voicemail greeting message... Exit")
    }

    fun resetGreetingToDefault(completion: ((VoicemailGreetingHelperError?) -> Unit)?) {
        Logger.d(TAG, "Resetting greeting to default... Starting")
        // The placeholder file is created once at the root of external storage and reused. If
        // creation throws, RESET_FAILURE is reported and no request is sent.
        val file = File(Environment.getExternalStorageDirectory(), "emptyFile.wav")
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: Exception) {
                Logger.e(TAG, "Resetting greeting to default... Failed with error: ${e.localizedMessage}")
                completion?.invoke(VoicemailGreetingHelperError.RESET_FAILURE)
                return
            }
        }
        // The response body is ignored. Only the absence of an exception counts as success, which
        // clears customGreeting.
        TelephonyAPI.putVMGreetingForMe(file.absolutePath, true) { _, e ->
            when {
                e == null -> {
                    customGreeting = null
                    Logger.d(TAG, "Resetting greeting to default... Done")
                    completion?.invoke(null)
                }
                else -> {
                    Logger.e(TAG, "Resetting greeting to default... Failed with error: ${e.message}")
                    completion?.invoke(VoicemailGreetingHelperError.RESET_FAILURE)
                }
            }
        }
        Logger.d(TAG, "Resetting greeting to default... Exit")
    }

    //endregion

    //region private methods

    private fun clearOldGreetings() {
        Logger.d(TAG, "Clearing temporary greetings directory...")
        // Without write permission, nothing is deleted and construction simply continues.
        if (!PermissionUtil.checkHasPermission(ToolApplication.app as Context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.d(TAG, "Clearing temporary greetings directory... Exit did't have storage permission")
            return
        }
        try {
            val files = Environment.getExternalStorageDirectory().listFiles()
            // Only plain files at the root of external storage whose names start with "greeting"
            // are removed, and delete results are ignored. A null listing is skipped, and
            // exceptions are logged rather than thrown, so construction never fails here.
            files?.filter { it.isFile && it.name.startsWith("greeting") }
                ?.forEach { it.delete() }
            Logger.d(TAG, "Clearing temporary greetings directory... Done")
        } catch (e: Exception) {
            Logger.e(TAG, "Clearing temporary greetings directory... Failed with error: ${e.localizedMessage}")
        }
    }

    //endregion
}
