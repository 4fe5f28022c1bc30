/*
 * Span that applies a given Typeface when text is drawn and measured, faking bold or italic where
 * the old typeface had that style but the new one lacks it.
 */
package com.weltevan.toolbox.common

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, private val newType: Typeface) : TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) = applyCustomTypeFace(ds, newType)

    override fun updateMeasureState(paint: TextPaint) = applyCustomTypeFace(paint, newType)

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        var oldStyle = paint.typeface?.style ?: 0
        // Style bits set on the old typeface but missing from tf; an old BOLD_ITALIC with a plain
        // tf keeps both bits.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }
}
