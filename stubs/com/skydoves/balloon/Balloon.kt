// Stand-in for Balloon's com.skydoves.balloon.Balloon: a tooltip popup (a PopupWindow holding a
// rounded text bubble and a triangular arrow) shown above or below an anchor view, with optional
// fade, auto-dismiss and dismiss on an outside touch. Sizes given as Int/Float are dp, text
// size is sp.
package com.skydoves.balloon

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

class Balloon private constructor(private val context: Context, private val builder: Builder) {

    private val handler = Handler(Looper.getMainLooper())
    private val arrow = ArrowView(context, builder)
    val bodyView: TextView = TextView(context)
    private val contentView = LinearLayout(context)
    private val popup: PopupWindow
    var isShowing = false
        private set

    init {
        bodyView.text = builder.text
        bodyView.setTextColor(builder.textColor)
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize)
        builder.textTypefaceRes?.let { bodyView.typeface = ResourcesCompat.getFont(context, it) }
        val pad = dp(builder.padding)
        bodyView.setPadding(pad, pad, pad, pad)
        bodyView.background = GradientDrawable().apply {
            setColor(builder.backgroundColor)
            cornerRadius = dp(builder.cornerRadius).toFloat()
        }

        val vertical = builder.arrowOrientation == ArrowOrientation.TOP ||
            builder.arrowOrientation == ArrowOrientation.BOTTOM
        contentView.orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        val arrowSize = dp(builder.arrowSize)
        val arrowParams = if (vertical) LinearLayout.LayoutParams(arrowSize * 2, arrowSize)
        else LinearLayout.LayoutParams(arrowSize, arrowSize * 2)
        val bodyParams = LinearLayout.LayoutParams(
            if (vertical) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        when (builder.arrowOrientation) {
            ArrowOrientation.TOP, ArrowOrientation.LEFT -> {
                contentView.addView(arrow, arrowParams); contentView.addView(bodyView, bodyParams)
            }
            ArrowOrientation.BOTTOM, ArrowOrientation.RIGHT -> {
                contentView.addView(bodyView, bodyParams); contentView.addView(arrow, arrowParams)
            }
        }
        contentView.setPadding(0, dp(builder.marginTop).coerceAtLeast(0), 0, 0)

        val width = if (builder.widthRatio > 0f)
            (context.resources.displayMetrics.widthPixels * builder.widthRatio).toInt()
        else ViewGroup.LayoutParams.WRAP_CONTENT
        popup = PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = builder.dismissWhenTouchOutside
        popup.animationStyle = when (builder.balloonAnimation) {
            BalloonAnimation.FADE -> android.R.style.Animation_Toast
            BalloonAnimation.NONE -> 0
        }
        popup.setOnDismissListener { isShowing = false }
        popup.setTouchInterceptor { view, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                builder.outsideTouchListener?.onBalloonOutsideTouch(view, event)
                if (builder.dismissWhenTouchOutside) dismiss()
                true
            } else false
        }
    }

    /** Shows the balloon centred above the anchor, moved by the offsets (px). */
    fun showAlignTop(anchor: View, xOff: Int = 0, yOff: Int = 0) {
        show(anchor) { w, h -> popup.showAsDropDown(anchor, (anchor.width - w) / 2 + xOff, -(h + anchor.height) + yOff) }
    }

    /** Shows the balloon centred below the anchor, moved by the offsets (px). */
    fun showAlignBottom(anchor: View, xOff: Int = 0, yOff: Int = 0) {
        show(anchor) { w, _ -> popup.showAsDropDown(anchor, (anchor.width - w) / 2 + xOff, yOff) }
    }

    private fun show(anchor: View, place: (Int, Int) -> Unit) {
        if (isShowing) return
        val widthSpec = if (popup.width > 0)
            View.MeasureSpec.makeMeasureSpec(popup.width, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(anchor.rootView.width.coerceAtLeast(1), View.MeasureSpec.AT_MOST)
        contentView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        isShowing = true
        place(contentView.measuredWidth, contentView.measuredHeight)
        if (builder.autoDismissDuration > 0L) {
            handler.postDelayed({ dismiss() }, builder.autoDismissDuration)
        }
    }

    fun dismiss() {
        if (isShowing) {
            isShowing = false
            handler.removeCallbacksAndMessages(null)
            popup.dismiss()
        }
    }

    private fun dp(value: Number): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

    /** The triangle pointing away from the body, placed at arrowPosition along its side. */
    private class ArrowView(context: Context, private val builder: Builder) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.backgroundColor }
        private val path = Path()

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            val parentView = parent as? View ?: return
            if (builder.arrowOrientation == ArrowOrientation.TOP || builder.arrowOrientation == ArrowOrientation.BOTTOM) {
                translationX = parentView.width * builder.arrowPosition - width / 2f - left
            } else {
                translationY = parentView.height * builder.arrowPosition - height / 2f - top
            }
        }

        override fun onDraw(canvas: Canvas) {
            path.reset()
            when (builder.arrowOrientation) {
                ArrowOrientation.TOP, ArrowOrientation.BOTTOM -> {
                    val tipY = if (builder.arrowOrientation == ArrowOrientation.TOP) 0f else height.toFloat()
                    val baseY = height - tipY
                    path.moveTo(0f, baseY); path.lineTo(width / 2f, tipY); path.lineTo(width.toFloat(), baseY)
                }
                ArrowOrientation.LEFT, ArrowOrientation.RIGHT -> {
                    val tipX = if (builder.arrowOrientation == ArrowOrientation.LEFT) 0f else width.toFloat()
                    val baseX = width - tipX
                    path.moveTo(baseX, 0f); path.lineTo(tipX, height / 2f); path.lineTo(baseX, height.toFloat())
                }
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }

    class Builder(private val context: Context) {
        internal var arrowOrientation = ArrowOrientation.BOTTOM
        internal var arrowPosition = 0.5f
        internal var arrowSize = 12
        internal var text: CharSequence = ""
        internal var textColor = Color.WHITE
        internal var textTypefaceRes: Int? = null
        internal var textSize = 12f
        internal var backgroundColor = Color.BLACK
        internal var cornerRadius = 5f
        internal var padding = 0
        internal var marginTop = 0
        internal var widthRatio = 0f
        internal var balloonAnimation = BalloonAnimation.FADE
        internal var autoDismissDuration = -1L
        internal var outsideTouchListener: OnBalloonOutsideTouchListener? = null
        internal var dismissWhenTouchOutside = true

        fun setArrowOrientation(value: ArrowOrientation) = apply { arrowOrientation = value }
        fun setArrowPosition(value: Float) = apply { arrowPosition = value }
        fun setArrowSize(value: Int) = apply { arrowSize = value }
        fun setText(value: CharSequence) = apply { text = value }
        fun setTextColor(value: Int) = apply { textColor = value }
        fun setTextTypeface(fontRes: Int) = apply { textTypefaceRes = fontRes }
        fun setTextSize(value: Float) = apply { textSize = value }
        fun setBackgroundColor(value: Int) = apply { backgroundColor = value }
        fun setCornerRadius(value: Float) = apply { cornerRadius = value }
        fun setPadding(value: Int) = apply { padding = value }
        fun setMarginTop(value: Int) = apply { marginTop = value }
        fun setWidthRatio(value: Float) = apply { widthRatio = value }
        fun setBalloonAnimation(value: BalloonAnimation) = apply { balloonAnimation = value }
        fun setAutoDismissDuration(value: Long) = apply { autoDismissDuration = value }
        fun setOnBalloonOutsideTouchListener(value: OnBalloonOutsideTouchListener) = apply { outsideTouchListener = value }
        fun setDismissWhenTouchOutside(value: Boolean) = apply { dismissWhenTouchOutside = value }

        fun build(): Balloon = Balloon(context, this)
    }
}
