/*
 * Fixes the shared cache-observing section to favorites rows, where each StreamingSource the cache
 * observer reports is turned into a FavoritesItem by the given converter under the given title.
 */
package com.weltevan.streaming.modules.favorites

import com.weltevan.streaming.bl.sources.cache.CacheCollectionObserver
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.common.CacheCollectionObserverSection

class FavoritesSection(
        title: String,
        cacheObserver: CacheCollectionObserver<out StreamingSource>,
        converter: (StreamingSource) -> FavoritesItem) :

        CacheCollectionObserverSection<FavoritesItem, StreamingSource>(
                title,
                cacheObserver,
                converter
        )
