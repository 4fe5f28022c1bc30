/*
 * Holds the public resolver addresses of Google Public DNS and OpenDNS for IPv4 and IPv6. Each
 * getter builds a new list on every access.
 */
package com.weltevan.mic.bl.addressTools

object DnsAddresses
{
    val googleIpv4: List<String> get() = arrayListOf("8.8.8.8", "8.8.4.4")
    val googleIpv6: List<String> get() = arrayListOf("2001:4860:4860::8888", "2001:4860:4860::8844")
    val openDnsIpv4: List<String> get() = arrayListOf("208.67.222.222", "208.67.220.220")
    val openDnsIpv6: List<String> get() = arrayListOf("2620:0:ccc::2", "2620:0:ccd::2")

    val allIpv4: List<String> get() = googleIpv4 + openDnsIpv4

    val allIpv6: List<String> get() = googleIpv6 + openDnsIpv6

    // All IPv4 entries come first, Google before OpenDNS, then the IPv6 entries in the same order.
    val all: List<String> get() = googleIpv4 + openDnsIpv4 + googleIpv6 + openDnsIpv6
}
