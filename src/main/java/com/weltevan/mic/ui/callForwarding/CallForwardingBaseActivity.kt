/*
 * Shared base for the call-forwarding screens: it holds the three launch flags that subclasses
 * fill from their intent or saved state, and keeps each instance registered on the shared event
 * bus from onCreate until onDestroy.
 */
package com.weltevan.mic.ui.callForwarding

import android.os.Bundle

import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.BusProvider

abstract class CallForwardingBaseActivity : BaseActivity() {

    var canSkip: Boolean = false
    var showModally: Boolean = false
    var canCancel: Boolean = true

    /**
     * Keys used by the subclasses both as intent extras and as saved-state entries.
     */
    companion object {
        const val CAN_SKIP: String = "canSkip"
        const val SHOW_MODALLY: String = "showModally"
        const val CAN_CANCEL: String = "canCancel"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.getBus().register(this)
    }

    override fun onDestroy() {
        BusProvider.getBus().unregister(this)
        super.onDestroy()
    }

}
