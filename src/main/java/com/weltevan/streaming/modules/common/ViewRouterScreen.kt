/*
 * Wraps a RIB view router as a screen-stack entry: it returns the router's view, ignoring the
 * given parent, and hands back presses to the router.
 */
package com.weltevan.streaming.modules.common

import android.view.View
import android.view.ViewGroup

import com.uber.rib.core.ViewRouter
import com.uber.rib.core.screenstack.ViewProvider

class ViewRouterScreen<T : ViewRouter<*, *, *>>(
    val router: T,
    val hidesTabBar: Boolean = false
) : ViewProvider() {

    // Lifecycle

    override fun buildView(parentView: ViewGroup): View {
        return router.view
    }

    override fun onBackPress(): Boolean {
        return router.handleBackPress()
    }
}
