/*
 * Marks a view that reports a screen identifier for tracking.
 */
package com.weltevan.streaming.modules.common

interface TrackablePresentable {
    val trackingScreenId: String
}
