/*
 * Callable action that sets the demo's smallBowl image INVISIBLE, keeping it in the layout.
 */
package com.weltevan.toolbox.curve

import android.view.View
import android.widget.ImageView
import com.weltevan.toolbox.R

internal class StartDemoHideSmallBowlAction(private val demo: CurveDemoView): () -> Unit {
    override fun invoke() {
        demo.findViewById<ImageView>(R.id.smallBowl).visibility = View.INVISIBLE
    }
}
