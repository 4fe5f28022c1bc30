/*
 * Shows the demo's arrow image, notifies the demo's listener if one is set, then enables tutorial
 * taps.
 */
package com.weltevan.toolbox.curve

import android.view.View
import android.widget.ImageView
import com.weltevan.toolbox.R

internal class TutorialStepArrowAction(private val demo: CurveDemoView): () -> Unit {
    override fun invoke() {
        demo.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
        demo.listener?.onShowActionView()
        demo.tutorialCanTap = true
    }
}
