/*
 * Holds a call ID that implementers can read and set, and that may be null.
 */
package com.weltevan.mic.bl.voip

interface SCCallProcessingControllerDataProvider {
    var callID: String?
}
