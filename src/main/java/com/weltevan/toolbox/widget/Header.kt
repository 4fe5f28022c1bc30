/*
 * A custom header that inflates header_layout and reads the Header styleable for its title text,
 * its title color (gray by default) and its back icon. Back presses go to the registered
 * OnHeaderClickListener, or finish the hosting BaseActivity when none is set, while skip presses
 * reach only the listener. Setters toggle the back icon and the skip button and change the texts
 * after construction.
 */
package com.weltevan.toolbox.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.R

class Header : RelativeLayout {
    interface OnHeaderClickListener {
        fun onBack()
        fun onSkip()
    }

    /**
     * View references resolved once in the constructor from the inflated layout.
     */
    private val toolbar: Toolbar
    private var titleView: TextView
    private var skipButton: Button

    private var listener: OnHeaderClickListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewGroup = inflater.inflate(R.layout.header_layout, this) as RelativeLayout

        toolbar = viewGroup.findViewById(R.id.toolbar)
        titleView = viewGroup.findViewById(R.id.title)
        skipButton = viewGroup.findViewById(R.id.skip_button)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Header)
        val title = typedArray.getString(R.styleable.Header_title)
        // Falls back to icon_back when the attribute is absent. showBackButton(true) later
        // restores icon_back, not this custom icon.
        val icon = typedArray.getResourceId(R.styleable.Header_back_icon, R.drawable.icon_back)

        titleView.setTextColor(
            typedArray.getColor(
                R.styleable.Header_title_color,
                ContextCompat.getColor(context, R.color.gray)
            )
        )

        titleView.text = title
        toolbar.setNavigationIcon(icon)

        toolbar.setNavigationOnClickListener {
            // Copying to a local value lets the compiler smart-cast the mutable property after the
            // null check.
            val currentListener = listener
            // Without a listener, the inflating context is cast to BaseActivity, so the header
            // must then be created with one.
            if (currentListener == null) {
                (context as BaseActivity).finish()
            } else {
                currentListener.onBack()
            }
        }

        skipButton.setOnClickListener { listener?.onSkip() }

        // Recycled only after every attribute has been read.
        typedArray.recycle()
    }

    fun setOnHeaderClickListener(listener: OnHeaderClickListener) {
        this.listener = listener
    }

    fun showBackButton(showBackButton: Boolean) {
        if (showBackButton) {
            toolbar.setNavigationIcon(R.drawable.icon_back)
        } else {
            toolbar.navigationIcon = null
        }
    }

    fun showSkipButton(showSkipButton: Boolean) {
        if (showSkipButton) {
            skipButton.visibility = View.VISIBLE
        } else {
            skipButton.visibility = View.GONE
        }
    }

    fun setSkipText(text: String) {
        skipButton.text = text
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
