/*
 * Builds styled SpannableStrings by attaching spans to substrings. The three highlightStrings
 * overloads style the first occurrence of each given substring with a font resource and a color,
 * and one of them also sets a size. underline and the updateHighlightLabels pair add
 * ClickableSpans that recolor text and run a callback on tap. Nothing keeps state: each method
 * either builds a new SpannableString or changes and returns the one passed in, so calls can be
 * chained on one string to layer highlights and links.
 */
package com.weltevan.toolbox.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.weltevan.toolbox.common.CustomTypefaceSpan

@Suppress("DEPRECATION")
object FontUtils {
    const val TAG = "FontUtils"

    /**
     * Loads the string resource, then gives only the first match of each entry the font and color;
     * entries that are not found are logged and skipped. Example: text "Tap Save to continue" with
     * ["Save"] styles indices 4 to 8, end exclusive.
     */
    fun highlightStrings(@StringRes source: Int, highlightStrings: Array<String>, @FontRes font: Int,
                         @ColorRes color: Int, context: Context): SpannableString {
        val sourceString = context.resources.getString(source)
        val spannableString = SpannableString(sourceString)

        for (str in highlightStrings) {
            val start = sourceString.indexOf(str)
            if (start > -1) {
                val end = start + str.length
                // The font resource must resolve to a Typeface, because a null from getFont makes
                // the !! throw before later entries are handled.
                spannableString.setSpan(CustomTypefaceSpan(
                    "", ResourcesCompat.getFont(context, font)!!), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val theColor = ContextCompat.getColor(context, color)
                spannableString.setSpan(ForegroundColorSpan(theColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Logger.d(TAG, "Can not find string: $str")
            }
        }

        return spannableString
    }

    /**
     * Changes the passed spannableString in place using offsets found in sourceString, so both
     * must hold the same text or the spans land on the wrong characters.
     */
    fun highlightStrings(spannableString: SpannableString, sourceString: String, highlightStrings: Array<String>,
                         @FontRes font: Int, @ColorRes color: Int, context: Context): SpannableString {

        for (str in highlightStrings) {
            val start = sourceString.indexOf(str)
            if (start > -1) {
                val end = start + str.length
                spannableString.setSpan(CustomTypefaceSpan(
                    "", ResourcesCompat.getFont(context, font)!!), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val theColor = ContextCompat.getColor(context, color)
                spannableString.setSpan(ForegroundColorSpan(theColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Logger.d(TAG, "Can not find string: $str")
            }
        }

        return spannableString
    }

    @JvmStatic
    fun highlightStrings(source: String, highlightStrings: Array<String>, @FontRes font: Int, size: Int,
                         @ColorRes color: Int, context: Context): SpannableString {
        val spannableString = SpannableString(source)

        for (str in highlightStrings) {
            val start = source.indexOf(str)
            if (start > -1) {
                val end = start + str.length
                spannableString.setSpan(CustomTypefaceSpan(
                    "", ResourcesCompat.getFont(context, font)!!), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val theColor = ContextCompat.getColor(context, color)
                spannableString.setSpan(ForegroundColorSpan(theColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                Logger.d(TAG, "Can not find string: $str")
            }
        }

        return spannableString
    }

    /**
     * Turns the first occurrence of underlineString into a tappable, underlined run, with offsets
     * taken from source. underlineColor goes to ContextCompat.getColor, so it is a color resource
     * id, and it is resolved each time the span draws.
     */
    fun underline(context: Context, spannableString: SpannableString, source: String, underlineString: String,
                  underlineColor: Int, onClick: (() -> Unit)? = null): SpannableString {

        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // With a null onClick the text still looks like a link, but a tap does nothing.
                onClick?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, underlineColor)
                ds.isUnderlineText = true
            }
        }

        val start = source.indexOf(underlineString)
        if (start > -1) {
            spannableString.setSpan(clickSpan, start,
                start + underlineString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            Logger.d(TAG, "Can not find string: $underlineString")
        }
        return spannableString
    }

    /**
     * The caller gives start and end directly, so no search happens and the range must lie inside
     * ss or setSpan throws. The color is kept, underlining is turned off, and ss is changed in
     * place.
     */
    fun updateHighlightLabels(context: Context, @ColorRes color: Int, ss: SpannableString, start: Int, end: Int,
                              handleClick: () -> Unit) {
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                handleClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, color)
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun updateHighlightLabels(context: Context, @ColorRes color: Int, size: Int, ss: SpannableString, start: Int, end: Int,
                              handleClick: () -> Unit) {
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                handleClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, color)
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The size span covers the same range as the click span, with size read as dip.
        ss.setSpan(AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
