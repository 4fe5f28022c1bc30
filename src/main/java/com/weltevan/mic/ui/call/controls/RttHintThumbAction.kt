/*
 * Hint action that bounces the volume slider's thumb and hands UIUtils a follow-up block that
 * bounces the bottom RTT layout.
 */
package com.weltevan.mic.ui.call.controls

import android.widget.RelativeLayout
import com.weltevan.mic.R
import com.weltevan.mic.util.UIUtils

internal class RttHintThumbAction(private val callControlsView: CallControlsView) : () -> Unit {
    override fun invoke() {
        val thumb = callControlsView.findViewById<CIPProgressBar>(R.id.volumeSliderLayout).thumb

        UIUtils.animateBounce(thumb) {
            val rttLayout = callControlsView.findViewById<RelativeLayout>(R.id.rttAdvancedBottomLayout)
            UIUtils.animateBounce(rttLayout)
        }
    }
}
