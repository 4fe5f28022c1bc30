package com.weltevan.toolbox.event

/**
 * Carries no status value, only the fact that it was updated.
 */
internal enum class NetworkEvent {
    NetworkStatusUpdated
}
