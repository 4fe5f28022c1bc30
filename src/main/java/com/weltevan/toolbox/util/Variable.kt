package com.weltevan.toolbox.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A value that can be observed: a subscriber first gets the current value, then every value set
 * after it. Rx streams carry no nulls, so a null value is held but not emitted.
 */
class Variable<T>(private var value: T) {

    private val changes = PublishSubject.create<T & Any>()

    @Synchronized
    fun get(): T = value

    fun set(newValue: T) {
        synchronized(this) {
            value = newValue
        }
        if (newValue != null) {
            changes.onNext(newValue)
        }
    }

    fun asObservable(): Observable<T & Any> = Observable.defer {
        val current = get()
        if (current == null) changes else changes.startWith(current)
    }
}
