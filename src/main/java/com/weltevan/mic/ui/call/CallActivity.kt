/*
 * The screen follows one SCCall at a time. It takes that call from DialingHelper on create, and
 * again when a new intent brings a different call. attach unregisters from the previous call and
 * its tuning helper, binds the views, registers callObserver and may take a proximity wake lock.
 * Engine callbacks are posted to the main-thread handler, where showState derives which controls
 * are visible and showDuration updates the timer. The first Active state adds the tuning observer;
 * Terminated releases the lock and schedules finish.
 */
package com.weltevan.mic.ui.call

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.SCCallProcessingController
import com.weltevan.mic.service.CallService
import com.weltevan.mic.ui.call.controls.CallControlsView
import com.weltevan.mic.ui.call.controls.CallLoadingView
import com.weltevan.mic.ui.call.controls.DTMFDialogView
import com.weltevan.mic.ui.call.tuning.ProcessingSettingsView
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningObserver
import com.weltevan.toolbox.BaseActivity
import org.apache.commons.lang3.time.DurationFormatUtils

/**
 * The call screen for the call held by DialingHelper. It shows who is called and the call's state
 * as the VoIP engine reports it (calling, connecting, ringing, the running duration while active,
 * on hold, ended), answer and decline for a ringing incoming call, the loader while connecting,
 * and the call controls (CallControlsView) with the keypad and the advanced tuning view. When the
 * call has ended the screen closes after a short moment.
 */
class CallActivity : BaseActivity(), CallControlsView.Listener, RealtimeTuningObserver {

    companion object {
        const val TAG = "CallActivity"
        /**
         * How long, in milliseconds, the ended state stays visible before the screen finishes
         * itself.
         */
        private const val CLOSE_DELAY = 1500L

        fun startActivity(context: Context, withAnim: Boolean = true) {
            val intent = Intent(context, CallActivity::class.java)
            // With SINGLE_TOP, an instance already on top gets onNewIntent instead of a second
            // screen being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            // Transitions can only be overridden on an Activity context; withAnim false suppresses
            // the animation entirely.
            if (context is Activity) {
                if (withAnim) {
                    context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out)
                } else {
                    context.overridePendingTransition(0, 0)
                }
            }
        }
    }

    var call: SCCall? = null
        private set

    val processingController: SCCallProcessingController?
        get() = call?.processingController

    /**
     * The call's tuning helper; null until the call's processing parameters have arrived.
     */
    val realtimeTuningHelper: RealtimeTuningHelper?
        get() = try {
            // The exception is swallowed here, so every caller just sees null instead of crashing.
            call?.processingController?.processingParametersHelper
        } catch (e: UninitializedPropertyAccessException) {
            null
        }

    /**
     * Observer callbacks are posted through this handler so views are only touched on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var dtmfDialog: DTMFDialogView? = null
    private var proximityLock: PowerManager.WakeLock? = null
    /**
     * Guards the one-time setup done on the first Active state; attach resets it for every new
     * call.
     */
    private var shownActive = false

    private val callObserver = object : SCCall.SCCallObserver() {
        override fun call(call: SCCall, state: SCCall.SCCallState) {
            // The call is passed along so showState can drop updates posted by a call that is no
            // longer attached.
            handler.post { showState(call) }
        }

        override fun call(call: SCCall, durationInterval: Long) {
            handler.post { showDuration(durationInterval) }
        }
    }

    override fun getTrackingScreenID(): String = "mic_cip"

    override fun prefersStatusBarHidden(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        findViewById<CallControlsView>(R.id.callControlsView).listener = this
        findViewById<Button>(R.id.answerButton).setOnClickListener { call?.answer() }
        findViewById<Button>(R.id.declineButton).setOnClickListener {
            call?.terminate(SCCall.SCCallEndedReason.EndedByUser)
        }
        findViewById<ProcessingSettingsView>(R.id.processingSettingsView).setBasicTuningClickListener(
            object : ProcessingSettingsView.OnBasicTuningClickListener {
                override fun onClose() {
                    findViewById<ProcessingSettingsView>(R.id.processingSettingsView).visibility = View.GONE
                }
            })

        // attach finishes the screen right away when there is no call or it has already
        // terminated.
        attach(DialingHelper.call)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new call replaces the one shown.
        if (DialingHelper.call != call) attach(DialingHelper.call)
    }

    private fun attach(newCall: SCCall?) {
        call?.removeCallObserver(callObserver)
        // realtimeTuningHelper reads through call, so this has to run before call is replaced.
        realtimeTuningHelper?.removeTuningObserver(this)
        call = newCall
        shownActive = false
        if (newCall == null || newCall.state.callStateEnum == SCCall.SCCallStateEnum.Terminated) {
            finish()
            return
        }
        findViewById<TextView>(R.id.nameLabel).text = ContactsService.sharedInstance.contactName(newCall.number)
        findViewById<TextView>(R.id.numberLabel).text = newCall.originalNumber
        findViewById<CallControlsView>(R.id.callControlsView).bind(newCall)
        newCall.addCallObserver(callObserver)
        CallService.start(this)
        // The proximity wake lock is taken only when the call's configuration asks for the sensor.
        if (newCall.configuration.useProximitySensor()) acquireProximityLock()
        showState(newCall)
    }

    private fun showState(call: SCCall) {
        // Drops updates posted by a previously attached call before the swap.
        if (call != this.call) return
        val state = call.state.callStateEnum
        val status = findViewById<TextView>(R.id.statusLabel)
        // Ringing means incoming, not yet answered and still before Active. For example, an
        // unanswered incoming call in Connected shows answer/decline, and hides both the loader
        // and the call controls.
        val ringing = call.incoming && !call.details.answered &&
                (state == SCCall.SCCallStateEnum.Calling || state == SCCall.SCCallStateEnum.Connecting ||
                        state == SCCall.SCCallStateEnum.Connected)
        status.text = when (state) {
            SCCall.SCCallStateEnum.Calling -> getString(if (call.incoming) R.string.call_state_incoming else R.string.call_state_calling)
            SCCall.SCCallStateEnum.Connecting -> getString(R.string.call_state_connecting)
            // For an outgoing call, Connected means the other side is ringing.
            SCCall.SCCallStateEnum.Connected -> getString(if (call.incoming) R.string.call_state_incoming else R.string.call_state_ringing)
            SCCall.SCCallStateEnum.Active -> formatDuration(call.details.duration)
            SCCall.SCCallStateEnum.Held -> getString(R.string.call_state_held)
            SCCall.SCCallStateEnum.Terminating,
            SCCall.SCCallStateEnum.Terminated -> getString(R.string.call_state_ended)
        }
        findViewById<LinearLayout>(R.id.incomingControls).visibility = if (ringing) View.VISIBLE else View.GONE
        // An outgoing call in Calling or Connecting shows the loader, with the call controls
        // visible underneath.
        val connecting = !ringing && (state == SCCall.SCCallStateEnum.Calling || state == SCCall.SCCallStateEnum.Connecting)
        findViewById<CallLoadingView>(R.id.callLoadingView).visibility = if (connecting) View.VISIBLE else View.GONE
        val controls = findViewById<CallControlsView>(R.id.callControlsView)
        controls.visibility = if (ringing) View.GONE else View.VISIBLE
        controls.refresh()

        // Runs once per attached call, even if the call leaves and re-enters Active, for example
        // after being held.
        if (state == SCCall.SCCallStateEnum.Active && !shownActive) {
            shownActive = true
            realtimeTuningHelper?.addTuningObserver(this)
            controls.updateSliderValues()
            controls.showTuningHint()
        }
        if (state == SCCall.SCCallStateEnum.Terminated) {
            dtmfDialog?.dismiss()
            releaseProximityLock()
            // The delayed finish checks that the same call is still attached. A new call attached
            // within those 1.5 s keeps the screen open.
            handler.postDelayed({ if (!isFinishing && call == this.call) finish() }, CLOSE_DELAY)
        }
    }

    private fun showDuration(duration: Long) {
        // Ticks are ignored unless the attached call is Active, so a held call keeps its "on hold"
        // label.
        if (call?.state?.callStateEnum != SCCall.SCCallStateEnum.Active) return
        val text = formatDuration(duration)
        findViewById<TextView>(R.id.statusLabel).text = text
        dtmfDialog?.takeIf { it.isShowing }?.updateDurationText(text)
    }

    private fun formatDuration(duration: Long): String =
        DurationFormatUtils.formatDuration(if (duration < 0) 0 else duration, "mm:ss")

    override fun onKeypadClicked() {
        // The keypad dialog is created on first use and reused afterwards, so showDuration can
        // keep its duration text current.
        val dialog = dtmfDialog ?: DTMFDialogView(this).also { dtmfDialog = it }
        dialog.show()
    }

    override fun onAdvancedTuningClicked() {
        val view = findViewById<ProcessingSettingsView>(R.id.processingSettingsView)
        view.visibility = View.VISIBLE
        view.updateSliderValues(false)
    }

    /**
     * The sliders follow changes made elsewhere (the curve, a remote tuning session).
     */
    override fun realtimeTuningDidChange(helper: RealtimeTuningHelper) {
        // Tuning callbacks are posted to the main thread before touching the views.
        handler.post {
            findViewById<ProcessingSettingsView>(R.id.processingSettingsView).realtimeTuningDidChange(helper)
            findViewById<CallControlsView>(R.id.callControlsView).updateSliderValues()
        }
    }

    /**
     * Parameter updates leave this screen unchanged.
     */
    override fun realtimeTuningDidUpdateParameters(helper: RealtimeTuningHelper, parameters: List<DspParametersSetParameter>) {}

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val settings = findViewById<ProcessingSettingsView>(R.id.processingSettingsView)
        // Back first closes the tuning view; only a second press leaves the screen.
        if (settings.visibility == View.VISIBLE) {
            settings.visibility = View.GONE
            return
        }
        // The call goes on without its screen; the tab bar brings it back.
        super.onBackPressed()
    }

    private fun acquireProximityLock() {
        // An existing lock is kept, so a second attach does not acquire twice.
        if (proximityLock != null) return
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // On devices without a proximity wake lock level, no lock is taken.
        if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            proximityLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "SonicCloud:CallProximity").apply {
                // The one-hour timeout lets the system drop the lock even if it is never released
                // here.
                acquire(60 * 60 * 1000L)
            }
        }
    }

    private fun releaseProximityLock() {
        // release is called only while the lock is still held, since the timed lock may already
        // have expired.
        proximityLock?.let { if (it.isHeld) it.release() }
        proximityLock = null
    }

    override fun onDestroy() {
        call?.removeCallObserver(callObserver)
        realtimeTuningHelper?.removeTuningObserver(this)
        // Removes pending posts, including the delayed finish, so nothing runs against a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null)
        dtmfDialog?.dismiss()
        releaseProximityLock()
        super.onDestroy()
    }
}
