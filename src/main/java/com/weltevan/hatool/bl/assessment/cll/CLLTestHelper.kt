package com.weltevan.hatool.bl.assessment.cll

import android.content.Context

import com.weltevan.hatool.ui.assessment.ChooseEarActivity
import com.weltevan.toolbox.ToolApplication

class CLLTestHelper {
  private var completion: ((left: HearingLossLevel, right: HearingLossLevel) -> Unit)? = null

  fun performCllTest(completion: (left: HearingLossLevel, right: HearingLossLevel) -> Unit) {
    // Only one completion is pending at a time; calling again replaces the earlier one, which is
    // then never invoked.
    this.completion = completion
    // Try to run CLL test
    val context = ToolApplication.app.currentActivity as Context
    ChooseEarActivity.performComfortableLevelTest(context)
  }

  /* Passes the result to the pending completion once, then clears it */
  fun onCllTestFinished(leftLevel: HearingLossLevel, rightLevel: HearingLossLevel) {
    // Read once so a second finish call finds null and does nothing.
    val completion = this.completion
    completion?.invoke(leftLevel, rightLevel)
    this.completion = null
  }
}
