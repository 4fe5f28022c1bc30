/*
 * Turns cached database records, remote toolbox models, string maps and RSS feed items into the
 * app's radio station, podcast, episode and genre models. createStreamingSource reads the stored
 * type string and hands the record to the matching cached-record builder. The episode builder
 * first rebuilds its parent podcast and gives up if that fails. Every builder returns null instead
 * of throwing when a required value is missing or the type does not match. HTML text is flattened
 * with Html.fromHtml, which has one call for API 24 and later and another for older devices.
 */
package com.weltevan.streaming.bl.sources.cache

import android.os.Build
import android.text.Html
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory
import com.weltevan.streaming.bl.sources.synchronization.rss.RssFeedItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.pow
import org.apache.commons.text.StringEscapeUtils

class StreamingSourcesConverter
{
    companion object
    {
        // The type string is compared with enum constant names, so a record with type "Podcast"
        // goes to createPodcast; any other string yields null.
        fun createStreamingSource(source: CachedStreamingSource): StreamingSource?
        {
            return if (source.type == CachedStreamingSource.Type.RadioStation.name) {
                createRadioStation(source)

            } else if (source.type == CachedStreamingSource.Type.Podcast.name) {
                createPodcast(source)

            } else if (source.type == CachedStreamingSource.Type.PodcastEpisode.name) {
                createPodcastEpisode(source)

            } else {
                null
            }
        }

        // A record with an empty id, another type or no stream URL is rejected. A missing title or
        // short description becomes an empty string. Category titles that valueOrNull cannot map
        // are dropped rather than failing the whole station.
        fun createRadioStation(source: CachedStreamingSource): RadioStation?
        {
            if (source.id.isEmpty()) {
                return null
            }
            if (source.type != CachedStreamingSource.Type.RadioStation.name) {
                return null
            }
            val streamUrlString = source.streamUrlString ?: return null

            val title = source.title.orEmpty()
            val shortDescription = source.shortDescription.orEmpty()
            val fullDescription = source.fullDescription
            val imageUrlString = source.imageUrlString

            val streamingCategories = source.categories.mapNotNull { StreamingSourceCategory.valueOrNull(it.title) }

            return RadioStation(source.id, title, shortDescription, fullDescription, imageUrlString, streamUrlString, streamingCategories)
        }

        // The keys id, url, title and short_description are required and full_description and
        // image_url are optional; no categories argument is passed.
        fun createRadioStations(map: Map<String, String>): RadioStation? {
            val id = map["id"] ?: return null
            val url = map["url"] ?: return null
            val title = map["title"] ?: return null
            val shortDescription = map["short_description"] ?: return null
            val fullDescription = map["full_description"]
            val imageUrl = map["image_url"]

            return RadioStation(id, title, shortDescription, fullDescription, imageUrl, url)
        }

        // A podcast needs an RSS URL. Its genres are reduced to their ids, and its last episode
        // and last seen times are copied unchanged.
        fun createPodcast(source: CachedStreamingSource): Podcast?
        {
            if (source.id.isEmpty()) {
                return null
            }
            if (source.type != CachedStreamingSource.Type.Podcast.name) {
                return null
            }
            val rssUrlString = source.rssUrlString ?: return null
            val genreIds = source.genres.map { it.id }

            val title = source.title.orEmpty()
            val shortDescription = source.shortDescription.orEmpty()
            val fullDescription = source.fullDescription
            val imageUrlString = source.imageUrlString

            val streamingCategories = source.categories.mapNotNull { StreamingSourceCategory.valueOrNull(it.title) }

            return Podcast(source.id, title, shortDescription, fullDescription, imageUrlString, streamingCategories, rssUrlString, genreIds, source.lastEpisodeTime, source.lastSeenTime)
        }

        // A podcast without a description is rejected. The flattened description fills both the
        // short and full description, categories are empty, missing genre ids become an empty list
        // and the last seen time starts at 0.
        fun createPodcast(source: com.weltevan.toolbox.model.Podcast): Podcast? {
            val id = source.id ?: return null
            val rss = source.rss ?: return null
            val title = source.title ?: return null
            val description = source.description?.let {
                // FROM_HTML_MODE_LEGACY exists only from API 24, so older versions fall back to
                // the deprecated one-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(it).toString()
                }
            } ?: return null
            val genreIds = source.genreIds ?: emptyList()
            val lastEpisodeTimeMs = source.lastEpisodeTimeMs
            val thumbnail = source.thumbnail

            return Podcast(id, title, description, description, thumbnail, emptyList(), rss, genreIds, lastEpisodeTimeMs, 0)
        }

        // The episode is rejected unless its parent record also converts to a Podcast. A missing
        // progress, duration or number becomes 0, and categories are always empty.
        fun createPodcastEpisode(source: CachedStreamingSource): PodcastEpisode?
        {
            if (source.id.isEmpty()) {
                return null
            }
            if (source.type != CachedStreamingSource.Type.PodcastEpisode.name) {
                return null
            }
            val streamUrlString = source.streamUrlString ?: return null
            val parent = source.parent ?: return null
            val podcast = createPodcast(parent) ?: return null

            val title = source.title.orEmpty()
            val shortDescription = source.shortDescription.orEmpty()
            val fullDescription = source.fullDescription
            val imageUrlString = source.imageUrlString
            val duration = source.duration ?: 0
            val number = source.number ?: 0

            return PodcastEpisode(source.id, title, shortDescription, fullDescription, emptyList(), imageUrlString, streamUrlString, source.progress ?: 0, duration, source.date, number, podcast)
        }

        // Only the title and the stream URL are required. The decoded title fills both the title
        // and short description slots, and the cleaned summary is passed as the full description.
        fun createPodcastEpisode(rssItem: RssFeedItem, fromPodcast: Podcast): PodcastEpisode?
        {
            val title = rssItem.title?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(it).toString()
                }
            } ?: return null
            val streamUrl = rssItem.streamURL?.url ?: return null

            // The id is derived from the podcast id and the decoded title, so podcast "p1" with
            // title "Ep 1" gives "p1_Ep 1". Two items with the same title in one podcast therefore
            // get the same id.
            val id = "${fromPodcast.id}_$title"

            var shortDescription = rssItem.summary?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(it).toString()
                }
            }.orEmpty()

            // Strip remaining HTML tags
            val p = Pattern.compile("<.*?>", Pattern.DOTALL)
            // Html.fromHtml turns escaped markup such as "&lt;b&gt;" into literal tags. The lazy
            // DOTALL match then removes each one, including tags that span line breaks.
            val m = p.matcher(shortDescription)
            // Each match is replaced with an empty string and appendTail copies what follows the
            // last match, so "a<b>c</b>" becomes "ac".
            val sb = StringBuffer()
            while (m.find()) {
                m.appendReplacement(sb, "")
            }
            m.appendTail(sb)
            shortDescription = sb.toString()

            val imageUrl = rssItem.imageURL?.href

            // Duration is either plain seconds or colon-separated with the seconds last (e.g. HH:MM:SS)
            var duration = 0L
            try {
                rssItem.duration?.let {
                    val durationParts = it.split(":")
                    // A value with no colon is read as whole seconds. Otherwise the parts are
                    // reversed and each is weighted by a power of 60, so "1:02:05" gives 5 + 2*60
                    // + 1*3600 = 3725 seconds.
                    if (durationParts.size <= 1) {
                        duration = it.toLong()

                    } else {
                        durationParts.reversed().forEachIndexed { i: Int, value: String ->
                            duration += (value.toInt() * 60.0.pow(i)).toLong()
                        }
                    }
                }
            } catch (e: Exception) {
                // A part that is not a number throws here, and the reset discards any partial sum
                // already added.
                duration = 0L
            }

            // The pattern matches RFC 822 dates such as "Tue, 5 Mar 2019 10:00:00 +0000".
            // Locale.ENGLISH lets day and month names parse on any device locale. XML entities are
            // decoded before parsing, and a date that fails to parse leaves date as null.
            val dateformat  = SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH)
            var date: Date? = null
            try {
                rssItem.date?.let {
                    date = dateformat.parse(StringEscapeUtils.unescapeXml(it))
                }
            } catch (e: Exception) {}

            val number = rssItem.number

            // The duration in seconds is converted to milliseconds, and playback progress starts
            // at 0.
            return PodcastEpisode(id, title, title, shortDescription, emptyList(), imageUrl, streamUrl, 0, duration * 1000, date, number, fromPodcast)
        }

        // A genre with a null or empty name is rejected, and a missing parent is stored as parent
        // id 0.
        fun createPodcastGenre(source: CachedPodcastGenre): PodcastGenre?
        {
            val name = source.name
            if (name.isNullOrEmpty()) {
                return null
            }
            return PodcastGenre(source.id, name, source.parent?.id ?: 0)
        }

        // Unlike the cached-genre builder, this one rejects a genre that has no parent id.
        fun createPodcastGenre(source: com.weltevan.toolbox.model.PodcastGenre): PodcastGenre? {
            val id = source.id ?: return null
            val name = source.name ?: return null
            val parentId = source.parentId ?: return null

            return PodcastGenre(id, name, parentId)
        }
    }
}
