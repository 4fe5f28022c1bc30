/*
 * Dialog over the call screen that acts as an in-call tone keypad. onCreate inflates the keypad,
 * creates the tone player and registers this dialog as click listener on twelve keys plus the hide
 * label. onClick maps each key to a tone index and a symbol, and updateTones sends that symbol on
 * the activity's current call and appends it to the typed-digits text. The activity pushes the
 * call timer into the dialog through updateDurationText.
 */
package com.weltevan.mic.ui.call.controls

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.mic.ui.dialer.DialPadButton
import com.weltevan.mic.util.ToneTools
import com.weltevan.toolbox.hpsclient.tracking.TrackingService

class DTMFDialogView(val activity: CallActivity) : Dialog(activity), View.OnClickListener {

  /**
   * Null until onCreate runs, so every use goes through a safe call.
   */
  private var toneTool: ToneTools? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dtmf_layout)
    toneTool = ToneTools(activity, 0)

    findViewById<DialPadButton>(R.id.one).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.two).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.three).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.four).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.five).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.six).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.seven).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.eight).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.nine).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.star).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.zero).setOnClickListener(this)
    findViewById<DialPadButton>(R.id.hex).setOnClickListener(this)
    findViewById<TextView>(R.id.hide).setOnClickListener(this)

    // Reports the keypad screen to tracking each time the dialog is created.
    TrackingService.sharedInstance.trackScreenAppearance("mic_cip_dtmf")
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.hide -> dismiss()
      R.id.one -> {
        toneTool?.playTone(1)
        updateTones("1")
      }
      R.id.two -> {
        toneTool?.playTone(2)
        updateTones("2")
      }
      R.id.three -> {
        toneTool?.playTone(3)
        updateTones("3")
      }
      R.id.four -> {
        toneTool?.playTone(4)
        updateTones("4")
      }
      R.id.five -> {
        toneTool?.playTone(5)
        updateTones("5")
      }
      R.id.six -> {
        toneTool?.playTone(6)
        updateTones("6")
      }
      R.id.seven -> {
        toneTool?.playTone(7)
        updateTones("7")
      }
      R.id.eight -> {
        toneTool?.playTone(8)
        updateTones("8")
      }
      R.id.nine -> {
        toneTool?.playTone(9)
        updateTones("9")
      }
      R.id.star -> {
        // Star and hash use tone indices 10 and 11, after the digits 0 to 9, which pass their own
        // value.
        toneTool?.playTone(10)
        updateTones("*")
      }
      R.id.zero -> {
        toneTool?.playTone(0)
        updateTones("0")
      }
      R.id.hex -> {
        toneTool?.playTone(11)
        updateTones("#")
      }
    }
  }

  /**
   * Sends the symbol first, then rebuilds the display by concatenation, e.g. existing text 12 plus
   * 3 becomes 123; if the activity has no call, only the text changes.
   */
  private fun updateTones(number: String) {
    activity.call?.sendDTMF(number)
    findViewById<TextView>(R.id.tones).text = String.format("%s%s",
        findViewById<TextView>(R.id.tones).text.toString(), number)
  }

  /**
   * Expects onCreate to have run, so the callDuration view already exists.
   */
  fun updateDurationText(duration: String) {
    findViewById<TextView>(R.id.callDuration).text = duration
  }
}
