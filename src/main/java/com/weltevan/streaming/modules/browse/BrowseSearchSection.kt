/*
 * Presents recent searches from a string cache observer as a browse section. The whole list goes
 * into a single row of at most eight entries. The section never reports a reload and redraws
 * whenever the cache reports a change.
 */
package com.weltevan.streaming.modules.browse

import com.weltevan.streaming.bl.sources.cache.CacheCollectionObserver
import com.weltevan.streaming.modules.common.SectionedViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class BrowseSearchSection(
    override val title: String,
    private val cacheObserver: CacheCollectionObserver<String>
) : SectionedViewModel.Section<BrowseItem> {
    private val maxCount = 8

    override fun isReloadingStream(): Observable<Boolean> {
        return Observable.just(false)
    }

    override fun changesStream(): Observable<Unit> {
        // Each cache change is delivered on the Android main thread and reduced to Unit, since
        // callers only need the signal.
        return cacheObserver.changeStream.observeOn(AndroidSchedulers.mainThread()).map { }
    }

    override val isReloading: Boolean get() = false

    override val isEmpty: Boolean get() = cacheObserver.isEmpty

    /**
     * One row holds every recent search, so the count is either 0 or 1, never the number of cached
     * strings.
     */
    override val count: Int get() = if (cacheObserver.isEmpty) 0 else 1

    override fun item(atIndex: Int): BrowseItem.RecentSearches? {
        if (atIndex < 0 || atIndex > count) { return null }

        val items = mutableListOf<String>()
        // With 12 cached strings this reads indices 0 to 7. Null entries are skipped, so the row
        // can hold fewer than that.
        for (i in 0 until minOf(cacheObserver.count, maxCount)) {
            cacheObserver.item(i)?.also { items.add(it) }
        }
        return BrowseItem.RecentSearches(items)
    }
}
