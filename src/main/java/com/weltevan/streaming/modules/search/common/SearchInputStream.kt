package com.weltevan.streaming.modules.search.common

import io.reactivex.Observable

/**
 * Carries search input events and exposes the latest one.
 */
interface SearchInputStream {
    /**
     * Never empty in the shown implementation, which starts with a blank InputChanged.
     */
    val currentSearchEvent: SearchInputEvent
    fun postEvent(event: SearchInputEvent)
    fun inputStream(): Observable<SearchInputEvent>
}
