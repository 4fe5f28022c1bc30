/*
 * Watches system connectivity broadcasts and, after a short debounce, tells its delegate that the
 * network changed. The receiver compares the current network type string with the last one seen.
 * On a change it replaces any pending message with a new one delayed 300 ms, and the handler calls
 * the delegate when that message arrives. The status itself is not cached; it is read from system
 * services whenever asked.
 */
package com.weltevan.toolbox.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.NetworkUtil
import java.lang.ref.WeakReference

class RealReachabilityNetworkStatusProvider : NetworkStatusProvider {

    override var delegate: NetworkStatusProviderDelegate? = null
    private var networkReceiver: NetworkConnectChangedReceiver? = null
    /**
     * Empty until the first broadcast, so the first one counts as a change unless the type string
     * is itself empty.
     */
    private var lastNetworkType = ""
    private lateinit var networkChangedHandler:Handler

    companion object {
        const val TAG = "RealReachabilityNetworkStatusProvider"
        const val NETWORK_CHANGED_MESSAGE = 9
    }

    override val networkStatus: NetworkStatusEnum
        get() {
            return NetworkStatusProvider.getCurrentNetworkStatus()
        }

    /**
     * Holds the provider weakly so pending delayed messages do not keep it alive. If the provider
     * has been collected, delivery does nothing.
     */
    private class WeakHandler(reference:RealReachabilityNetworkStatusProvider) : Handler() {
        private val weakReference = WeakReference<RealReachabilityNetworkStatusProvider>(reference)
        override fun handleMessage(msg: Message) {
                var ref = weakReference.get()
                ref?.handleMessage(msg)
        }
    }

    private fun handleMessage(msg: Message) {
        Logger.d(TAG, "Network Changed...")
        delegate?.provider(this)
    }


    init {
        Logger.d(TAG, "Initialized real reachability network status provider")
        registerNetworkChangedReceiver()
        networkChangedHandler = WeakHandler(this)
    }

    private fun registerNetworkChangedReceiver() {
        if (networkReceiver == null) {
            val filter = IntentFilter()
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
            networkReceiver =NetworkConnectChangedReceiver()
            ToolApplication.app.registerReceiver(networkReceiver, filter)
        }
    }

    /**
     * Clears the field after unregistering so a later register call can attach a new receiver.
     */
    private fun unRegisterNetworkChangedReceiver() {
        if (networkReceiver != null) {
            ToolApplication.app.unregisterReceiver(networkReceiver)
            networkReceiver = null
        }
    }

    private inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (lastNetworkType == NetworkUtil.getNetworkType())
                return
            // Dropping the pending message debounces bursts: changes at 0 ms and 200 ms give one
            // callback at 500 ms.
            networkChangedHandler.removeMessages(NETWORK_CHANGED_MESSAGE)
            // Every branch here posts the same 300 ms delay.
            if (lastNetworkType == "" && lastNetworkType != NetworkUtil.getNetworkType()) {
                when(NetworkUtil.getNetworkType().toUpperCase()) {
                    "MOBILE" -> {
                        networkChangedHandler.sendEmptyMessageDelayed(NETWORK_CHANGED_MESSAGE, 300)
                    }
                    else-> {
                        networkChangedHandler.sendEmptyMessageDelayed(NETWORK_CHANGED_MESSAGE, 300)
                    }
                }
            } else {
                networkChangedHandler.sendEmptyMessageDelayed(NETWORK_CHANGED_MESSAGE, 300)
            }

            lastNetworkType = NetworkUtil.getNetworkType()
        }
    }
}
