/*
 * Read side of the browse list: indexed, possibly null items, a change stream that triggers
 * redraws, and reload state.
 */
package com.weltevan.streaming.modules.browse

import com.weltevan.streaming.modules.common.SectionedViewModel
import io.reactivex.Observable

interface BrowseViewModel {
    val count: Int

    val isEmpty: Boolean

    fun item(atIndex: Int): BrowseItem?

    fun itemsChanged(): Observable<SectionedViewModel.SectionedChange>

    fun isReloadingStream(): Observable<Boolean>
}
