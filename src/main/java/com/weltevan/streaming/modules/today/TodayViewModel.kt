/*
 * Read-only contract the Today view uses to count, fetch and watch sections.
 */
package com.weltevan.streaming.modules.today

import io.reactivex.Observable

interface TodayViewModel {
    val numberOfSections: Int

    fun isReloadingStream(): Observable<Boolean>
    val isEmpty: Boolean

    fun section(atIndex: Int): TodaySection?
}
