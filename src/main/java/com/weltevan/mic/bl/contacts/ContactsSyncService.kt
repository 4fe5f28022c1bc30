/*
 * A shared singleton that refreshes contacts after login and throttles remote contact syncs.
 * Creating it registers a listener on the shared bus, which reacts only to login and relogin
 * events; deinit unregisters it. syncSonicCloudContacts starts a sync only if the cooldown has
 * passed since the last completed one.
 */
package com.weltevan.mic.bl.contacts

import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

/**
 * Contacts & remote sync service
 *
 * 1. Performs a contacts sync with the remote servers from time to time
 */

class ContactsSyncService {

    companion object {
        const val TAG = "ContactsSyncService"
        val shared = ContactsSyncService()
    }


    /**
     * Set only in the sync completion callback, so the cooldown counts from a finished sync; the
     * starting value of 0 lets the first call through.
     */
    private var lastSyncTimestamp = 0L


    ///
    /// Login listener
    ///

    private var handleLoginListener: Any = object {
        @Subscribe
        fun onReceiveLoginEvent(event: LoginEvent) {
            when (event) {
                LoginEvent.UserDidLoginNotification,
                LoginEvent.UserDidReloginNotification -> handleLogin()

                else -> Logger.d(TAG, "Ignore Login Event: $event")
            }
        }
    }


    ///
    /// Lifecycle
    ///

    init {
        BusProvider.bus.register(handleLoginListener)
    }

    fun deinit() {
        BusProvider.bus.unregister(handleLoginListener)
    }

    private fun handleLogin() {
        Logger.d(TAG, "Handling login...")

        // Contacts are not refreshed while any call is active.
        if (!SCVoipClient.shared.callClient.hasCalls) {
            ContactsService.sharedInstance.refreshContacts()
        }

        Logger.d(TAG, "Handling login... Done")
    }


    ///
    /// Sync
    ///

    private val syncCooldownInterval = 4 * 60 * 1000

    fun syncSonicCloudContacts() {
        Logger.d(TAG, "Syncing SonicCloud contacts...")

        // The cooldown is 240000 ms and the test is strict: after a sync finishing at t=1000000,
        // calls up to t=1240000 are skipped and t=1240001 runs.
        if (System.currentTimeMillis() - lastSyncTimestamp > syncCooldownInterval) {

            ContactsService.sharedInstance.syncAllSonicCloudContacts {
                lastSyncTimestamp = System.currentTimeMillis()
                Logger.d(TAG, "Syncing SonicCloud contacts... Done")
            }

            // Logged right after the sync is requested, possibly before its completion callback
            // runs.
            Logger.d(TAG, "Syncing SonicCloud contacts... Exit")

        } else {
            Logger.d(TAG, "Syncing SonicCloud contacts... Skipped: last sync was less than $syncCooldownInterval ms ago")

        }
    }
}
