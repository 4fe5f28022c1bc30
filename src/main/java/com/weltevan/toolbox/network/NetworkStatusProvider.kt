/*
 * Defines a status source that reports changes to a delegate, plus static helpers that read the
 * active connection from system services. Each helper first returns its own fallback for a missing
 * connectivity manager or an absent or disconnected active network. Only then does it inspect the
 * connection type.
 */
package com.weltevan.toolbox.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import com.weltevan.toolbox.ToolApplication

interface NetworkStatusProvider {
    var delegate: NetworkStatusProviderDelegate?
    open val networkStatus: NetworkStatusEnum

    companion object {

        fun getCurrentCellularType(): CellularType {
            val connectMgr = ToolApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    ?:return CellularType.TYPE_UNKNOWN

            val info = connectMgr.activeNetworkInfo
            // A disconnected device yields TYPE_UNKNOWN here instead of reading the radio type.
            if (info == null || !info.isConnected) return CellularType.TYPE_UNKNOWN
            val manager = ToolApplication.app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var networkType = manager.networkType
            return CellularType.initFromType(networkType)
        }

        fun getCurrentNetworkStatus(): NetworkStatusEnum {
            val connectMgr = ToolApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    ?: return NetworkStatusEnum.Unknown
            val info = connectMgr.activeNetworkInfo
            if (info == null || !info.isConnected)
                return NetworkStatusEnum.NotReachable
            // Connection types other than Wi-Fi and mobile, such as Ethernet, are reported as
            // NotReachable.
            when (info.type) {
                ConnectivityManager.TYPE_WIFI-> return NetworkStatusEnum.ReachableViaWiFi
                ConnectivityManager.TYPE_MOBILE -> return NetworkStatusEnum.ReachableViaWWAN
                else-> return NetworkStatusEnum.NotReachable
            }
        }

        fun isOnWeakNetwork(): Boolean {
            val connectMgr = ToolApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    ?: return false
            val info = connectMgr.activeNetworkInfo
            if (info == null || !info.isConnected)
                return false
            var isWeakNetwork=false
            if (getCurrentNetworkStatus() == NetworkStatusEnum.ReachableViaWiFi) {
                val manager = ToolApplication.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
                val rssi = manager.connectionInfo.rssi
                // With 5 levels, calculateSignalLevel returns 0 to 4, so levels 0 to 2 are weak.
                // The non-Wi-Fi path asks the initializer, which NetworkSignalListener updates
                // through setWeakNetwork.
                isWeakNetwork = WifiManager.calculateSignalLevel(rssi, 5) <= 2
            } else isWeakNetwork = ToolApplication.app.mICInitializer.isWeakNetwork()
            return isWeakNetwork
        }
    }
}
