/*
 * Callable action that makes the demo's goldilocks image INVISIBLE, unlike GONE, keeping its
 * space.
 */
package com.weltevan.toolbox.curve

import android.view.View
import android.widget.ImageView
import com.weltevan.toolbox.R

internal class StartDemoHideGoldilocksAction(private val demo: CurveDemoView): () -> Unit {
    override fun invoke() {
        demo.findViewById<ImageView>(R.id.goldilocks).visibility = View.INVISIBLE
    }
}
