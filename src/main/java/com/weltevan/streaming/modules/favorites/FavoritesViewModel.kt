/*
 * Read-only contract the favorites view binds to: section count and emptiness, a reload-state
 * stream, a change stream and lookup of each section by index.
 */
package com.weltevan.streaming.modules.favorites

import com.weltevan.streaming.modules.common.SectionedViewModel
import io.reactivex.Observable

interface FavoritesViewModel {

    val numberOfSections: Int

    val isEmpty: Boolean
    fun isReloadingStream(): Observable<Boolean>
    fun itemsChanged(): Observable<SectionedViewModel.SectionedChange>
    /**
     * Returns null for an index with no section, and the view's adapters handle that null.
     */
    fun section(atIndex: Int): FavoritesSection?
}
