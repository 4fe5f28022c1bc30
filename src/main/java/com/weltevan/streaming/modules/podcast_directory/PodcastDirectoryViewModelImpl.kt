/*
 * Implements the directory view model over exactly one section, passed to the sectioned base class
 * as a one-element list. The podcast and updatePodcast both go through that section. Expanded
 * state is kept in memory only, in a set owned by this instance.
 */
package com.weltevan.streaming.modules.podcast_directory

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.modules.common.SectionedViewModel

class PodcastDirectoryViewModelImpl(override val section: PodcastDirectorySection):
        SectionedViewModel<PodcastDirectoryItem, PodcastDirectorySection>(listOf(section)), PodcastDirectoryViewModel {

    /**
     * Lookup uses the items' equality, so an item counts as expanded only if it equals one that
     * was added.
     */
    private var expandedItems = mutableSetOf<PodcastDirectoryItem>()

    override val podcast: Podcast get() { return section.podcast}

    override fun setItemExpanded(item: PodcastDirectoryItem, expanded: Boolean) {
        // Adding an item that is already in the set, or removing one that is absent, leaves the
        // set unchanged.
        if (expanded) expandedItems.add(item) else expandedItems.remove(item)
    }

    override fun itemIsExpanded(item: PodcastDirectoryItem): Boolean = expandedItems.contains(item)

    override fun updatePodcast(podcast: Podcast) {
        section.updatePodcast(podcast)
    }
}
