/*
 * Keeps each visibility flag in a BehaviorRelay that starts at false. Setters push into the relay
 * and getters read its latest value. The streams replay that value to new subscribers before any
 * later changes.
 */
package com.weltevan.streaming.modules.tab_bar

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class TabBarViewModelImpl : TabBarMutableViewModel {
    /**
     * Created with a default, so the getters' value!! always finds a value.
     */
    private val tabBarIsHiddenSubject = BehaviorRelay.createDefault(false)
    private val nowPlayingIsHiddenSubject = BehaviorRelay.createDefault(false)

    override var tabBarIsHidden: Boolean
        get() = tabBarIsHiddenSubject.value!!
        set(value) {
            tabBarIsHiddenSubject.accept(value)
        }

    override var nowPlayingIsHidden: Boolean
        get() = nowPlayingIsHiddenSubject.value!!
        set(value) {
            nowPlayingIsHiddenSubject.accept(value)
        }

    override fun tabBarIsHiddenStream(): Observable<Boolean> = tabBarIsHiddenSubject

    override fun nowPlayingIsHiddenStream(): Observable<Boolean> = nowPlayingIsHiddenSubject
}
