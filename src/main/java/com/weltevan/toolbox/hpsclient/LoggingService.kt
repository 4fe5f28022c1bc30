/*
 * Builds dated log file names and paths under the directory from FileUtils.logFileDir(), and
 * composes the feedback message body. BuildConfiguration.environment drives the choices: it picks
 * the file name prefix, whether the environment name appears in the message, and the subdomain of
 * the Homer link. That link is added only outside PROD and only when lastCallId holds a non-empty
 * value. Callers share the companion's sharedInstance.
 */
package com.weltevan.toolbox.hpsclient

import android.content.Context
import android.os.Build
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.util.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds log file names and paths and the feedback message body
 */
class LoggingService {
    companion object {
        private const val TAG = "LoggingService"
        val sharedInstance = LoggingService()
    }

    private var lastCallId: String? = null
    /**
     * Date-only pattern, so every call on the same local calendar day gives the same file name.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun getLogName(): String {
        // For example, in QA the name is "ToneHarbor_qa_" plus the formatted day plus ".log". Any
        // unlisted environment gets no prefix at all.
        return getLogNamePrefix() + sdf.format(Date()) + getLogNameSuffix()
    }

    fun getLogFileURI(): String {
        return FileUtils.logFileDir() + File.separator + getLogName()
    }

    fun getAgoraLogFileURI(): String {
        // Fixed name, not dated, unlike getLogFileURI.
        return FileUtils.logFileDir() + File.separator + "agora-rtc.log"
    }

    fun getLogNamePrefix(): String {
        return when (BuildConfiguration.environment) {
            "STAGING" -> "ToneHarbor_staging_"
            "QA" -> "ToneHarbor_qa_"
            "PROD" -> "ToneHarbor_prod_"
            else -> ""
        }
    }

    fun getLogNameSuffix(): String {
        return ".log"
    }

    fun getFeedbackMessageBody(context: Context): String {
        // PROD adds no environment label; other environments add their name followed by a space.
        val cloudEnv = if (BuildConfiguration.environment == "PROD") "" else BuildConfiguration.environment + " "
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        var msgBody = "\n\n" + "_____________\n" +
                Build.MODEL + " - Android " + Build.VERSION.RELEASE +
                " \n" + "Logs from ToneHarbor " + cloudEnv + " v" + packageInfo.versionName + " (" + packageInfo.versionCode + ")" + " attached"
        // This goes through sharedInstance rather than this, so it reads the singleton's
        // lastCallId even if called on another instance.
        val lastCallHomerLink = sharedInstance.homerLinkForTheLastCall()
        if (lastCallHomerLink != null && BuildConfiguration.environment != "PROD") {
            msgBody = "$msgBody\n\nHomer link to the last call: $lastCallHomerLink\n"
        }
        return msgBody
    }

    private fun homerLinkForTheLastCall(): String? {
        // A null or empty id means there is no call to link, so no link line is added.
        if (lastCallId == null || lastCallId!!.isEmpty()) {
            return null
        }
        val cloudEnv = when (BuildConfiguration.environment) {
            "STAGING" -> "stage."
            "QA" -> "qa."
            "PROD" -> ""
            else -> {
                // Kotlin assert throws only when JVM assertions are enabled; otherwise an unknown
                // environment just yields null.
                assert(false) { "This environment is not supported" }
                return null
            }
        }
        // The environment prefix follows "homer." and the call id is quoted inside search_callid.
        return ("https://homer." + cloudEnv
                + "toneharbor.example/#/result?query=(trancall:'true',search_callid:'"
                + lastCallId + "')")
    }

}
