/*
 * Compound call-control button that inflates an icon-and-label layout into itself, fills the icon
 * and label from the custom image_res and text XML attributes, sizes them by screen pixel width,
 * and forwards taps on the inner container to the settable onClick callback.
 */
package com.weltevan.mic.ui.call.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.weltevan.mic.R

class CallButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned by the owner after construction; while it is null, taps on the container do
     * nothing.
     */
    var onClick: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.call_button_layout, this)
        // Both values are copied into the child views before recycle; a missing image_res reads as
        // 0, which is passed straight to setImageResource.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CallButton)
        val imageRes = typedArray.getResourceId(R.styleable.CallButton_image_res, 0)
        val text = typedArray.getText(R.styleable.CallButton_text)
        findViewById<ImageView>(R.id.imageButton).setImageResource(imageRes)
        findViewById<TextView>(R.id.imageText).text = text
        typedArray.recycle()

        // The threshold compares raw pixels, not dp, so a 480-pixel-wide display takes the small
        // branch whatever its density.
        if (resources.displayMetrics.widthPixels < 500) {
            // narrow screens get a smaller icon and text
            findViewById<ImageView>(R.id.imageButton).post {
                // Deferred with post, then the width is set on the icon's existing layout params
                // object.
                val imageButtonLayoutParams =
                    findViewById<ImageView>(R.id.imageButton).layoutParams as LayoutParams
                imageButtonLayoutParams.width =
                    resources.getDimension(R.dimen.call_button_size_small).toInt()
            }
            findViewById<TextView>(R.id.imageText).textSize =
                resources.getDimension(R.dimen.call_text_size_small)
        } else {
            // Wider screens keep the default icon and text sizes and only get the smaller top
            // margin on the label.
            findViewById<TextView>(R.id.imageText).post {
                val imageButtonLayoutParams =
                    findViewById<TextView>(R.id.imageText).layoutParams as LayoutParams
                imageButtonLayoutParams.topMargin =
                    resources.getDimension(R.dimen.call_top_margin_small).toInt()
            }
        }

        // The listener sits on the inner container rather than on this layout, so taps anywhere
        // inside the container reach onClick.
        findViewById<ViewGroup>(R.id.container)
            .setOnClickListener {
                onClick?.invoke()
            }

    }
}
