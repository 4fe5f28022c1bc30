/*
 * Callable action that hides the demo's tutorialPop4 text by setting it INVISIBLE when invoked.
 */
package com.weltevan.toolbox.curve

import android.view.View
import android.widget.TextView
import com.weltevan.toolbox.R

internal class StartDemoHideTutorialPop4Action(private val demo: CurveDemoView): () -> Unit {
    override fun invoke() {
        demo.findViewById<TextView>(R.id.tutorialPop4).visibility = View.INVISIBLE
    }
}
