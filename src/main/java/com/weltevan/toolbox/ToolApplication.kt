/*
 * Base Application that subclasses complete with app-specific ids, icons, the DI component,
 * initializers and navigation actions, while it runs process-wide setup and offers shared UI
 * helpers. onCreate publishes the instance through the companion, registers activity lifecycle
 * callbacks, sends XLog output to logcat and dated files, prunes old log files, then registers
 * whichever trackers are available. One progress dialog is shared across activities, the alert
 * helpers silently skip a null context, and userAgent is built from package info.
 */
package com.weltevan.toolbox

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.multidex.MultiDex
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.ClassicFlattener
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.file.FilePrinter
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.di.components.AppComponent
import com.weltevan.toolbox.hpsclient.LoggingService
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.tracking.AppsFlyerTrackingInterface
import com.weltevan.toolbox.tracking.FacebookTrackingInterface
import com.weltevan.toolbox.tracking.UXCamTrackingInterface
import com.weltevan.toolbox.tracking.in_house.InHouseTrackingInterface
import com.weltevan.toolbox.util.ActivityLifecycleCallbackImpl
import com.weltevan.toolbox.util.DateFileNameGenerator
import com.weltevan.toolbox.util.FileUtils
import com.weltevan.toolbox.util.Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class ToolApplication: Application() {

    companion object {

        const val TAG = "App"

        const val OKHTTP_VERSION = "3.10.0"

        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException, so code
         * running before Application.onCreate, such as content providers or attachBaseContext,
         * cannot use it.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var app: ToolApplication

        /**
         * The property app already compiles to a JVM getter named getApp, so this function needs
         * another JVM name to avoid a clashing signature; Java callers see it as requireApp.
         */
        @JvmName("requireApp")
        fun getApp(): ToolApplication = app

    }

    abstract val applicationId: String

    abstract val launcherIcon: Int

    abstract val notificationIcon: Int

    abstract val applicationComponent: AppComponent

    abstract val hATInitializer: AbstractHATInitializer

    abstract val mICInitializer: AbstractMICInitializer

    abstract fun logout(context: Context? = null)

    abstract fun relogin()

    abstract fun showSubscriptionFlow()

    abstract fun openMobileClient(context: Context)

    abstract fun openDeeplink(deeplinkUri: Uri)

    var currentActivity: FragmentActivity? = null

    override fun onCreate() {
        super.onCreate()

        // Assigned first so the lifecycle callbacks, logging and tracking setup below can already
        // reach the instance through the companion.
        app = this

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure()
        }

        registerActivityLifecycleCallbacks(ActivityLifecycleCallbackImpl())
        initLog()

        setupTracking()

    }

    /**
     * Each log line goes both to logcat and to a file in FileUtils.logFileDir(), named by
     * DateFileNameGenerator and formatted by ClassicFlattener; old files are pruned only after
     * XLog is initialised.
     */
    private fun initLog() {
        // Full logging for debug builds and QA, info and above otherwise
        val logLevel = if (BuildConfiguration.buildType != "debug" && BuildConfiguration.environment != "QA") {
            LogLevel.INFO
        } else {
            LogLevel.ALL
        }
        val configuration = LogConfiguration.Builder()
            .logLevel(logLevel)
            .tag(getString(R.string.global_tag))
            .build()
        val printer = AndroidPrinter() // Printer that print the log using android.util.Log
        val filePrinter = FilePrinter.Builder(FileUtils.logFileDir())
            .fileNameGenerator(DateFileNameGenerator())
            .logFlattener(ClassicFlattener())
            .build()
        XLog.init(configuration, printer, filePrinter)
        deleteSdcardExpiredLog()
    }

    /**
     * Age is judged by the date in each file name, not its modification time. The cutoff is now
     * minus two days, keeping the current time of day, while a parsed name gives midnight: the
     * day-before-yesterday file parses to just before the cutoff and is deleted, while yesterday's
     * parses later and stays.
     */
    private fun deleteSdcardExpiredLog() {
        FileUtils.deleteOldFileDir()
        val mFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dirFile = File(FileUtils.logFileDir())
        if (dirFile.isDirectory) {
            val nowCal = Calendar.getInstance()
            nowCal.add(Calendar.DATE, -2)
            val nowDate = nowCal.time
            val files = dirFile.listFiles()
                .filter { !it.name.equals("agora-rtc.log") }
            for (file in files) {
                try {
                    val fileName = file.name
                    // Strips every occurrence of the LoggingService prefix and suffix so only the
                    // yyyy-MM-dd part is left to parse.
                    val full =
                        fileName.replace(LoggingService.sharedInstance.getLogNamePrefix(), "").replace(LoggingService.sharedInstance.getLogNameSuffix(),
                                ""
                            )
                    // A name that does not parse throws into the catch below and the file is kept;
                    // DateFormat.parse reads only a leading date, so extra trailing text does not
                    // stop a match.
                    val fileCal = mFormatter.parse(full)!!
                    val fileTime = fileCal.time

                    if (fileTime < nowDate.time) {
                        file.delete()
                    }
                } catch (e: Exception) {
                    // Each file has its own try, so one bad name skips only that file.
                    com.weltevan.toolbox.util.Logger.d(TAG, "Delete Sdcard Expired Log failed...", e)
                }
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs the secondary dex files once the base context is attached, before onCreate runs
        // code that may load classes from them.
        MultiDex.install(this)
    }

    // region Progress
    private var progressDialog: ProgressDialog? = null

    /**
     * Keeps at most one app-wide dialog: one already showing makes this a no-op, so repeated calls
     * do not stack. A null activity does nothing; a finishing activity only drops the stored
     * reference instead of showing a dialog on it.
     */
    fun startWait(activity: Activity?) {

        if ((progressDialog != null && progressDialog!!.isShowing)) {
            return
        }

        if (activity != null) {
            if (!activity.isFinishing) {
                try {
                    // No title or message, indeterminate, not cancelable, so the user cannot
                    // dismiss it and endWait must be called.
                    progressDialog = ProgressDialog.show(activity, null, null, true, false)
                    progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    progressDialog?.setContentView(R.layout.progress)
                } catch (e: Exception) {
                    com.weltevan.toolbox.util.Logger.d(TAG, "exception show progress dialog", e)
                }
            } else {
                progressDialog = null
            }
        }
    }

    /**
     * Dismisses only a dialog still showing, then clears the reference; a stored dialog that is no
     * longer showing stays until the next startWait replaces it.
     */
    fun endWait() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            try {
                progressDialog!!.dismiss()
            } catch (e: Exception) {
                Logger.e(TAG, "exception dismissing progress dialog", e)
            }

            progressDialog = null
        }
    }
    // endregion

    // region Alerts
    fun alertError(context: Context?, message: String) {
        // A null context makes this a silent no-op; the positive button only dismisses.
        if (context == null) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.error_message_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes) { di, _ -> di.dismiss() }
            .show()
    }

    fun alert(context: Context?, title: String, message: String) {
        if (context == null) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes) { di, _ -> di.dismiss() }
            .show()
    }

    fun alert(context: Context?, title: String, message: String, button: String, clickListener: DialogInterface.OnClickListener) {
        if (context == null) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button, clickListener)
            .show()
    }

    /**
     * Each null part is left out, so null for both buttons gives a dialog with no buttons. One
     * listener serves both buttons and can tell them apart by its which argument
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). Returns the shown dialog for later
     * dismissal, or null when context is null.
     */
    fun alert(
        context: Context?,
        title: String?,
        message: String?,
        view: View?,
        positiveButton: String?,
        negativeButton: String?,
        clickListener: DialogInterface.OnClickListener
    ): AlertDialog? {
        if (context == null) {
            return null
        }
        val builder = AlertDialog.Builder(context)
        if (title != null) {
            builder.setTitle(title)
        }

        if (message != null) {
            builder.setMessage(message)
        }

        if (view != null) {
            builder.setView(view)
        }

        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, clickListener)
        }

        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, clickListener)
        }

        return builder.show()
    }
    // endregion

    // region Tracking
    private fun setupTracking() {
        // Called only from onCreate; when tracking is enabled it adds UXCam, AppsFlyer, Facebook
        // and in-house trackers to TrackingService in that order, skipping any whose newInstance
        // returned null.
        Logger.d(TAG, "Setting up trackers...")
        if (TrackingService.sharedInstance.isTrackingEnabled) {
            // UXCam tracker
            val uxCamTracking = UXCamTrackingInterface.newInstance()
            if (uxCamTracking != null) {
                Logger.d(TAG, "Setting up trackers... Adding UXCam tracker")
                TrackingService.sharedInstance.addTrackingInterface(uxCamTracking)
            }

            // AppsFlyer tracker
            val appsFlyerTracking = AppsFlyerTrackingInterface.newInstance()
            if (appsFlyerTracking != null) {
                Logger.d(TAG, "Setting up trackers... Adding AppsFlyer tracker")
                TrackingService.sharedInstance.addTrackingInterface(appsFlyerTracking)
            }

            // Facebook
            val facebookTracking = FacebookTrackingInterface.newInstance()
            if (facebookTracking != null) {
                Logger.d(TAG, "Setting up trackers... Adding Facebook tracker")
                TrackingService.sharedInstance.addTrackingInterface(facebookTracking)
            }

            // In-House tracker
            val inHouseTracking = InHouseTrackingInterface.newInstance()
            if (inHouseTracking != null) {
                Logger.d(TAG, "Setting up trackers... Adding in-hosue tracker")
                TrackingService.sharedInstance.addTrackingInterface(inHouseTracking)
            }

            Logger.d(TAG, "Setting up trackers... Done")
        } else {
            Logger.d(TAG, "Setting up trackers... Skipped: Tracking is disabled")
        }
    }
    // endregion

    val userAgent: String
        get() {
            // Recomputed on each read, giving "<app label>/<versionName> (<package name>; build:
            // <versionCode>; Android <release>)".
            val context = this
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val nLabelRes = packageInfo.applicationInfo.labelRes
            return context.resources.getString(nLabelRes) + "/" + packageInfo.versionName + " (" + context.packageName + "; build: "+packageInfo.versionCode+"; Android " + Build.VERSION.RELEASE + ")"
        }

}
