/*
 * Item kinds for the podcast screen's sectioned list: one header carrying the podcast, one entry
 * per episode, and placeholder and loading singletons with fixed titles.
 */
package com.weltevan.streaming.modules.podcast_directory

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.modules.common.SectionedViewModel

sealed class PodcastDirectoryItem(override val title: String) : SectionedViewModel.Item {
    class Header(val podcast: Podcast) : PodcastDirectoryItem(title = podcast.title)
    class Episode(val episode: PodcastEpisode) : PodcastDirectoryItem(title = episode.title)
    object Placeholder: PodcastDirectoryItem(title = "Placeholder")
    object Loading: PodcastDirectoryItem(title = "Loading")
}
