/*
 * Wraps a single Realm object. Its change listener emits Deleted or Changed on a subject, and
 * item() converts the current object to the model type on every call.
 */
package com.weltevan.streaming.bl.sources.cache

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.realm.RealmObject

class RealmCacheObjectObserver<T, S: RealmObject>(val item: S,
                                                  val converter: (S) -> T?): CacheObjectObserver<T>() {

    private val changeStreamSubject: PublishSubject<Change> = PublishSubject.create()
    override val changeStream: Observable<Change>
        get() = changeStreamSubject

    init {
        item.addChangeListener { _, changeSet ->
            if (changeSet == null) return@addChangeListener
            if (changeSet.isDeleted) {
                this.changeStreamSubject.onNext(Change.Deleted)
            } else {
                this.changeStreamSubject.onNext(Change.Changed)
            }
        }
    }

    override fun item(): T? {
        return this.converter.invoke(this.item)
    }
}
