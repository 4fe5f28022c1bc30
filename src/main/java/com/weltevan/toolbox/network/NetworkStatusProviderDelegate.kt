/*
 * Callback that a status provider invokes, passing itself, after a connectivity change.
 */
package com.weltevan.toolbox.network

interface NetworkStatusProviderDelegate {
    fun provider(provider: NetworkStatusProvider)
}
