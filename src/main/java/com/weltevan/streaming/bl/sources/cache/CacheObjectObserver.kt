/*
 * The single-object counterpart: item() gives the current value, and changeStream emits Changed or
 * Deleted.
 */
package com.weltevan.streaming.bl.sources.cache

import io.reactivex.Observable

abstract class CacheObjectObserver<T> {

    enum class Change {
        Changed,
        Deleted,
    }

    abstract fun item(): T?

    abstract val changeStream: Observable<Change>
}
