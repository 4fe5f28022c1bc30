/*
 * Wraps an inflated MaterialEditText with a close image that clears the input, and shows the image
 * only while the text is non-empty. Listeners are wired in onAttachedToWindow, so the clear
 * action, the visibility updates and the editor-action forwarding take effect only once the view
 * is attached. setText updates the visibility itself and places the cursor at the end.
 */
package com.weltevan.toolbox.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.weltevan.toolbox.R

class CloseableEditText(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    
    /**
     * Kept here so it can be set before attachment; the inner editor's listener forwards to it
     * when it is present.
     */
    private var onEditorActionListener: TextView.OnEditorActionListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.closeable_edit_text_view, this)
    }

    fun setOnEditorActionListener(onEditorActionListener: TextView.OnEditorActionListener) {
        this.onEditorActionListener = onEditorActionListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ImageView>(R.id.mCloseImage).setOnClickListener { findViewById<MaterialEditText>(R.id.mInputView).setText("") }
        findViewById<MaterialEditText>(R.id.mInputView).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<ImageView>(R.id.mCloseImage).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.mCloseImage).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Forwards the action but always returns false, so the editor treats the action as not
        // consumed whatever the listener returns.
        findViewById<MaterialEditText>(R.id.mInputView).setOnEditorActionListener { view, actionId, event ->
            onEditorActionListener?.onEditorAction(view, actionId, event)
            false
        }
    }

    fun setError(error: CharSequence) {
        findViewById<MaterialEditText>(R.id.mInputView).error = error
    }

    /**
     * Sets the close image's visibility directly as well, because the watcher that normally does
     * this exists only after attachment.
     */
    fun setText(text: String) {
        findViewById<MaterialEditText>(R.id.mInputView).setText(text)
        findViewById<MaterialEditText>(R.id.mInputView).setSelection(text.length)
        if (TextUtils.isEmpty(text)) {
            findViewById<ImageView>(R.id.mCloseImage).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.mCloseImage).visibility = View.VISIBLE
        }
    }

    /**
     * Returns the inner input's live Editable, so changes to it show in the field.
     */
    fun getText(): Editable? {
        return findViewById<MaterialEditText>(R.id.mInputView).text
    }

    fun setImeOptions(imeOptions: Int) {
        findViewById<MaterialEditText>(R.id.mInputView).imeOptions = imeOptions
    }
}
