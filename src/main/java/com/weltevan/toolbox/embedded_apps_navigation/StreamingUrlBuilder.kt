/*
 * Converts in both directions between deep-link URIs under /app/streaming and a Path naming a
 * radio station, a podcast, a podcast episode or the root. Parsing accepts https or the custom
 * scheme on the deeplink domain, and only /app/streaming/source with a known query parameter gives
 * a non-root Path. Building appends source and the matching query parameters, so a built URI
 * parses back to the same Path kind.
 */
package com.weltevan.toolbox.embedded_apps_navigation

import android.net.Uri
import com.weltevan.toolbox.configuration.BuildConfiguration

internal class StreamingUrlBuilder private constructor(val path: Path, val uri: Uri) {
    sealed class Path {
        object Root : Path()
        class Radio(val id: String) : Path()
        class Podcast(val id: String) : Path()
        class PodcastEpisode(val podcastId: String, val episodeUrl: String) : Path()
    }

    internal companion object {
        fun create(uri: Uri): StreamingUrlBuilder? {
            if (uri.scheme != "https" && uri.scheme != BuildConfiguration.rootURLScheme) {
                return null
            }
            if (uri.host != BuildConfiguration.deeplinkDomain) {
                return null
            }
            if (uri.encodedPath?.startsWith("/app/streaming") != true) {
                return null
            }

            return when (uri.encodedPath) {
                "/app/streaming/source" -> {
                    when {
                        // radio_station is checked first, so a URI carrying both radio_station and
                        // podcast yields Radio; the !! relies on the name being present in the
                        // query.
                        uri.queryParameterNames.contains("radio_station") -> StreamingUrlBuilder(Path.Radio(uri.getQueryParameter("radio_station")!!), uri)
                        // With podcast present, an episode_url parameter turns the result into
                        // PodcastEpisode; otherwise it is a plain Podcast.
                        uri.queryParameterNames.contains("podcast") -> uri.getQueryParameter("podcast")!!.let { podcast ->
                            uri.getQueryParameter("episode_url")?.let { url ->
                                StreamingUrlBuilder(Path.PodcastEpisode(podcast, url), uri)
                            } ?: StreamingUrlBuilder(Path.Podcast(podcast), uri)
                        }
                        else -> StreamingUrlBuilder(Path.Root, uri)
                    }
                }
                else -> StreamingUrlBuilder(Path.Root, uri)
            }
        }

        /**
         * customUrlScheme defaults to false, which gives https.
         */
        fun create(path: Path, customUrlScheme: Boolean = false): StreamingUrlBuilder {
            val builder = Uri.Builder()
                .scheme(if (customUrlScheme) BuildConfiguration.rootURLScheme else "https")
                .authority(BuildConfiguration.deeplinkDomain)
                .appendPath("app")
                .appendPath("streaming")

            when (path) {
                is Path.Radio -> {
                    builder.appendPath("source")
                    builder.appendQueryParameter("radio_station", path.id)
                }
                is Path.Podcast -> {
                    builder.appendPath("source")
                    builder.appendQueryParameter("podcast", path.id)
                }
                is Path.PodcastEpisode -> {
                    builder.appendPath("source")
                    builder.appendQueryParameter("podcast", path.podcastId)
                    // appendQueryParameter percent-encodes the value, so an episode URL containing
                    // ? or & survives and getQueryParameter decodes it back.
                    builder.appendQueryParameter("episode_url", path.episodeUrl)
                }
                Path.Root -> {}
            }

            // The stored uri comes from Uri.parse of the built string, the same kind of instance
            // that create(uri) receives.
            Uri.parse(builder.build().toString()).let { uri ->
                return StreamingUrlBuilder(path, uri)
            }
        }
    }
}
