/*
 * Classifies the active network connection from a type string, and gives VPN precedence whenever
 * an up interface has a common tunnel name.
 */
package com.weltevan.sce

import com.weltevan.toolbox.util.Logger
import java.net.NetworkInterface
import java.util.Collections

enum class M5TNetworkInterface(val value: Int) {
    Empty(0),
    Cellular(1),
    Wifi(2),
    VPN(3);

    companion object {

        const val TAG = "M5TNetworkInterface"

        /**
         * The VPN check runs first and overrides the string. Otherwise matching ignores case, so
         * "wifi" gives Wifi, "Mobile" gives Cellular, and anything else, including an empty
         * string, gives Empty.
         */
        fun convertNetworkType(networkType: String): M5TNetworkInterface {
            var networkType = networkType

            if (isVPNConnected()) {
                return VPN
            }

            networkType = networkType.toUpperCase()

            return if (networkType == "WIFI") {
                Wifi
            } else if (networkType.toUpperCase() == "MOBILE") {
                Cellular
            } else {
                Empty
            }

        }

        // Looks for an active interface with a typical VPN tunnel name
        private fun isVPNConnected(): Boolean {
            val iface = ArrayList<String>()

            // If listing the interfaces throws, the exception is logged and only the names
            // gathered so far are checked, so a failure before any name is added reports no VPN.
            try {
                val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                interfaces
                        .filter { it.isUp }
                        .mapTo(iface) { it.name }

            } catch (ex: Exception) {
                Logger.e(TAG, "isVPNConnected Network List exception", ex)
            }

            return iface.contains("tun0") || iface.contains("ppp0") || iface.contains("utun0")
        }
    }
}
