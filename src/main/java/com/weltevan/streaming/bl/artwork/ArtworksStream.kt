/*
 * Read-only view that exposes the current artwork string as an RxJava Observable.
 */
package com.weltevan.streaming.bl.artwork

import io.reactivex.Observable

interface ArtworksStream {

    fun artwork(): Observable<String>
}
