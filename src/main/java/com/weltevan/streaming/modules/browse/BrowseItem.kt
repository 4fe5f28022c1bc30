/*
 * Row types for the browse list, each with a display title: recent searches, a single genre titled
 * by its name, and one shared genres header.
 */
package com.weltevan.streaming.modules.browse

import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.modules.common.SectionedViewModel

sealed class BrowseItem(override val title: String) : SectionedViewModel.Item {
    class RecentSearches(val recentSearches: List<String>) : BrowseItem("recent searches")
    class Genre(val genre: PodcastGenre) : BrowseItem(genre.name)
    object GenresHeader : BrowseItem("genres")
}
