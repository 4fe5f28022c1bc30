/*
 * Sets the demo's tutorialCanTap flag to true when invoked, with no other effect.
 */
package com.weltevan.toolbox.curve

internal class TutorialStepEnabledAction(private val demo: CurveDemoView): () -> Unit {
    override fun invoke() {
        demo.tutorialCanTap = true
    }
}
