/*
 * Adapts a cache collection observer into a section of the sectioned view model. Count, emptiness
 * and items are read live from the observer, and each item goes through the converter on every
 * read. The reloading flag is held locally and set from outside.
 */
package com.weltevan.streaming.modules.common

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.sources.cache.CacheCollectionObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

open class CacheCollectionObserverSection<ItemType : SectionedViewModel.Item, SourceType>(
    override val title: String,
    cacheObserver: CacheCollectionObserver<out SourceType>,
    private val converter: (SourceType) -> ItemType
) : SectionedViewModel.Section<ItemType> {

    private val cacheObserver: CacheCollectionObserver<out SourceType> = cacheObserver
    /**
     * Starts at false, so it always has a value, which the non-null assertion in isReloading
     * relies on.
     */
    private val isReloadingSubject = BehaviorRelay.createDefault(false)

    override val isEmpty: Boolean
        get() = cacheObserver.isEmpty
    override val count: Int
        get() = cacheObserver.count

    override fun item(atIndex: Int): ItemType? {
        return cacheObserver.item(atIndex)?.let { converter(it) }
    }

    override val isReloading: Boolean
        get() = isReloadingSubject.value!!
    fun setIsReloading(isReloading: Boolean) {
        isReloadingSubject.accept(isReloading)
    }

    override fun isReloadingStream(): Observable<Boolean> {
        return isReloadingSubject
    }

    override fun changesStream(): Observable<Unit> {
        // Cache changes are moved to the main thread and reduced to a bare signal, so subscribers
        // re-read the section themselves.
        return cacheObserver.changeStream.observeOn(AndroidSchedulers.mainThread())
            .map { Unit }
    }
}
