/*
 * Defines the analytics events raised by the podcast directory screen, each a subclass of one
 * sealed type. The event name and the parameter map are both computed with an exhaustive when over
 * the subclass. Adding a subclass therefore requires a branch in both getters or the code will not
 * compile. Most events tag "place" with the screen identifier, while Opened and Closed instead
 * send the podcast's id and title.
 */
package com.weltevan.streaming.modules.podcast_directory

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class PodcastDirectoryTracking : TrackableEvent() {

    //region Event types
    override val name: String get() = when (this) {
        is PodcastDirectoryTracking.EpisodeSelected -> "MobileStreamingStationSelected"
        is PodcastDirectoryTracking.NowPlayingPressed -> "MobileStreamingNowPlayingPressed"
        is PodcastDirectoryTracking.Opened -> "MobileStreamingPodcastDirectoryOpened"
        is PodcastDirectoryTracking.Closed -> "MobileStreamingPodcastDirectoryClosed"
        is PodcastDirectoryTracking.AddedToFavorites -> "MobileStreamingSourceAddedToFavorites"
        is PodcastDirectoryTracking.RemovedFromFavorites -> "MobileStreamingSourceRemovedFromFavorites"
    }

    /**
     * Each call builds a new map from the payload carried by the subclass. For the favorite
     * events, the source is sent through its toString rather than as separate id and name fields.
     */
    override val parameters: Map<String, Any> get() = when (this) {
        is PodcastDirectoryTracking.EpisodeSelected -> mapOf(
            "place" to "podcast_directory",
            "source_id" to episode.id,
            "source_name" to episode.title)
        is PodcastDirectoryTracking.NowPlayingPressed -> mapOf("place" to "podcast_directory")
        is PodcastDirectoryTracking.Opened -> mapOf(
            "source_id" to podcast.id,
            "source_name" to podcast.title)
        is PodcastDirectoryTracking.Closed -> mapOf(
            "source_id" to podcast.id,
            "source_name" to podcast.title)
        is PodcastDirectoryTracking.AddedToFavorites -> mapOf(
            "source" to source.toString(),
            "place" to "podcast_directory")
        is PodcastDirectoryTracking.RemovedFromFavorites -> mapOf(
            "source" to source.toString(),
            "place" to "podcast_directory")
    }

    /**
     * Opened and Closed carry the whole podcast, whose id and title become the tracked parameters.
     */
    class Opened(val podcast: Podcast) : PodcastDirectoryTracking()
    class Closed(val podcast: Podcast) : PodcastDirectoryTracking()
    class EpisodeSelected(val episode: PodcastEpisode) : PodcastDirectoryTracking()
    /**
     * This event has no payload, so a single object instance is reused.
     */
    object NowPlayingPressed : PodcastDirectoryTracking()
    /**
     * Favorite changes carry a generic streaming source, so they are not limited to podcasts.
     */
    class AddedToFavorites(val source: StreamingSource) : PodcastDirectoryTracking()
    class RemovedFromFavorites(val source: StreamingSource) : PodcastDirectoryTracking()

    //endregion
}
