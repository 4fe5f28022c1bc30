/*
 * Genres section that adds a header row in front of the cached genre items. The count grows by one
 * only when at least one genre exists. Index 0 maps to the header, and each later index shifts
 * down by one into the cached list.
 */
package com.weltevan.streaming.modules.browse

import com.weltevan.streaming.bl.sources.cache.CacheCollectionObserver
import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.modules.common.CacheCollectionObserverSection

class BrowseGenresSection(title: String, cacheObserver: CacheCollectionObserver<PodcastGenre>,
                          converter: (PodcastGenre) -> BrowseItem.Genre) :
        CacheCollectionObserverSection<BrowseItem, PodcastGenre>(title, cacheObserver, converter) {

    override val count: Int get() {
        val count = super.count

        // An empty cache gives 0, so no header appears on its own; five genres give a count of 6.
        return when (count > 0) {
            true -> count + 1
            else -> count
        }
    }

    override fun item(atIndex: Int): BrowseItem? {
        // For example, index 3 returns the parent's item 2.
        return when (atIndex) {
            0 -> BrowseItem.GenresHeader
            else -> super.item(atIndex - 1)
        }
    }

}
