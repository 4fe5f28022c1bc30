/*
 * Adapts a streaming source into a section list item, taking its title from the source.
 */
package com.weltevan.streaming.modules.favorites

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.common.SectionedViewModel

class FavoritesItem constructor(
        val source: StreamingSource) : SectionedViewModel.Item {

    // Item

    override val title: String
        get() = source.title

    // Public

    fun getShowRibbon(): Boolean {
        // Sources that are not podcasts never show the ribbon; podcasts show it only when they
        // have new episodes.
        val podcast = (source as? Podcast) ?: return false
        return podcast.hasNewEpisodes
    }

}
