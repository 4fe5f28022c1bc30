/*
 * A twelve-key dial pad. One click handler serves all keys: each press plays a tone and then
 * reports the key's character to an optional DialPadListener. Long-pressing zero reports "+"
 * instead. Without a listener, keys still play tones but nothing is reported.
 */
package com.weltevan.mic.ui.dialer

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.weltevan.mic.R
import com.weltevan.mic.util.ToneTools

class DialPadView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    View.OnClickListener {
    private var dialPadListener: DialPadListener? = null
    /**
     * Created in init on the music stream, so key tones follow media volume.
     */
    private var toneTool: ToneTools?


    init {
        LayoutInflater.from(context).inflate(R.layout.dialpad_view, this)
        toneTool = ToneTools(context, AudioManager.STREAM_MUSIC)
        findViewById<DialPadButton>(R.id.one).setOnClickListener(this)
        findViewById<DialPadButton>(R.id.two).setOnClickListener(this)
        findViewById<DialPadButton>(R.id.three).setOnClickListener(this)
        findViewById<DialPadButton>(R.id.four).setOnClickListener(this)
        findViewById<DialPadButton>(R.id.five).setOnClickListener(this)
        findViewById<DialPadButton>(R.id.six).setOnClickListener(this)
        findViewById<DialPadButton>(R.id.seven).setOnClickListener(this)
        findViewById<DialPadButton>(R.id.eight).setOnClickListener(this)
        findViewById<DialPadButton>(R.id.nine).setOnClickListener(this)
        findViewById<ImageView>(R.id.star).setOnClickListener(this)
        findViewById<DialPadButton>(R.id.zero).setOnClickListener(this)
        findViewById<ImageView>(R.id.hex).setOnClickListener(this)
        // Returning true consumes the long press, so the normal zero click (tone and "0") does not
        // also fire after "+". The long press plays no tone.
        findViewById<DialPadButton>(R.id.zero).setOnLongClickListener {
            dialPadListener?.onDialPadClicked("+")
            true
        }
    }

    /**
     * Passing null stops the reporting of presses; tones keep playing.
     */
    fun setDialPadListener(dialPadListener: DialPadListener?) {
        this.dialPadListener = dialPadListener
    }

    /**
     * Dispatches on view id. Digit keys pass their own value to playTone, star passes 10 and hex
     * passes 11. Each branch plays the tone before notifying the listener. Any other id is
     * ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.one -> {
                toneTool?.playTone(1)
                dialPadListener?.onDialPadClicked("1")
            }

            R.id.two -> {
                toneTool?.playTone(2)
                dialPadListener?.onDialPadClicked("2")
            }

            R.id.three -> {
                toneTool?.playTone(3)
                dialPadListener?.onDialPadClicked("3")
            }

            R.id.four -> {
                toneTool?.playTone(4)
                dialPadListener?.onDialPadClicked("4")
            }

            R.id.five -> {
                toneTool?.playTone(5)
                dialPadListener?.onDialPadClicked("5")
            }

            R.id.six -> {
                toneTool?.playTone(6)
                dialPadListener?.onDialPadClicked("6")
            }

            R.id.seven -> {
                toneTool?.playTone(7)
                dialPadListener?.onDialPadClicked("7")
            }

            R.id.eight -> {
                toneTool?.playTone(8)
                dialPadListener?.onDialPadClicked("8")
            }

            R.id.nine -> {
                toneTool?.playTone(9)
                dialPadListener?.onDialPadClicked("9")
            }

            R.id.star -> {
                toneTool?.playTone(10)
                dialPadListener?.onDialPadClicked("*")
            }

            R.id.zero -> {
                toneTool?.playTone(0)
                dialPadListener?.onDialPadClicked("0")
            }

            R.id.hex -> {
                toneTool?.playTone(11)
                dialPadListener?.onDialPadClicked("#")
            }
        }
    }

    /**
     * Receives one string per press: "0" to "9", "*", "#", or "+" from a long press on zero.
     */
    interface DialPadListener {
        fun onDialPadClicked(value: String)
    }
}
