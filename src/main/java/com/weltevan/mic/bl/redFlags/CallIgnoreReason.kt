/*
 * Reasons a call was ignored; value becomes the CallIgnored event's reason parameter.
 */
package com.weltevan.mic.bl.redFlags

enum class CallIgnoreReason(val value:String) {
    DND("DND"),
    BLACKLIST("blackList");
}
