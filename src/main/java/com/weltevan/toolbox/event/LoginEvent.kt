/*
 * Six constants naming login, relogin, logout and user or metadata updates.
 */
package com.weltevan.toolbox.event

enum class LoginEvent {
    UserDidLoginNotification,
    UserDidReloginNotification,
    UserWillLogoutNotification,
    UserDidLogoutNotification,
    UserDidUpdateNotification,
    UserMetaDidUpdateNotification
}
