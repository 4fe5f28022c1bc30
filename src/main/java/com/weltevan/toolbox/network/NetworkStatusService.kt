/*
 * Wraps a broadcast-driven status provider in a single shared instance. It logs each change it is
 * told about and posts NetworkStatusUpdated on the event bus.
 */
package com.weltevan.toolbox.network

import com.weltevan.toolbox.event.NetworkEvent
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger

class NetworkStatusService : NetworkStatusProviderDelegate {

    private var provider: com.weltevan.toolbox.network.NetworkStatusProvider

    private var onWeakNetwork:Boolean=false

    /**
     * Read live on each access, so it reflects the system state at call time rather than at the
     * last event.
     */
    val status: NetworkStatusEnum
        get() = this.provider.networkStatus

    /**
     * Registering as delegate here routes the provider's debounced callbacks to provider() below.
     */
    init {
        this.provider = RealReachabilityNetworkStatusProvider()
        this.provider.delegate = this
    }

    fun setOnWeakNetwork(isOnWeakNetwork:Boolean) {
        this.onWeakNetwork = isOnWeakNetwork
    }

    fun isOnWeakNetwork(): Boolean {
        return NetworkStatusProvider.isOnWeakNetwork()
    }

    override fun provider(provider: NetworkStatusProvider) {
        Logger.d(TAG, "Network status provider did receive updated status: " + this.status)

        BusProvider.getBus().post(NetworkEvent.NetworkStatusUpdated)
    }

    companion object {

        const val TAG = "NetworkStatusService"

        private val shared = NetworkStatusService()

        fun getShared(): NetworkStatusService {
            return shared
        }
    }

}
