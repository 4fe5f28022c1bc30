/*
 * Binds a titled section to a cache observer of streaming sources, fixing the item type to
 * TodayItem and converting each source with the supplied function.
 */
package com.weltevan.streaming.modules.today

import com.weltevan.streaming.bl.sources.cache.CacheCollectionObserver
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.common.CacheCollectionObserverSection

class TodaySection(title: String,
                   cacheObserver: CacheCollectionObserver<out StreamingSource>,
                   converter: (StreamingSource) -> TodayItem):
    CacheCollectionObserverSection<TodayItem, StreamingSource>(
        title,
        cacheObserver,
        converter
    )
