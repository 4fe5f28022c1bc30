/*
 * Read-only visibility flags for the tab bar and the now-playing button, each with a change
 * stream.
 */
package com.weltevan.streaming.modules.tab_bar

import io.reactivex.Observable

interface TabBarViewModel {
    val tabBarIsHidden: Boolean

    val nowPlayingIsHidden: Boolean

    fun tabBarIsHiddenStream(): Observable<Boolean>

    fun nowPlayingIsHiddenStream(): Observable<Boolean>
}
