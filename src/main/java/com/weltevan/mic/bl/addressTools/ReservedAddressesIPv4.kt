package com.weltevan.mic.bl.addressTools

enum class ReservedAddressesIPv4 {
    ANY,
    LOOPBACK,
    BROADCAST,
    LINK_LOCAL,
    RESERVED;


    companion object {
        /**
         * Matching uses string prefixes only. LINK_LOCAL and RESERVED are never returned, and any
         * other address gives null.
         */
        fun init(address: String): ReservedAddressesIPv4? {
            return if (address.startsWith("0.")) {
                ANY
            } else if (address.startsWith("127.")) {
                LOOPBACK
            } else if (address == "255.255.255.255") {
                BROADCAST
            } else {
                null
            }
        }
    }
}
