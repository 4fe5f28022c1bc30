package com.weltevan.mic.bl.addressTools

/**
 * A local IP address the SIP stack may listen on, with the network interface it belongs to.
 * Two addresses are equal when address and interface are equal.
 */
data class LocalAddress(val address: String, val interfaceObject: LocalAddressInterface) {

    enum class Family {
        IPV4,
        IPV6
    }

    val family: Family
        get() = if (address.contains(":")) Family.IPV6 else Family.IPV4

    /**
     * Non-empty and usable for listening: not a reserved IPv4 address (any, loopback,
     * broadcast), not the IPv6 loopback or unspecified address, and not IPv6 link-local.
     */
    val isValid: Boolean
        get() {
            if (address.isEmpty()) return false
            return when (family) {
                Family.IPV4 -> ReservedAddressesIPv4.init(address) == null
                Family.IPV6 -> {
                    val lower = address.lowercase()
                    lower != "::1" && lower != "::" && !lower.startsWith("fe80")
                }
            }
        }

    override fun toString(): String = "$address (${interfaceObject.interfaceString ?: "-"})"

    /**
     * The network interface by name (e.g. "wlan0") and its kind.
     */
    data class LocalAddressInterface(val enum: LocalAddressInterfaceEnum, val interfaceString: String?) {

        enum class LocalAddressInterfaceEnum {
            EMPTY,
            CELL,
            WIFI,
            VPN
        }

        companion object {
            /**
             * Kind from the interface name: wl (wlan), wifi, eth and en are WIFI, rmnet/ccmni/pdp/wwan are CELL,
             * tun/ppp/ipsec/utun are VPN; any other name (loopback included) is EMPTY.
             */
            fun init(iface: String): LocalAddressInterface {
                val name = iface.lowercase()
                val enum = when {
                    name.startsWith("wl") || name.startsWith("wifi") || name.startsWith("eth") || name.startsWith("en") ->
                        LocalAddressInterfaceEnum.WIFI
                    name.startsWith("rmnet") || name.startsWith("ccmni") || name.startsWith("pdp") ||
                            name.startsWith("wwan") || name.startsWith("v4-rmnet") ->
                        LocalAddressInterfaceEnum.CELL
                    name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("ipsec") ||
                            name.startsWith("utun") ->
                        LocalAddressInterfaceEnum.VPN
                    else -> LocalAddressInterfaceEnum.EMPTY
                }
                return LocalAddressInterface(enum, iface)
            }
        }
    }

    companion object {
        val empty = LocalAddress("", LocalAddressInterface(LocalAddressInterface.LocalAddressInterfaceEnum.EMPTY, null))
    }
}
