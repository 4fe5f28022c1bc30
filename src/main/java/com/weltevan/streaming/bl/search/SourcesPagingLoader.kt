/*
 * Contract for incremental loading of streaming sources, exposing accumulated results, loading
 * state and change notifications.
 */
package com.weltevan.streaming.bl.search

import com.weltevan.streaming.bl.sources.model.StreamingSource
import io.reactivex.Observable

interface SourcesPagingLoader {
    val hasMore: Boolean
    val isLoading: Boolean
    val isLoadingStream: Observable<Boolean>
    val sources: List<StreamingSource>
    fun sourcesChangedStream(): Observable<Unit>
    val lastQueryFailed: Boolean
    @Throws(SourcesPagingLoaderException::class)
    suspend fun loadMore()
}
