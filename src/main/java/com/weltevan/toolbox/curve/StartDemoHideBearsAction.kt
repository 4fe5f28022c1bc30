/*
 * Callable action that sets the demo's bears image INVISIBLE, so it keeps its layout space.
 */
package com.weltevan.toolbox.curve

import android.view.View
import android.widget.ImageView
import com.weltevan.toolbox.R

internal class StartDemoHideBearsAction(private val demo: CurveDemoView): () -> Unit {
    override fun invoke() {
        demo.findViewById<ImageView>(R.id.bears).visibility = View.INVISIBLE
    }
}
