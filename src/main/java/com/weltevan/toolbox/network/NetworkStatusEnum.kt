/*
 * Lists the four connectivity states shared by the status provider, the service and NetworkStatus.
 */
package com.weltevan.toolbox.network

enum class NetworkStatusEnum {
    Unknown,
    NotReachable,
    ReachableViaWiFi,
    ReachableViaWWAN
}
