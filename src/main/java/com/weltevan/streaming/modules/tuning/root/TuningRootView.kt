/*
 * An empty FrameLayout that is both the tuning root's presenter and the container for the screen
 * stack's view group.
 */
package com.weltevan.streaming.modules.tuning.root

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class TuningRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), TuningRootInteractor.TuningRootPresenter {

}
