/*
 * Shows and edits advanced call settings: audio codec parameters held on the shared SCVoipClient,
 * and boolean flags persisted through SettingsService. onCreate routes the rows and switches it
 * wires to this activity, so onClick and onCheckedChanged branch on the view id. onResume calls
 * updateControls to copy current values from those two stores into labels and switches. Tapping a
 * codec row builds a list of choices inside an alert, and picking one writes the value to
 * SCVoipClient and patches the label directly without rereading. A separate row, hidden in the
 * PROD environment, shares the log file and two RTP dump files through a send chooser.
 */
package com.weltevan.mic.ui.settings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.FileProvider

import com.weltevan.mic.R
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.sce.M5TOpusConfiguration
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserFlags
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.hpsclient.LoggingService
import com.weltevan.toolbox.util.ConfigurationService

import java.io.File

/**
 * Acts as the single click and checked-change listener for its rows and switches, and both
 * handlers dispatch on the view id. A new control therefore needs its id wired in onCreate and
 * handled in the matching when branch.
 */
class SettingsAdvancedActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    companion object {
        /**
         * Starts the screen with a plain explicit intent and no extra flags, so the caller's
         * context decides which task it opens in.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingsAdvancedActivity::class.java))
        }
    }

    //region Life Cycle routines
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the findViewById calls below, which would otherwise
        // find nothing and fail on the listener calls.
        setContentView(R.layout.advanced_settings)

        // Setup click listeneres
        findViewById<LinearLayout>(R.id.bitrateLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rateLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.audioComplexityLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.signalTypeLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.usageContextLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.estimatedPacketLossLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.sendRtpDumpLayout).setOnClickListener(this)
        // Back and the reset text share onClick with the choice rows and are told apart only by
        // id.
        findViewById<Button>(R.id.backButton).setOnClickListener(this)
        findViewById<TextView>(R.id.tvResetUserFlags).setOnClickListener(this)

        // Setup switch callbacks
        findViewById<Switch>(R.id.secureSignalingSwitch).setOnCheckedChangeListener(this)
        // Listeners are attached here, before onResume runs updateControls. Setting isChecked
        // there calls onCheckedChanged whenever a switch's state actually changes, writing the
        // value just read back to its store.
        findViewById<Switch>(R.id.secureMediaSwitch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.fecSwitch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.cbrSwitch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.ipv6Switch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.ipv6PrioritySwitch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.callKitSwitch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.rtpDumpSwitch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.dbpSwitch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.useAgoraSwitch).setOnCheckedChangeListener(this)

        // Hide and show some components based on environment
        findViewById<RelativeLayout>(R.id.sendRtpDumpLayout).visibility = when (BuildConfiguration.environment) {
            "PROD" -> View.GONE
            else -> View.VISIBLE
        }
    }

    override fun getTrackingScreenID(): String? {
        return "mic_settings_advanced"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Refreshing in onResume rather than onCreate reloads values each time the screen returns
        // to the foreground, picking up changes made elsewhere while it was hidden.
        updateControls()
    }
    //endregion

    private fun updateControls() {
        // Show current environment
        findViewById<TextView>(R.id.environmentLabel).text = ConfigurationService.getServerData().name

        // Show current build
        val pInfo = this.packageManager.getPackageInfo(packageName, 0)
        val versionName = pInfo.versionName
        // versionCode is an Int, and together with versionName it fills the placeholders of the
        // build string resource.
        val versionCode = pInfo.versionCode
        findViewById<TextView>(R.id.versionLabel).text = getString(R.string.build, versionName, versionCode)

        // Display audio codec description
        val bitrate = SCVoipClient.shared.bitrate
        // Integer division truncates to whole kbps: 64000 shows as 64, and a stored 12500 would
        // show as 12.
        findViewById<TextView>(R.id.bitrateLabel).text = getString(R.string.kbps, (bitrate / 1000).toString())
        val samplingRate = SCVoipClient.shared.samplingRate
        // Same truncation for the sampling rate: 16000 becomes 16 before formatting through the
        // khz string resource.
        findViewById<TextView>(R.id.rateLabel).text = getString(R.string.khz, (samplingRate / 1000).toString())
        findViewById<TextView>(R.id.audioComplexityLabel).text =
                SCVoipClient.shared.complexity.toString()
        // A fresh M5TOpusConfiguration is created only to turn the value into display text; the
        // usage context and packet loss labels below do the same.
        findViewById<TextView>(R.id.signalTypeLabel).text =
                M5TOpusConfiguration().description(SCVoipClient.shared.signalType)
        findViewById<TextView>(R.id.usageContextLabel).text =
                M5TOpusConfiguration().description(SCVoipClient.shared.usageContext)

        // Display flags and switches
        findViewById<Switch>(R.id.fecSwitch).isChecked = SCVoipClient.shared.fec
        findViewById<Switch>(R.id.cbrSwitch).isChecked = SCVoipClient.shared.cbr
        findViewById<Switch>(R.id.secureSignalingSwitch).isChecked = SCVoipClient.shared.secureSignaling
        // The IPv6 flags come from SettingsService by key, not from SCVoipClient, using the same
        // SipConfiguration entries that onCheckedChanged writes.
        findViewById<Switch>(R.id.ipv6Switch).isChecked = SettingsService.sharedInstance.settingBoolValueForKey(SettingsService.SipConfiguration.IPV6_ONLY.value)
        findViewById<Switch>(R.id.ipv6PrioritySwitch).isChecked = SettingsService.sharedInstance.settingBoolValueForKey(SettingsService.SipConfiguration.IPV6_PRIORITY.value)
        findViewById<Switch>(R.id.secureMediaSwitch).isChecked = SCVoipClient.shared.secureMedia
        // After a resume this label comes from description(); after a pick in onClick it is set
        // from the picker's own title, such as Auto for -1.
        findViewById<TextView>(R.id.estimatedPacketLossLabel).text = M5TOpusConfiguration().description(SCVoipClient.shared.estimatedPacketLoss)
        findViewById<Switch>(R.id.callKitSwitch).isChecked = SettingsService.sharedInstance.settingBoolValueForKey(
            SettingsService.SipConfiguration.UseCallKit.value)
        // These two read through isEnabled() on AppConfiguration entries, whose value keys
        // onCheckedChanged saves to.
        findViewById<Switch>(R.id.dbpSwitch).isChecked = SettingsService.AppConfiguration.DeviceBasedProcessing.isEnabled()
        findViewById<Switch>(R.id.useAgoraSwitch).isChecked = SettingsService.AppConfiguration.UseAgora.isEnabled()

        // When the RTP_DUMP_ENABLED feature flag is off, the switch is forced unchecked whatever
        // is stored. Since listeners are already attached, that programmatic change also goes
        // through onCheckedChanged.
        if (FeatureFlag.RTP_DUMP_ENABLED.isEnabled()) {
           findViewById<Switch>(R.id.rtpDumpSwitch).isChecked = SettingsService.AppConfiguration
               .RtpDumpEnabled.isEnabled()
        } else {
            findViewById<Switch>(R.id.rtpDumpSwitch).isChecked = false
        }
    }


    //region Button Handlers
    override fun onClick(view: View) {
        val app = ToolApplication.app
        val context = this
        // A fresh list container is inflated on every click, even for back or reset, so each
        // dialog starts with an empty stack to fill.
        val layout = View.inflate(context, R.layout.advanced_setting_alert_list, null)
        val stackView = layout.findViewById<LinearLayout>(R.id.advance_alert_list_container)
        // Each item's click lambda captures this var. It is assigned only after all items are
        // added, and the lambdas read it at tap time, so dismiss reaches the shown dialog. While
        // it is still null, the safe call skips the dismiss.
        var dialog: AlertDialog? = null
        when (view.id) {
            R.id.bitrateLayout -> {
                // Each option inflates one row. The title is derived once, e.g. 96000 gives
                // 96kbps, and reused for the label so the label matches the tapped row.
                for (data in arrayListOf(32000, 48000, 64000, 96000, 128000)) {
                    val title = "${data / 1000}kbps"
                    val itemLayout = View.inflate(context, R.layout.advanced_setting_alert_list_item, null)
                    val textView = itemLayout.findViewById<TextView>(R.id.advance_alert_list_item)
                    textView.text = title
                    textView.setOnClickListener {
                        // Writes straight to the shared client and patches the label in place
                        // instead of calling updateControls.
                        SCVoipClient.shared.bitrate = data
                        findViewById<TextView>(R.id.bitrateLabel).text = title
                        dialog?.dismiss()
                    }
                    stackView.addView(itemLayout)
                }
                // Built after the loop, so the stack already holds every row. The Cancel handler
                // only dismisses and leaves the setting unchanged.
                dialog = app.alert(context, "Select bitrate", null, layout, null, "Cancel"
                ) { alertDialog: DialogInterface, _ -> alertDialog.dismiss()}
            }

            R.id.rateLayout -> {
                // Rates are in Hz: 8000 is titled 8kHz and 12000 is titled 12kHz.
                for (data in arrayListOf(8000, 12000, 16000, 24000, 48000)) {
                    val title = "${data / 1000}kHz"
                    val itemLayout = View.inflate(context, R.layout.advanced_setting_alert_list_item, null)
                    val textView = itemLayout.findViewById<TextView>(R.id.advance_alert_list_item)
                    textView.text = title
                    textView.setOnClickListener {
                        SCVoipClient.shared.samplingRate = data
                        findViewById<TextView>(R.id.rateLabel).text = title
                        dialog?.dismiss()
                    }
                    stackView.addView(itemLayout)
                }
                dialog = app.alert(context, "Select sampling rate", null, layout, null, "Cancel"
                ) { alertDialog: DialogInterface, _ -> alertDialog.dismiss()}
            }

            R.id.audioComplexityLayout -> {
                // Complexity choices are the inclusive range 0 through 10, giving eleven rows
                // titled with the number itself.
                for (data in 0..10) {
                    val itemLayout = View.inflate(context, R.layout.advanced_setting_alert_list_item, null)
                    val textView = itemLayout.findViewById<TextView>(R.id.advance_alert_list_item)
                    textView.text = data.toString()
                    textView.setOnClickListener {
                        SCVoipClient.shared.complexity = data
                        findViewById<TextView>(R.id.audioComplexityLabel).text = data.toString()
                        dialog?.dismiss()
                    }
                    stackView.addView(itemLayout)
                }
                dialog = app.alert(context, "Select audio codec complexity", null, layout, null, "Cancel"
                ) { alertDialog: DialogInterface, _ -> alertDialog.dismiss()}
            }

            R.id.signalTypeLayout -> {
                // Only these three signal types are offered, each titled by description().
                for (data in arrayOf(
                        M5TOpusConfiguration.M5TOpusSignalType.Hybrid,
                        M5TOpusConfiguration.M5TOpusSignalType.Voice,
                        M5TOpusConfiguration.M5TOpusSignalType.Music)) {
                    val title = M5TOpusConfiguration().description(data)
                    val itemLayout = View.inflate(context, R.layout.advanced_setting_alert_list_item, null)
                    val textView = itemLayout.findViewById<TextView>(R.id.advance_alert_list_item)
                    textView.text = title
                    textView.setOnClickListener {
                        SCVoipClient.shared.signalType = data
                        findViewById<TextView>(R.id.signalTypeLabel).text = title
                        dialog?.dismiss()
                    }
                    stackView.addView(itemLayout)
                }
                // Unlike the first three pickers, this one passes null where they pass a title
                // string.
                dialog = app.alert(context, null, null, layout, null, "Cancel"
                ) { alertDialog: DialogInterface, _ -> alertDialog.dismiss()}
            }

            R.id.usageContextLayout -> {
                for (data in arrayOf(
                        M5TOpusConfiguration.M5TOpusUsageContext.Voip,
                        M5TOpusConfiguration.M5TOpusUsageContext.Audio,
                        M5TOpusConfiguration.M5TOpusUsageContext.RestrictedLowDelay)) {
                    val title = M5TOpusConfiguration().description(data)
                    val itemLayout = View.inflate(context, R.layout.advanced_setting_alert_list_item, null)
                    val textView = itemLayout.findViewById<TextView>(R.id.advance_alert_list_item)
                    textView.text = title
                    textView.setOnClickListener {
                        SCVoipClient.shared.usageContext = data
                        findViewById<TextView>(R.id.usageContextLabel).text = title
                        dialog?.dismiss()
                    }
                    stackView.addView(itemLayout)
                }
                dialog = app.alert(context, null, null, layout, null, "Cancel"
                ) { alertDialog: DialogInterface, _ -> alertDialog.dismiss()}
            }

            R.id.estimatedPacketLossLayout -> {
                // -1 comes first and is shown as Auto. The rest run from 0 to 100 in steps of 10
                // and are shown as plain numbers.
                for (data in listOf(-1, 0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100)) {
                    val title = if (data == -1) "Auto" else data.toString()
                    val itemLayout = View.inflate(context, R.layout.advanced_setting_alert_list_item, null)
                    val textView = itemLayout.findViewById<TextView>(R.id.advance_alert_list_item)
                    textView.text = title
                    textView.setOnClickListener {
                        SCVoipClient.shared.estimatedPacketLoss = data
                        findViewById<TextView>(R.id.estimatedPacketLossLabel).text = title
                        dialog?.dismiss()
                    }
                    stackView.addView(itemLayout)
                }
                dialog = app.alert(context, null, null, layout, null, "Cancel"
                ) { alertDialog: DialogInterface, _ -> alertDialog.dismiss()}
            }

            R.id.sendRtpDumpLayout -> {
                // ACTION_SEND_MULTIPLE with EXTRA_STREAM carries several attachments. The type and
                // the email, subject and body extras let a mail app prefill the message.
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(BuildConfiguration.feedbackEmailAddress))
                intent.putExtra(Intent.EXTRA_SUBJECT, "RTP Dump from ExampleVoice app")
                intent.putExtra(Intent.EXTRA_TEXT, LoggingService.sharedInstance.getFeedbackMessageBody(context))

                // Attach support logs to email.
                val uris = ArrayList<Uri>()
                // The log path from LoggingService is wrapped in a File so it goes through the
                // same URI branch as the dump files.
                val logFile = File(LoggingService.sharedInstance.getLogFileURI())

                // Attach RTP Dump files
                val incomingFile = File(Environment.getExternalStorageDirectory(), "incoming.rtpdump")
                // Both dump files are looked up by fixed names at the root of external storage.
                val outgoingFile = File(Environment.getExternalStorageDirectory(), "outgoing.rtpdump")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Assignment replaces any flags already on the intent rather than adding to
                    // them.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    // The authority must match the FileProvider declared for this package, and
                    // each file must lie under one of its configured paths, or getUriForFile
                    // throws IllegalArgumentException.
                    val authority = this.packageName + ".provider"
                    uris.add(FileProvider.getUriForFile(context, authority, logFile))
                    uris.add(FileProvider.getUriForFile(context, authority, incomingFile))
                    uris.add(FileProvider.getUriForFile(context, authority, outgoingFile))
                } else {
                    uris.add(Uri.fromFile(logFile))
                    uris.add(Uri.fromFile(incomingFile))
                    uris.add(Uri.fromFile(outgoingFile))
                }
                // The list holds three URIs in either branch: log first, then the incoming and
                // outgoing dumps.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)

                // Fire
                startActivity(Intent.createChooser(intent, ""))
            }

            R.id.backButton -> finish()

            // Resets user flags without refreshing any control on screen.
            R.id.tvResetUserFlags -> UserFlags.reset()
        }
    }
    //endregion

    //region Switch Handlers
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Each switch maps to one store. The secure signaling, secure media, FEC and CBR switches
        // set properties on SCVoipClient, and the rest save a boolean under a SettingsService key.
        // Any other id falls through the when and is ignored.
        when (buttonView.id) {
            R.id.secureSignalingSwitch -> SCVoipClient.shared.secureSignaling = isChecked
            R.id.secureMediaSwitch -> SCVoipClient.shared.secureMedia = isChecked
            R.id.fecSwitch -> SCVoipClient.shared.fec = isChecked
            R.id.cbrSwitch -> SCVoipClient.shared.cbr = isChecked
            R.id.ipv6Switch -> SettingsService.sharedInstance.saveSettingsBoolValue(isChecked, SettingsService.SipConfiguration.IPV6_ONLY.value)
            R.id.ipv6PrioritySwitch -> SettingsService.sharedInstance.saveSettingsBoolValue(isChecked, SettingsService.SipConfiguration.IPV6_PRIORITY.value)
            R.id.callKitSwitch -> SettingsService.sharedInstance.saveSettingsBoolValue(isChecked, SettingsService.SipConfiguration.UseCallKit.value)
            R.id.rtpDumpSwitch -> SettingsService.sharedInstance.saveSettingsBoolValue(isChecked, SettingsService.SipConfiguration.RtpDumpEnabled.value)
            R.id.dbpSwitch -> SettingsService.sharedInstance.saveSettingsBoolValue(isChecked, SettingsService.AppConfiguration.DeviceBasedProcessing.value)
            R.id.useAgoraSwitch -> SettingsService.sharedInstance.saveSettingsBoolValue(isChecked, SettingsService.AppConfiguration.UseAgora.value)
        }
    }
    //endregion
}
