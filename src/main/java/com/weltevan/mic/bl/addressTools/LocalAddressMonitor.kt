/*
 * Keeps a reachable local network address by pinging the current one every second and, after
 * repeated failures, choosing a replacement from the addresses that m5t reports. startMonitoring
 * sets isMonitoring and runs checkState. checkState records each ping result in a capped history,
 * then either posts itself again through the Handler or calls performAddressSwitchAttempt. That
 * method parses, filters and ranks the candidates, then pings them one by one until one answers.
 * Each asynchronous callback checks isMonitoring, so stopMonitoring ends the loop, and both the
 * address and the ping history are published as observables.
 */
package com.weltevan.mic.bl.addressTools

import android.os.Handler
import com.weltevan.sce.M5TApplicationHandlerWrapper
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.Variable
import com.weltevan.mic.bl.addressTools.LocalAddress.LocalAddressInterface.LocalAddressInterfaceEnum
import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats
import io.reactivex.Observable

/**
 * The constructor must run on a thread with a Looper, because the Handler is created in init.
 */
class LocalAddressMonitor(val m5t: M5TApplicationHandlerWrapper) {

    /**
     * Read by every ping and search callback before it acts; only startMonitoring and
     * stopMonitoring change it.
     */
    var isMonitoring: Boolean = false

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper, and the
     * delayed checks run on that thread.
     */
    private val handler: Handler?

    var _address = Variable(LocalAddress.empty)

    val address: LocalAddress get() = _address.get()

    val addressStream: Observable<LocalAddress>
        get() {
            return _address.asObservable()
        }

    /**
     * A single list that push mutates in place and then sets again, so subscribers receive the
     * updated history.
     */
    private var _pings = Variable(ArrayList<PingInfo>())

    val pingStream: Observable<ArrayList<PingInfo>>
        get() {
            return _pings.asObservable()
        }

    /**
     * Besides ping outcomes, also records each switch attempt, with success false when no address
     * was found.
     */
    class PingInfo(val address: LocalAddress, val timestamp: Long, val success: Boolean)

    /**
     * Cap on the history length; the oldest entry is dropped past 20.
     */
    private var pingCacheSize = 20
    /**
     * Delay in milliseconds between one check ending and the next one starting.
     */
    private var pingInterval = 1000
    /**
     * A switch is attempted only when the current address has more than 1 failure, so at least 2,
     * inside the 10000 ms window below.
     */
    private var acceptablePingFailureCount = 1
    private var acceptablePingFailureTimeInterval = 10000

    init {
        handler = Handler()
    }

    /**
     * Calling it again while running changes nothing, so no second check loop is started.
     */
    fun startMonitoring() {
        Logger.d(TAG, "Starting monitoring...")
        if (!isMonitoring) {
            isMonitoring = true
            LocalAddressMonitorTracking(LocalAddressMonitorTracking.Event.STARTED_MONITORING).track()
            checkState()
            Logger.d(TAG, "Starting monitoring... Done")
        } else {
            Logger.d(TAG, "Starting monitoring... Skipped: Already started")
        }
    }

    fun stopMonitoring() {
        Logger.d(TAG, "Stopping monitoring...")
        // Clears the address and ping history and drops the queued check; pings still pending see
        // isMonitoring false and stop.
        isMonitoring = false
        handler?.removeCallbacksAndMessages(null)
        LocalAddressMonitorTracking(LocalAddressMonitorTracking.Event.STOPPED_MONITORING).track()
        _address.set(LocalAddress.empty)
        _pings.set(ArrayList<PingInfo>())
        Logger.d(TAG, "Stopping monitoring... Done")
    }

    /**
     * Expects entries shaped like "wlan0>fe80::1%wlan0": the part before ">" names the interface
     * and the part before "%" is the address, giving "fe80::1". Entries without ">" are skipped,
     * and parts after a second ">" are ignored.
     */
    private fun getLocalAddressesFromM5T(): ArrayList<LocalAddress> {

        val rawM5TAddresses = m5t.localAddresses
        val addresses = ArrayList<LocalAddress>()

        for (address in rawM5TAddresses) {
            Logger.d(TAG, "address ${address}")

            val addrSplit = address.split(">")
            val numComponents = addrSplit.size
            if (numComponents > 1) {
                val iface = addrSplit[0]
                val addressWithScope = addrSplit[1]

                val addressComponents = addressWithScope.split("%")
                val address = addressComponents[0]

                val obj = LocalAddress.LocalAddressInterface.init(iface)

                addresses.add(LocalAddress(address, obj))
            }
        }

        return addresses
    }

    private fun findAddress(completion: ((LocalAddress) -> Unit)) {
        Logger.d(TAG, "Finding local address...")
        pingAddresses(findAddressCandidates()) {
            Logger.d(TAG, "Finding local address... Done with address $it")
            completion(it)
        }
    }

    /**
     * Drops EMPTY interfaces, invalid addresses and, in IPv6-only mode, non-IPv6 addresses, then
     * sorts ascending by compareAddresses and reverses the result. This puts VPN first, then
     * Wi-Fi, then cellular.
     */
    private fun findAddressCandidates(): ArrayList<LocalAddress> {

        var addresses = getLocalAddressesFromM5T()

        Logger.d(TAG, "Finding local address... Raw addresses: $addresses")

        addresses = addresses.filter { it.interfaceObject.enum != LocalAddressInterfaceEnum.EMPTY } .map {
            LocalAddress(it.address, it.interfaceObject)
        } as ArrayList<LocalAddress>

        addresses = addresses.filter {
            // The setting is read again for each address, so a change takes effect on the next
            // search.
            val ipv6Only = SettingsService.sharedInstance.settingBoolValueForKey(SettingsService.SipConfiguration.IPV6_ONLY.value)
            val isValid = it.isValid
            return@filter isValid && !(ipv6Only && it.family != LocalAddress.Family.IPV6)
        } as ArrayList<LocalAddress>

        addresses = ArrayList(addresses.sortedWith(Comparator { address1: LocalAddress, address2: LocalAddress ->
            return@Comparator compareAddresses(address1, address2)
        }).reversed())

        Logger.d(TAG, "Finding local address... Processed addresses: $addresses")

        return addresses
    }

    private fun compareAddresses(address1: LocalAddress, address2: LocalAddress): Int {

        // cellular ranks below wifi and VPN, wifi below VPN; the sorted list is reversed afterwards
        if ((address1.interfaceObject.enum == LocalAddressInterfaceEnum.CELL && address2.interfaceObject.enum == LocalAddressInterfaceEnum.WIFI) ||
                (address1.interfaceObject.enum == LocalAddressInterfaceEnum.CELL && address2.interfaceObject.enum == LocalAddressInterfaceEnum.VPN) ||
                (address1.interfaceObject.enum == LocalAddressInterfaceEnum.WIFI && address2.interfaceObject.enum == LocalAddressInterfaceEnum.VPN))
            return -1


        if ((address1.interfaceObject.enum == LocalAddressInterfaceEnum.CELL       && address2.interfaceObject.enum == LocalAddressInterfaceEnum.CELL) ||
                (address1.interfaceObject.enum == LocalAddressInterfaceEnum.WIFI   && address2.interfaceObject.enum == LocalAddressInterfaceEnum.WIFI) ||
                (address1.interfaceObject.enum == LocalAddressInterfaceEnum.VPN    && address2.interfaceObject.enum == LocalAddressInterfaceEnum.VPN)) {


            if (address1.family != address2.family) {
                val isIpv6Prioritized = SettingsService.sharedInstance.settingBoolValueForKey(SettingsService.SipConfiguration.IPV6_PRIORITY.value)
                // Within one interface type, IPv6 ranks higher when prioritized and IPv4 otherwise,
                // and after the reversal the higher one comes first.
                return if (isIpv6Prioritized == (address1.family == LocalAddress.Family.IPV6)) 1 else -1
            }

            // Same type and family: names are compared in reverse, so after the list is reversed
            // "wlan0" comes before "wlan1". A null name ranks above a non-null one.
            val if1 = address1.interfaceObject.interfaceString
            val if2 = address2.interfaceObject.interfaceString

            if (if1 != null && if2 != null) {
                return if2.compareTo(if1)
            }
            return if (if1 == if2) 0 else if (if1 == null) 1 else -1
        }

        // What is left of two different types is the reverse of a pair above, so it ranks
        // higher; an EMPTY interface ranks equal to any.
        return if (address1.interfaceObject.enum != LocalAddressInterfaceEnum.EMPTY && address2.interfaceObject.enum != LocalAddressInterfaceEnum.EMPTY) 1 else 0
    }

    /**
     * Removes candidates from the front of the caller's list and recurses from the ping callback.
     * It completes with the first reachable address, or with LocalAddress.empty once the list runs
     * out.
     */
    private fun pingAddresses(addresses: ArrayList<LocalAddress>, completion: (LocalAddress) -> Unit) {
        if (addresses.isNotEmpty()) {
            val address = addresses.removeAt(0)

            Logger.d(TAG, "Finding local address... Pinging $address...")

            ping(address) {
                if (it) {
                    Logger.d(TAG, "Finding local address... Pinging $address... Successful")

                    completion(address)
                } else {
                    Logger.d(TAG, "Finding local address... Pinging $address... Failed")

                    pingAddresses(addresses, completion)
                }
            }
        } else {
            completion(LocalAddress.empty)
        }
    }

    /**
     * The address property is read again inside the callback, so the recorded PingInfo and the
     * failure count use the address that is current when the ping returns.
     */
    private fun checkState() {
        if (isMonitoring) {
            if (address != LocalAddress.empty) {
                ping(address) {
                    if (isMonitoring) {
                        // The failure is pushed before the count below, so it counts itself.
                        push(PingInfo(address, System.currentTimeMillis(), it))
                        if (it) {
                            scheduleStateCheck()
                        } else {
                            Logger.d(TAG, "Ping failed from address $address")
                            LocalAddressMonitorTracking(LocalAddressMonitorTracking.Event.PING_FAILED, address).track()

                            // Example: failures at now minus 9000 ms and now give 2 entries, which
                            // is more than 1, so a switch is attempted. A single failure in the
                            // window only reschedules.
                            val threshold = _pings.get().filter { it.address == address && !it.success && System.currentTimeMillis() - it.timestamp <= acceptablePingFailureTimeInterval }
                            if (threshold.size > acceptablePingFailureCount) {
                                Logger.d(TAG, "Ping failure threshold reached")
                                performAddressSwitchAttempt()
                            } else {
                                scheduleStateCheck()
                            }
                        }
                    }
                }
            } else {
                // With no address yet, the search starts at once instead of waiting for a ping.
                performAddressSwitchAttempt()
            }
        }
    }

    /**
     * Each check posts only its successor, so the loop continues only while a callback reschedules
     * it.
     */
    private fun scheduleStateCheck() {
        handler?.postDelayed({ this.checkState() }, pingInterval.toLong())
    }

    private fun performAddressSwitchAttempt() {
        findAddress {
            if (isMonitoring) {
                // When nothing is found, the current address is left as it was, and the next check
                // pings it again.
                if (it == LocalAddress.empty) {
                    Logger.d(TAG, "Address not found")
                    LocalAddressMonitorTracking(LocalAddressMonitorTracking.Event.FAILED_TO_FIND_ADDRESS).track()

                    push(PingInfo(it, System.currentTimeMillis(), false))
                } else if (it == address) {
                    Logger.d(TAG, "New address not found")

                    push(PingInfo(it, System.currentTimeMillis(), true))
                } else {
                    Logger.d(TAG, "Found new address $it")
                    LocalAddressMonitorTracking(LocalAddressMonitorTracking.Event.SET_MONITORING_ADDRESS, it).track()

                    _address.set(it)
                    push(PingInfo(it, System.currentTimeMillis(), true))
                }
                // Every outcome reschedules, so searching and pinging continue every 1000 ms until
                // monitoring stops.
                scheduleStateCheck()
            }
        }
    }

    private fun ping(address: LocalAddress, completion: (Boolean) -> Unit) {
        // Sends one echo with a 1000 ms timeout. The result reaches completion through onError as
        // false, or through onResult as reachable or not.
        Ping.onAddress(address.address).setDelayMillis(10).setTimeOutMillis(1000).setTimes(1).doPing(object : Ping.PingListener {
            override fun onError(e: Exception?) {
                Logger.e(TAG, "Ping Failed", e)
                completion(false)
            }

            override fun onResult(pingResult: PingResult?) {
                completion(pingResult != null && pingResult.isReachable)
            }

            override fun onFinished(pingStats: PingStats?) {

            }
        })
    }

    /**
     * Example: the 21st entry makes the size 21, which is more than 20, so the first entry is
     * removed and the size is 20 again.
     */
    private fun push(ping: PingInfo) {
        val pings = _pings.get()
        pings.add(ping)
        if (pings.size > pingCacheSize) {
            pings.removeAt(0)
        }
        _pings.set(pings)
    }

    companion object {

        const val TAG = "LocalAddressMonitor"
    }
}
