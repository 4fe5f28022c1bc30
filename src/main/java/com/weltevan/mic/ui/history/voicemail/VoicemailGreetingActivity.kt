/*
 * Lets the user choose between the default voicemail greeting and a custom one, and play, record
 * and upload the custom greeting. Every assignment to `state` redraws the two cells and the
 * greeting view, and taps on the cells change that state. The greeting view calls back through
 * VoicemailAction for play, stop, record and close. A finished recording goes through
 * sendGreeting, and on success the refreshed custom greeting is shown. Playback callbacks are
 * posted to a main-looper handler whose pending posts are cleared in onDestroy.
 */
package com.weltevan.mic.ui.history.voicemail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.weltevan.mic.R
import com.weltevan.mic.bl.permissions.PermissionManager
import com.weltevan.mic.bl.voicemail.VoicemailListener
import com.weltevan.mic.bl.voicemail.VoicemailService
import com.weltevan.mic.bl.voicemail.greeting.VoicemailGreetingRecorder
import com.weltevan.mic.model.CustomGreeting
import com.weltevan.mic.ui.history.voicemail.VoicemailCustomGreetingView.GreetingViewState
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.tracking.voicemail.VoicemailTracking
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.PermissionUtil
import kotlinx.android.synthetic.main.voicemail_greeting_layout.*
import java.io.Serializable

class VoicemailGreetingActivity : BaseActivity(), View.OnClickListener,
  VoicemailCustomGreetingView.VoicemailAction {
  companion object {
    /**
     * The context must be a BaseActivity, because it is cast to apply the slide-in transition
     * after the launch.
     */
    fun startActivity(context: Context) {
      context.startActivity(Intent(context, VoicemailGreetingActivity::class.java))
      (context as BaseActivity).overridePendingTransition(
        R.anim.slide_in_bottom_quick,
        R.anim.no_anim
      )
    }

    fun startActivityForResult(fragment: Fragment, requestCode: Int) {
      val intent = Intent(fragment.activity, VoicemailGreetingActivity::class.java)
      // The extra set to true makes onCreate open the screen in the custom-greeting state.
      intent.putExtra(CUSTOM_GREETING, true)
      fragment.startActivityForResult(intent, requestCode)
      // If the fragment is not attached, activity is null and the transition is skipped.
      fragment.activity?.overridePendingTransition(
        R.anim.slide_in_bottom_quick,
        R.anim.no_anim
      )
    }

    /**
     * One key serves both the launch intent extra and the saved instance state.
     */
    private const val CUSTOM_GREETING = "CUSTOM_GREETING"
  }

  enum class State {
    DEFAULT_GREETING,
    CUSTOM_GREETING
  }

  override fun getTrackingScreenID() = "mic_voicemail_greeting"


  /**
   * True when the screen should open in the custom state. It comes from the saved bundle, else
   * from the launch extra.
   */
  private var defaultCustomGreeting = false

  /**
   * The setter redraws on every assignment, even when the value is unchanged.
   */
  var state: State? = null
    set(value) {
      field = value
      updateState()
    }

  override fun prefersStatusBarHidden() = false

  private val TAG = "VoicemailGreetingActivity"

  private val recorder by lazy {
    VoicemailGreetingRecorder()
  }

  private val handler: Handler = Handler(Looper.getMainLooper())

  private fun updateState() {
    // A null state leaves the views untouched.
    when (state) {
      State.DEFAULT_GREETING -> {
        findViewById<GreetingViewCell>(R.id.defaultCell).setSelected(true, true)
        findViewById<CustomGreetingViewCell>(R.id.customCell).setSelected(false, true)

        greetingView.changeState(GreetingViewState(GreetingViewState.GreetingViewStateEnum.DEFAULT_GREETING))
      }
      State.CUSTOM_GREETING -> {
        findViewById<GreetingViewCell>(R.id.defaultCell).setSelected(false, true)
        findViewById<CustomGreetingViewCell>(R.id.customCell).setSelected(true, true)

        // A null helper or greeting is passed on as null.
        val greeting = VoicemailService.sharedInstance.greetingHelper?.customGreeting
        showCustomGreeting(greeting)
      }
      else -> {}
    }
  }

  /**
   * The animated flag is only passed as true after a successful upload.
   */
  internal fun showCustomGreeting(greeting: CustomGreeting?, animated: Boolean = false) {
    findViewById<CustomGreetingViewCell>(R.id.customCell).greeting = greeting
    greetingView.update(greeting, animated)
  }

  /**
   * Stops any playback in progress and discards whatever the recorder holds.
   */
  private fun resetCustomGreeting() {
    VoicemailService.sharedInstance.voicemailListener?.stop()
    recorder.resetRecording()
  }

  override fun onClick(v: View)
  {
    when (v.id) {
      R.id.defaultCell -> {
        // Without storage permission the request is shown and the selection stays as it was.
        if (!PermissionUtil.checkHasPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          PermissionUtil.requestWriteStoragePermission(this)
          return
        }

        VoicemailTracking(VoicemailTracking.Event.DEFAULT_GREETING_SELECTED).track()
        resetCustomGreeting()
        // The UI switches to default before the reset finishes. A failed reset switches it back to
        // custom.
        state = State.DEFAULT_GREETING
        VoicemailService.sharedInstance.greetingHelper?.resetGreetingToDefault { error ->
          if (error != null) {
            // Fall back to the custom greeting when the reset failed
            state = State.CUSTOM_GREETING
            showCustomGreeting(VoicemailService.sharedInstance.greetingHelper?.customGreeting)
          }
        }
      }

      R.id.customCell -> {
        VoicemailTracking(VoicemailTracking.Event.CUSTOM_GREETING_SELECTED).track()
        state = State.CUSTOM_GREETING
      }

      R.id.close -> actionClose()
    }
  }

  private fun actionClose() {
    finish()
    overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom_quick)
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // Back is routed through actionClose, so it uses the same slide-out animation as the close
    // button.
    return if (keyCode == KeyEvent.KEYCODE_BACK ) {
      actionClose()
      true
    } else super.onKeyDown(keyCode, event)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Only the launch flag is saved, not the current selection. onCreate rebuilds the state from
    // it on restore.
    outState.putSerializable(CUSTOM_GREETING, defaultCustomGreeting as Serializable)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.voicemail_greeting_layout)

    findViewById<GreetingViewCell>(R.id.defaultCell).setOnClickListener(this)
    findViewById<CustomGreetingViewCell>(R.id.customCell).setOnClickListener(this)
    findViewById<TextView>(R.id.close).setOnClickListener(this)

    // The saved bundle wins over the intent. For example, a start through startActivityForResult
    // with no bundle gives true, so the state becomes CUSTOM_GREETING.
    defaultCustomGreeting = savedInstanceState?.getBoolean(CUSTOM_GREETING)
      ?: intent.getBooleanExtra(CUSTOM_GREETING, false)
    if (defaultCustomGreeting) {
      state = State.CUSTOM_GREETING
    }

    if (state == null) {
      // With no flag, the helper decides: only an explicit true selects default, while false or a
      // missing helper selects custom.
      state = when (VoicemailService.sharedInstance.greetingHelper?.isDefaultGreeting) {
        true -> State.DEFAULT_GREETING
        else -> State.CUSTOM_GREETING
      }
    } else {
      // The state was already set from the flag, so this just redraws it.
      updateState()
    }
    greetingView.setActionListener(this)
  }

  override fun onDestroy() {
    resetCustomGreeting()
    // Drops playback posts still queued so they do not reach views after destruction.
    handler.removeCallbacksAndMessages(null)
    super.onDestroy()
  }

  override fun play() {
    // Playback needs microphone permission. Without it, the request is shown and nothing plays.
    if (!PermissionManager.microphonePermissionGranted) {
      PermissionUtil.requestAudioPermission(this)
      return
    }

    val context = this
    // With no custom greeting there is nothing to play.
    val customGreeting = VoicemailService.sharedInstance.greetingHelper?.customGreeting ?: return

    // Guards against starting a second playback while one is still loading.
    if (greetingView.isLoading()) {
      return
    }

    greetingView.showIndicator()

    // The first callback reports whether playback started: an error is tracked, and success shows
    // PLAYING with the greeting's duration. The trailing callback marks the end and returns the
    // view to IDLE. Both hop to the main looper through the handler.
    VoicemailService.sharedInstance.voicemailListener?.listen(customGreeting, context, { error: VoicemailListener.VoicemailListenerError? ->

      handler.post {
        greetingView.hideIndicator()
        if (error != null) {
          VoicemailTracking(
            VoicemailTracking.Event.PLAYBACK_FAILED,
            error = error.name
          ).track()
        } else {
          VoicemailTracking(VoicemailTracking.Event.CUSTOM_GREETING_PLAYBACK).track()
          greetingView.changeState(GreetingViewState(GreetingViewState.GreetingViewStateEnum.PLAYING, duration = customGreeting.duration))
        }
      }
    }
    ) {
      handler.post {
        greetingView.changeState(GreetingViewState(GreetingViewState.GreetingViewStateEnum.IDLE))
      }
    }
  }

  override fun stop() {
    // The action depends on what the greeting view shows. Recording is finished and uploaded only
    // if the recorder returns a URL, playback is stopped, and any other state is only logged.
    when (greetingView.greetingState.state) {
      GreetingViewState.GreetingViewStateEnum.RECORDING -> {
        val url = recorder.finishRecording()
        if (url != null) {
          sendGreeting(url)
        }
      }
      GreetingViewState.GreetingViewStateEnum.PLAYING -> {
        VoicemailService.sharedInstance.voicemailListener?.stop()
      }
      else -> {
        Logger.e(TAG, "Ignore greeting state: ${greetingView.greetingState.state}")
      }
    }
  }

  override fun record() {
    // Recording needs storage permission, with the same request-and-return as selecting the
    // default cell.
    if (!PermissionUtil.checkHasPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      PermissionUtil.requestWriteStoragePermission(this)
      return
    }

    // The view enters RECORDING before the recorder starts. The first callback reports completion
    // or failure, and the second reports progress.
    greetingView.changeState(GreetingViewState(GreetingViewState.GreetingViewStateEnum.RECORDING))
    recorder.startRecording(
      { url, error ->
        if (error != null) {
          VoicemailTracking(
            VoicemailTracking.Event.CUSTOM_GREETING_RECORDING_FAILED,
            error = error.name
          ).track()
          greetingView.changeState(GreetingViewState(GreetingViewState.GreetingViewStateEnum.ERROR, error.name))
        } else if (url != null) {
          VoicemailTracking(VoicemailTracking.Event.CUSTOM_GREETING_RECORDING).track()
          sendGreeting(url)
        }
      },
      { duration, _ ->
        greetingView.findViewById<TextView>(R.id.durationLabel).text =
            FormattingService.callDurationFormatter(duration)
      })
  }

  override fun saveAndClose() {
    actionClose()
  }

  override fun recordNewGreeting() {
    state = State.CUSTOM_GREETING
  }

  /**
   * Uploads the recording at the given URL while a blocking wait is shown. endWait runs in the
   * upload callback.
   */
  private fun sendGreeting(url: String) {
    val app = ToolApplication.getApp()

    app.startWait(this)
    VoicemailService.sharedInstance.greetingHelper?.uploadGreeting(url) { error ->
      app.endWait()
      if (error != null) {
        // A failed upload shows ERROR with the error's reason. Success shows the helper's
        // refreshed custom greeting with animation.
        greetingView.changeState(GreetingViewState(GreetingViewState.GreetingViewStateEnum.ERROR, error.reason))
      } else {
        showCustomGreeting(VoicemailService.sharedInstance.greetingHelper?.customGreeting, true)
      }
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    // Only a denial of the first result is handled. A grant does nothing here, so the user taps
    // again to retry, and an empty result is ignored.
    when(requestCode) {
      // Audio permission request
      100 -> {
        if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
          PermissionUtil.onRequestAudioPermissionsResult(this, permissions[0])
        }
      }
      // External storage permission request
      101 -> {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
          PermissionUtil.onRequestExternalPermissionsResult(this, permissions[0])
        }
      }
    }
  }
}
