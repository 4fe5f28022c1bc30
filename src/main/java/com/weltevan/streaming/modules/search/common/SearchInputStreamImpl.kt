/*
 * Holds the latest search input event in a relay that starts with an empty text change. Readers
 * therefore always find a value, and each new subscriber first receives the current event.
 */
package com.weltevan.streaming.modules.search.common

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SearchInputStreamImpl : SearchInputStream {
    private val inputStreamSubject = BehaviorRelay.createDefault<SearchInputEvent>(SearchInputEvent.InputChanged(""))

    override fun postEvent(event: SearchInputEvent) = inputStreamSubject.accept(event)

    override val currentSearchEvent: SearchInputEvent
        get() = inputStreamSubject.value!!

    /**
     * Subscribers receive events on the Android main thread. postEvent and currentSearchEvent act
     * on the caller's thread.
     */
    override fun inputStream(): Observable<SearchInputEvent> = inputStreamSubject.observeOn(AndroidSchedulers.mainThread())
}
