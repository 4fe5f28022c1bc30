/*
 * Router for player RIBs that adds one navigation, opening the tuning activity from the view's
 * context; the screen stack is stored as a public property.
 */
package com.weltevan.streaming.modules.player.base

import android.view.ViewGroup
import com.weltevan.streaming.activities.MobileStreamingTuningActivity
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Interactor
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewRouter

@Suppress("UNCHECKED_CAST")
open class BasePlayerRouter<V : ViewGroup, I : Interactor<*, *>,
        C : InteractorBaseComponent<I>>(view: V, interactor: I, component: C, val screenStack: ScreenStack
): ViewRouter<V, I, C>(view, interactor, component) {




    fun showTuning() {
        Logger.i(TAG, "Showing tuning")
        (view as ViewGroup).context.let {
            MobileStreamingTuningActivity.startActivity(it)
        }
    }

    companion object {
        const val TAG = "BasePlayerRouter"
    }
}
