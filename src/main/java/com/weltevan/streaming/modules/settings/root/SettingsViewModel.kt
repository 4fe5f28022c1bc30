/*
 * Exposes read-only streams of the user's display name and email.
 */
package com.weltevan.streaming.modules.settings.root

import io.reactivex.Observable

interface SettingsViewModel {

  fun nameStream(): Observable<String>

  fun emailStream(): Observable<String>
}
