/*
 * A read-only view over a cached collection. Callers read items by index or all at once, and
 * subscribe to changeStream, which emits batches of index-based Insert, Update and Delete changes.
 */
package com.weltevan.streaming.bl.sources.cache

import io.reactivex.Observable

abstract class CacheCollectionObserver<T> {

    sealed class Change {
        class Insert(val index: Int) : Change()
        class Update(val index: Int) : Change()
        class Delete(val index: Int) : Change()
    }

    abstract fun allItems(): List<T>

    abstract val changeStream: Observable<List<Change>>

    abstract val count: Int

    abstract fun item(atIndex: Int): T?

    abstract val isEmpty: Boolean
}
