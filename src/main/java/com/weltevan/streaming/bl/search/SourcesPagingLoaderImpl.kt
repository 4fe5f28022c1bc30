/*
 * Drives paging by running a caller-supplied suspend query against a shared
 * SourcesPagingLoaderInfo. The query mutates that object, updating hasMore, headers and
 * loadedSources. This loader only reads it back and republishes changes on the main thread.
 * loadMore brackets each query with loading-state updates and records whether it failed.
 */
package com.weltevan.streaming.bl.search

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SourcesPagingLoaderImpl(
        private val query: (suspend (SourcesPagingLoaderInfo) -> Unit)): SourcesPagingLoader {

    companion object {
        const val TAG = "SourcesPagingLoaderImpl"
    }

    /**
     * Mutable page state handed to every query call; the query is responsible for advancing it.
     */
    private val queryInfo = SourcesPagingLoaderInfo()
    override val hasMore: Boolean
        get() = this.queryInfo.hasMore

    override val isLoading: Boolean
        get() = this.isLoadingSubject.value as Boolean

    override val isLoadingStream: Observable<Boolean>
        get() = this.isLoadingSubject.observeOn(AndroidSchedulers.mainThread())

    override val sources: List<StreamingSource>
        get() = this.queryInfo.loadedSources

    override fun sourcesChangedStream(): Observable<Unit> {
        return this.queryInfo.sourcesChangedStream.observeOn(AndroidSchedulers.mainThread())
    }

    override var lastQueryFailed: Boolean = false
        private set

    /**
     * Seeded with false so isLoading has a value before any load.
     */
    private val isLoadingSubject: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    @Throws(SourcesPagingLoaderException::class)
    override suspend fun loadMore() {
        Logger.i(TAG, "Loading more...")

        // hasMore starts true in the info, so the first call always queries.
        if (!this.hasMore) {
            Logger.i(TAG, "Loading more... Skipped: All results loaded")
            return
        }

        this.isLoadingSubject.accept(true)
        var thrownError: SourcesPagingLoaderException? = null

        try {
            query(this.queryInfo)
        } catch (e: Exception) {
            // Any exception from the query is wrapped, and its message falls back to "Unknown"
            // when absent.
            thrownError = SourcesPagingLoaderException(e.message ?: "Unknown")
        }

        // Loading is cleared before rethrowing, so a failed query does not leave observers stuck
        // in the loading state.
        this.isLoadingSubject.accept(false)

        if (thrownError != null) {
            Logger.e(TAG, "Loading more... Failed with error: ${thrownError.message}")
            lastQueryFailed = true
            throw thrownError
        }

        lastQueryFailed = false
        Logger.i(TAG, "Loading more... Done")
    }
}
