/*
 * Turns a streaming source into a share message. It first picks a deep-link path based on the
 * source's type and builds a readable label. It then asks the short-link service to shorten that
 * link. Finally it fills the share string resource with the short URL and the label. An
 * unsupported source type fails through the completion at once, and no link request is made.
 */
package com.weltevan.streaming.bl.sharing

import android.content.Context
import android.net.Uri

import com.weltevan.streaming.R
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.embedded_apps_navigation.StreamingUrlBuilder
import com.weltevan.toolbox.util.Logger

class StreamingSourcesSharingContentGeneratorImpl(
    val context: Context,
    val shareLinkBuilder: FirebaseShareLinkService
) : StreamingSourcesSharingContentGenerator {
    override fun prepareContent(
        streamingSource: StreamingSource,
        completion: (Result<StreamingSourcesSharingContentGenerator.SharingResult>) -> Unit
    ) {
        Logger.i(TAG, "Preparing content for $streamingSource...")

        // Each supported subtype maps to its own path. An episode has no id of its own here, so it
        // is addressed by its parent podcast's id plus its stream URL. Any other StreamingSource
        // subtype yields null.
        val urlBuilder = when (streamingSource) {
            is RadioStation -> {
                StreamingUrlBuilder.create(StreamingUrlBuilder.Path.Radio(streamingSource.id))
            }

            is Podcast -> {
                StreamingUrlBuilder.create(StreamingUrlBuilder.Path.Podcast(streamingSource.id))
            }

            is PodcastEpisode -> {
                StreamingUrlBuilder.create(
                    StreamingUrlBuilder.Path.PodcastEpisode(
                        podcastId = streamingSource.parent.id,
                        episodeUrl = streamingSource.streamURL
                    )
                )
            }

            else -> {
                null
            }
        }

        // Stopping here means the caller gets a failure result and the short-link service is never
        // called for an unsupported source.
        if (urlBuilder == null) {
            Logger.e(TAG, "Preparing content for $streamingSource... Failed: Unexpected streaming source type")
            completion(
                Result.failure(StreamingSourcesSharingContentGeneratorException("Unexpected streaming source type"))
            )
            return
        }

        // The label serves as both the short link's title and the second argument of the share
        // string. For example, a podcast titled News gives Podcast "News".
        val text = when (streamingSource) {
            is RadioStation -> {
                "Radio station \"${streamingSource.title}\""
            }

            is Podcast -> {
                "Podcast \"${streamingSource.title}\""
            }

            is PodcastEpisode -> {
                "Episode \"${streamingSource.title}\" of podcast \"${streamingSource.parent.title}\""
            }

            else -> {
                "\"streamingSource.title\""
            }
        }

        // The call is asynchronous and the completion is invoked only inside this callback, so
        // prepareContent usually returns before the caller has a result.
        shareLinkBuilder.build(
            uri = urlBuilder.uri,
            title = text,
            imageUri = Uri.parse(streamingSource.imageURL),
        ) { result ->
            result
                .onSuccess { shortUrl ->
                    val message = context.resources.getString(R.string.share_string, shortUrl, text)
                    // message now holds the share_string resource formatted with the short URL as
                    // its first argument and the label as its second.
                    Logger.i(TAG, "Preparing content for $streamingSource... Done")
                    completion(
                        Result.success(StreamingSourcesSharingContentGenerator.SharingResult(message))
                    )
                }
                .onFailure { error ->
                    Logger.e(TAG, "Preparing content for $streamingSource... Failed: Couldn't generate short link with error $error")
                    // A null error message is replaced by a fixed text, so the caller always
                    // receives a description.
                    completion(
                        Result.failure(
                            StreamingSourcesSharingContentGeneratorException(
                                error.message ?: "Failed to generate short link"
                            )
                        )
                    )
                }
        }
    }

    companion object {
        const val TAG = "StreamingSourcesSharingContentGeneratorImpl"
    }
}
