/*
 * Source of reachability notification states: a current value, a change stream, and teardown via
 * deinit.
 */
package com.weltevan.toolbox.notification

import io.reactivex.Observable

interface ReachabilityNotificationStateProvider {

    val state: ReachabilityNotificationManager.NotificationsState
    val stateStream: Observable<ReachabilityNotificationManager.NotificationsState>

    fun deinit()

}
