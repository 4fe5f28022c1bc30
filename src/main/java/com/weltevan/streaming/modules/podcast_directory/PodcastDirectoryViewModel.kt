/*
 * Contract that the podcast directory screen uses to read its single section's rows and change
 * events, to track which items are expanded, and to swap in an updated podcast.
 */
package com.weltevan.streaming.modules.podcast_directory

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.modules.common.SectionedViewModel
import io.reactivex.Observable

interface PodcastDirectoryViewModel {
    val section: PodcastDirectorySection

    val count: Int
    fun item(atIndex: Int): PodcastDirectoryItem?
    fun itemsChanged(): Observable<SectionedViewModel.SectionedChange>

    //region Item expand state
    fun setItemExpanded(item: PodcastDirectoryItem, expanded: Boolean)
    /**
     * Returns the state last set through setItemExpanded, used to choose between the truncated and
     * full description.
     */
    fun itemIsExpanded(item: PodcastDirectoryItem): Boolean
    //endregion

    fun updatePodcast(podcast: Podcast)
    val podcast: Podcast
}
