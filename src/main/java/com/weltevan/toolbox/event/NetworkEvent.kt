/*
 * A single constant naming an update of the network status.
 */
package com.weltevan.toolbox.event

enum class NetworkEvent {
    NetworkStatusUpdated
}
