/*
 * Hosts a number input, a dial pad and call, add-contact and backspace controls, and switches
 * between the dial pad and the system soft keyboard. All wiring happens in onAttachedToWindow: it
 * sets the click listeners, stops the input from raising the soft keyboard on focus, adds
 * repeat-delete on the backspace button and installs the text watcher. Dial pad presses reach the
 * input through onDialPadClicked and changeNumber. Each text change passes through
 * NumberTextWatcher, which writes DialingHelper.calleeString and then runs updateDialpadUI to
 * refresh callee info, suggestions and the add-contact button. The host forwards onResume and
 * onPause and receives results through onStartCall and onUpdateSuggestions.
 */
package com.weltevan.mic.ui.dialer

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.weltevan.mic.R
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.ui.contact.ContactEditActivity
import com.weltevan.mic.ui.contact.ContactEditMode
import com.weltevan.mic.ui.contact.ContactListActivity
import com.weltevan.toolbox.util.KeyboardUtil

import java.util.Timer
import java.util.TimerTask

class DialerContainerView(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs, 0), View.OnClickListener, DialPadView.DialPadListener {

    /**
     * Receives the input text when call is pressed with a non-empty input.
     */
    var onStartCall: ((String) -> Unit)? = null
    /**
     * Invoked on every updateDialpadUI, so once per text change and once per onResume.
     */
    var onUpdateSuggestions: (() -> Unit)? = null

    /**
     * Kept so initPhoneTextWatcher can remove the old watcher before adding a new one; otherwise
     * each reattach would stack another watcher on the input.
     */
    private var textWatcher: PhoneNumberFormattingTextWatcher? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.dialpad_container_layout, this)
    }

    /**
     * True when the dial pad is hidden or the action row is still offset, for example
     * mid-animation, so anything short of the fully shown state counts.
     */
    fun shouldShowDialpad(): Boolean {
        return findViewById<DialPadView>(R.id.dialpad).visibility == View.INVISIBLE ||
                findViewById<LinearLayout>(R.id.rlKeyboardAction).translationY != 0f
    }

    /**
     * The early return stops a second animation from starting when the dial pad is already up. The
     * cast requires an Activity context.
     */
    fun showDialpad() {
        if (findViewById<DialPadView>(R.id.dialpad).visibility == View.VISIBLE) {
            return
        }
        findViewById<DialPadView>(R.id.dialpad).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.keyboardIcon).setImageResource(R.drawable.icon_keyboard)
        findViewById<TextView>(R.id.keyboardText).setText(R.string.keyboard)
        KeyboardUtil.hideSoftKeyboard(context as Activity)
        // Slides the action row from minus the dimension back to 0, the reverse of hideDialpad.
        ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.rlKeyboardAction),"translationY", -resources.getDimension(R.dimen.keyboard_action_translation), 0f)
            .start()
    }

    private fun hideDialpad() {
        if (findViewById<DialPadView>(R.id.dialpad).visibility == View.INVISIBLE) {
            return
        }
        // Focus goes to the input first so the soft keyboard opened below attaches to it.
        findViewById<NumberInput>(R.id.input).requestFocus()
        findViewById<DialPadView>(R.id.dialpad).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.keyboardIcon).setImageResource(R.drawable.icon_keypad)
        findViewById<TextView>(R.id.keyboardText).setText(R.string.dialpad)
        KeyboardUtil.showKeyboard(context)
        ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.rlKeyboardAction),"translationY",0f, -resources.getDimension(R.dimen.keyboard_action_translation))
            .start()
    }

    /**
     * Resets state directly with no animation, so the next resume always starts in dial pad mode
     * with the row at rest.
     */
    fun onPause() {
        // restore dialpad visibility
        findViewById<DialPadView>(R.id.dialpad).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.keyboardIcon).setImageResource(R.drawable.icon_keyboard)
        findViewById<TextView>(R.id.keyboardText).setText(R.string.keyboard)
        KeyboardUtil.hideSoftKeyboard(context as Activity)
        findViewById<LinearLayout>(R.id.rlKeyboardAction).translationY = 0f
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.toggleKeyboard -> {
                if (findViewById<DialPadView>(R.id.dialpad).visibility == View.VISIBLE) {
                    hideDialpad()
                } else {
                    showDialpad()

                }
            }

            // Dialog item 0 opens a new contact and item 1 opens the contact list to update one,
            // so the order of R.array.add_contact must match these indexes.
            R.id.addContact -> {
                if (!findViewById<NumberInput>(R.id.input).text.isNullOrEmpty()) {
                    AlertDialog.Builder(context).setItems(R.array.add_contact) { _, which ->
                        when (which) {
                            0 -> ContactEditActivity.startActivity(
                                context,
                                ContactEditMode.NEW,
                                findViewById<NumberInput>(R.id.input).text.toString()
                            )

                            1 -> ContactListActivity.startActivity(
                                context,
                                ContactEditMode.UPDATE,
                                findViewById<NumberInput>(R.id.input).text.toString()
                            )
                        }
                    }.show()
                }
            }

            R.id.call -> {
                // An empty input does not call; it fills in DialingHelper.lastCalledNumber, if
                // there is one, so a second press dials it.
                if (findViewById<NumberInput>(R.id.input).text.isNullOrEmpty()) {
                    DialingHelper.lastCalledNumber?.let { setCallNumber(it) }
                } else {
                    onStartCall?.invoke(findViewById<NumberInput>(R.id.input).text.toString())
                }
            }
        }
    }

    /**
     * Inserts at the cursor instead of appending: with "123" and the cursor at 2, pressing "5"
     * gives "1253".
     */
    private fun changeNumber(number: String) {
        val start = findViewById<NumberInput>(R.id.input).selectionStart
        findViewById<NumberInput>(R.id.input).text.insert(start, number)
    }

    fun setCallNumber(number: String) {
        findViewById<NumberInput>(R.id.input).setText(number)
        // Puts the cursor at the end; for "555" the selection becomes 3.
        findViewById<NumberInput>(R.id.input).setSelection(number.length)
    }

    fun onResume() {
        updateDialpadUI(findViewById<NumberInput>(R.id.input).text.toString())
    }

    /**
     * TextWatcher calls onTextChanged before afterTextChanged, so calleeString is already set when
     * this refreshes. Its add-contact decision therefore overrides the plain non-empty check in
     * onTextChanged.
     */
    private fun updateDialpadUI(number: String) {
        DialingHelper.refreshCalleeInfo()
        onUpdateSuggestions?.invoke()
        // The button shows only for a non-empty number that neither calleeContact nor
        // calleeContactField matched.
        if (number.isNotEmpty() && DialingHelper.calleeContact == null && DialingHelper.calleeContactField == null) {
            findViewById<ImageView>(R.id.addContact).visibility =View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.addContact).visibility =View.GONE
        }
    }

    fun requestInputFocus() {
        findViewById<NumberInput>(R.id.input).requestFocus()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ImageView>(R.id.addContact).visibility =View.GONE
        findViewById<ImageView>(R.id.backspace).visibility =View.GONE

        findViewById<NumberInput>(R.id.input).requestFocus()
        findViewById<ImageView>(R.id.call).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.toggleKeyboard).setOnClickListener(this)
        findViewById<ImageView>(R.id.addContact).setOnClickListener(this)
        notShowKeyboard()

        // One DEL event pair is built per attach and reused for every press.
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        val up = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
        // Local, and captured by the touch listener, so the down branch and the up branch share
        // the same timer.
        var timer: Timer? = null
        // A press deletes once at once, then after 500 ms repeats every 100 ms. Holding for one
        // second deletes 1 + 6 characters. Returning true consumes the whole gesture.
        findViewById<ImageView>(R.id.backspace).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                findViewById<NumberInput>(R.id.input).onKeyDown(KeyEvent.KEYCODE_DEL, down)
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        (context as Activity).runOnUiThread {
                            findViewById<NumberInput>(R.id.input).onKeyDown(
                                KeyEvent.KEYCODE_DEL,
                                down
                            )
                        }
                    }
                }, 500, 100)
            }
            // CANCEL is handled too, so the repeat stops when a parent takes over the gesture.
            if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                timer?.cancel()
                timer?.purge()

                findViewById<NumberInput>(R.id.input).onKeyUp(KeyEvent.KEYCODE_DEL, up)
            }
            true
        }

        findViewById<DialPadView>(R.id.dialpad).setDialPadListener(this)
        initPhoneTextWatcher()

        // If the IME's back key closes the soft keyboard while the dial pad is hidden, the dial
        // pad is brought back so the screen is not left without an input method.
        findViewById<NumberInput>(R.id.input).setKeyImeChangeListener(object :
            NumberInput.KeyImeChange {
            override fun onKeyIme(keyCode: Int, event: KeyEvent) {
                if (KeyEvent.KEYCODE_BACK == event.keyCode &&
                    findViewById<DialPadView>(R.id.dialpad).visibility == View.INVISIBLE
                ) {
                    showDialpad()
                }
            }
        })
    }

    override fun onDialPadClicked(value: String) {
        changeNumber(value)
    }

    private fun initPhoneTextWatcher() {
        if (textWatcher != null) {
            findViewById<NumberInput>(R.id.input).removeTextChangedListener(textWatcher)
        }
        textWatcher = NumberTextWatcher()
        findViewById<NumberInput>(R.id.input).addTextChangedListener(textWatcher)
    }

    /**
     * Looks up each method name by reflection and swallows any failure. Whichever call succeeds
     * stops focus on the input from opening the soft keyboard.
     */
    private fun notShowKeyboard() {
        try {
            EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType).also {
                it.isAccessible = true
                it.invoke(findViewById<NumberInput>(R.id.input), false)
            }
        } catch (e: Exception) {
        }
        try {
            EditText::class.java.getMethod("setSoftInputShownOnFocus", Boolean::class.javaPrimitiveType).also {
                it.isAccessible = true
                it.invoke(findViewById<NumberInput>(R.id.input), false)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Calls super in onTextChanged so the base formatting watcher still tracks changes, then shows
     * backspace and add-contact for any non-empty text.
     */
    private inner class NumberTextWatcher : PhoneNumberFormattingTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            updateDialpadUI(s.toString())
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            if (s.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.backspace).visibility = View.GONE
                findViewById<ImageView>(R.id.addContact).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.backspace).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.addContact).visibility = View.VISIBLE
            }
            // Shares the current input text through DialingHelper before afterTextChanged asks it
            // to refresh callee info.
            DialingHelper.calleeString = s.toString()
        }
    }

    companion object {
        const val TAG = "DialerInputView"
    }
}
