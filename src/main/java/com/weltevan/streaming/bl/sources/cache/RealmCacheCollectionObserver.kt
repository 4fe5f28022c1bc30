/*
 * Adapts a live Realm query result to CacheCollectionObserver. A change listener turns each Realm
 * change set into one list of Delete, Insert and Update entries and pushes it to subscribers.
 * Meanwhile count, item and allItems read the same results on demand and convert each Realm object
 * to the model type.
 */
package com.weltevan.streaming.bl.sources.cache

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.realm.RealmObject
import io.realm.RealmResults

class RealmCacheCollectionObserver<T, S: RealmObject>(val queryResults: RealmResults<S>,
                             val converter: (S) -> T?): CacheCollectionObserver<T>() {

    private val changeStreamSubject: PublishSubject<List<Change>> = PublishSubject.create()
    override val changeStream: Observable<List<Change>>
        get() = changeStreamSubject

    init {
        // The listener stays attached to the results, and each time Realm calls it, one list is
        // emitted.
        queryResults.addChangeListener { results, changeSet ->
            val changes: MutableList<Change> = emptyList<Change>().toMutableList()
            // Deletions are added first, then insertions, then changes, and each entry carries its
            // index from the change set.
            changes.addAll(changeSet.deletions.map { CacheCollectionObserver.Change.Delete(it) })
            changes.addAll(changeSet.insertions.map { CacheCollectionObserver.Change.Insert(it) })
            changes.addAll(changeSet.changes.map { CacheCollectionObserver.Change.Update(it) })
            this.changeStreamSubject.onNext(changes)
        }
    }

    override val count: Int
        get() {
            // Reading the results can throw, for example on a closed Realm, and any such failure
            // counts as zero items.
            return try {
                this.queryResults.size
            } catch (ex: Exception) {
                0
            }
        }

    override val isEmpty: Boolean
        get() {
            return try {
                this.queryResults.isEmpty()
            } catch (ex: Exception) {
                true
            }
        }

    override fun item(atIndex: Int): T? {
        // Indices outside the current range return null before the results are touched; with 3
        // items, both -1 and 3 give null.
        if (atIndex < 0 || atIndex >= this.count) return null

        val obj = try {
            this.queryResults.get(atIndex)
        } catch (ex: Exception) {
            null
        }

        return obj?.let{ this.converter.invoke(it) } ?: return null
    }

    override fun allItems(): List<T> {
        // Objects the converter maps to null are dropped, so this list can be shorter than count.
        return this.queryResults.mapNotNull { this.converter.invoke(it) }
    }

}
