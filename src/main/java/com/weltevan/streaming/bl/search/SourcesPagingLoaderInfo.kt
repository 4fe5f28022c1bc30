/*
 * Mutable state shared between a paging loader and its query. The query uses it to store response
 * headers, whether more pages exist and the accumulated sources. Assigning loadedSources notifies
 * observers.
 */
package com.weltevan.streaming.bl.search

import com.weltevan.streaming.bl.sources.model.StreamingSource
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SourcesPagingLoaderInfo {
    var headers: Map<String, List<String>>? = null
    var hasMore: Boolean = true
    var loadedSources: List<StreamingSource> = listOf()
        set(value) {
            field = value
            // This fires on every assignment, even of an equal list. Because it is a
            // PublishSubject, only current subscribers receive it.
            this.sourcesChangedSubject.onNext(Unit)
        }
    private val sourcesChangedSubject: PublishSubject<Unit> = PublishSubject.create()
    val sourcesChangedStream: Observable<Unit> = this.sourcesChangedSubject
}
