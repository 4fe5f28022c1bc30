/*
 * Image view that marks a lost connection, drawing a fixed icon over a background picked by its
 * Style. show and hide fade alpha over 500 ms, or at once when animated is false. Visibility
 * guards both: show returns if already VISIBLE, hide if already GONE. show sets VISIBLE before
 * fading in, while hide sets GONE only when its fade ends.
 */
package com.weltevan.toolbox.widget.banner

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.weltevan.toolbox.R

/**
 * An indicator shown when the network connection is lost.
 */
class NetworkIndicatorView(val style: Style, context: Context) : AppCompatImageView(context) {

    private var onTapHandler: (() ->Unit)? = null

    enum class Style {
        Warning, Error;
        private var background: Int = 0

        fun setBackground(res: Int) {
            background = res
        }

        /**
         * Each constant maps straight to its own drawable id.
         */
        fun getBackground(): Int {
             return when (this) {
                 Warning -> R.drawable.indicator_warning
                 Error -> R.drawable.indicator_error
             }
        }
    }

    init {
        setImageResource(R.drawable.no_connection_icon)
        background = ContextCompat.getDrawable(context, style.getBackground())
        setOnClickListener {
            onTapHandler?.let { it() }
        }
    }

    fun show(animated: Boolean = true) {
        if (visibility == View.VISIBLE) return

        visibility = View.VISIBLE
        ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
            // A zero duration jumps straight to full opacity.
            duration = if (animated) 500L else 0L
            start()
        }
    }

    fun hide(animated: Boolean = true) {
        if (visibility == View.GONE) return

        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = if (animated) 500L else 0L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // The view stays visible until the fade-out has played.
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }.start()
    }
}
