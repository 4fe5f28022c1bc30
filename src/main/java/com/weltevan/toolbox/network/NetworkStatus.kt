/*
 * Describes the current connection as a status enum, plus the cellular generation or the Wi-Fi
 * SSID. Two factory methods build it from either of two reachability inputs, querying the live
 * cellular type or SSID at construction time. Equality compares only the detail that matters for
 * each status.
 */
package com.weltevan.toolbox.network

import com.weltevan.toolbox.util.NetworkUtil

class NetworkStatus(val enum: NetworkStatusEnum, val type: CellularType = CellularType.TYPE_UNKNOWN, val ssid:String="") {

    /**
     * RealStatusUnknown maps to NetworkStatusEnum.Unknown, which the Connection-based factory can
     * never produce.
     */
    enum class ReachabilityStatus(val value: Int) {
        RealStatusUnknown(-1),
        RealStatusNotReachable(0),
        RealStatusViaWWAN(1),
        RealStatusViaWiFi(2)
    }

    companion object {
        fun init(reachabilityStatus: ReachabilityStatus): NetworkStatus {
            return when (reachabilityStatus) {
                ReachabilityStatus.RealStatusUnknown -> NetworkStatus(NetworkStatusEnum.Unknown)
                ReachabilityStatus.RealStatusNotReachable -> NetworkStatus(NetworkStatusEnum.NotReachable)
                ReachabilityStatus.RealStatusViaWWAN -> NetworkStatus(NetworkStatusEnum.ReachableViaWWAN, NetworkStatusProvider.getCurrentCellularType())
                ReachabilityStatus.RealStatusViaWiFi -> NetworkStatus(NetworkStatusEnum.ReachableViaWiFi, ssid = NetworkUtil.fetchSSIDInfo())
            }
        }
        fun init(connection: Reachability.Connection): NetworkStatus {
            return when(connection) {
                Reachability.Connection.None -> NetworkStatus(NetworkStatusEnum.NotReachable)
                Reachability.Connection.Cellular -> NetworkStatus(NetworkStatusEnum.ReachableViaWWAN, NetworkStatusProvider.getCurrentCellularType())
                Reachability.Connection.Wifi -> NetworkStatus(NetworkStatusEnum.ReachableViaWiFi, ssid = NetworkUtil.fetchSSIDInfo())
            }
        }
    }

    /**
     * Cellular text uses the generation label; for example, TYPE_4G gives "Reachable via LTE".
     */
    fun description(): String {
        return when (this.enum) {
            NetworkStatusEnum.Unknown -> "Unknown status"
            NetworkStatusEnum.NotReachable -> "Not reachable"
            NetworkStatusEnum.ReachableViaWiFi -> "Reachable via WiFi"
            NetworkStatusEnum.ReachableViaWWAN -> "Reachable via " + this.type.value
        }
    }

    /**
     * Two Wi-Fi statuses are equal only with the same SSID, and two cellular ones only with the
     * same generation. So Wi-Fi on network A differs from Wi-Fi on network B, while Unknown always
     * equals Unknown.
     */
    override fun equals(other: Any?): Boolean {
        var other = other as? NetworkStatus ?: return false
        if (this.enum == NetworkStatusEnum.Unknown && other.enum == NetworkStatusEnum.Unknown) return true
        if (this.enum == NetworkStatusEnum.NotReachable && other.enum == NetworkStatusEnum.NotReachable) return true
        if (this.enum == NetworkStatusEnum.ReachableViaWiFi && other.enum == NetworkStatusEnum.ReachableViaWiFi) {
            return this.ssid == other.ssid
        }
        if (this.enum == NetworkStatusEnum.ReachableViaWWAN && other.enum == NetworkStatusEnum.ReachableViaWWAN) {
            return if (this.type != other.type) false else true
        }
        return false
    }
}
