/*
 * Downloads a podcast RSS feed asynchronously with OkHttp, cleans the body text and parses it with
 * TikXml into feed items. The completion runs on OkHttp's callback thread. On success it gets the
 * channel's items, or an empty list when the channel or its items are missing. Otherwise it gets a
 * PodcastRssParserException for a network error, a non-success status, a missing body or a parse
 * failure.
 */
package com.weltevan.streaming.bl.sources.synchronization.rss

import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger
import com.tickaroo.tikxml.TikXml
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.source
import java.io.IOException

/**
 * Uses OkHttp to download RSS feed
 */
class PodcastRssParserImpl : PodcastRssParser {

    companion object {
        const val TAG = "PodcastRssParserImpl"
    }

    override fun parse(url: String, completion: (Result<List<RssFeedItem>>) -> Unit) {
        Logger.i(TAG, "Parsing url $url...")
        OkHttpClient()
            .newCall(
                Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", ToolApplication.app.userAgent)
                    .addHeader("Accept", "application/rss+xml")
                    .build()
            )
            .enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    Logger.e(TAG, "Parsing url $url... Failed with error: $e")
                    completion(Result.failure(PodcastRssParserException(e.message ?: "Unknown")))
                }

                override fun onResponse(call: Call, response: Response) {
                    // Non-2xx status codes fail here, before the body is read.
                    if (!response.isSuccessful) {
                        Logger.e(TAG, "Parsing url $url... Request failed")
                        completion(Result.failure(PodcastRssParserException("Request failed")))
                        return
                    }

                    // string() reads the whole body into memory, and a null body is reported as
                    // empty.
                    val bodyStr = response.body()?.string()
                    if (bodyStr == null) {
                        Logger.e(TAG, "Parsing url $url... Response body is empty")
                        completion(Result.failure(PodcastRssParserException("Response body is empty")))
                        return
                    }

                    // Strips paragraph tags and undoes double escaping: for example &amp;amp;
                    // becomes &amp; and &amp;#39; becomes &#39;, so the XML parser decodes each
                    // entity only once.
                    val modifiedString = bodyStr
                        .replace("<p>", "")
                        .replace("</p>", "")
                        .replace(Regex("&amp;(#[0-9]+;|#x[0-9a-fA-F]+;|amp;|lt;|gt;|quot;|apos;)"), "&\$1")

                    val okioFeedStream = modifiedString.byteInputStream().source().buffer()
                    // Unknown elements and attributes are skipped rather than raising errors,
                    // because only channel items are mapped.
                    val tikXml = TikXml.Builder()
                        .exceptionOnUnreadXml(false)
                        .build()
                    try {
                        val rssFeed = tikXml.read(okioFeedStream, RssFeed::class.java)
                        Logger.i(TAG, "Parsing url $url... Done")
                        completion(
                            Result.success(
                                rssFeed.channel?.items ?: emptyList()
                            )
                        )
                    } catch (e: Exception) {
                        Logger.e(TAG, "Parsing url $url... Failed: ${e.message}")
                        completion(Result.failure(
                            PodcastRssParserException("Failed to parse: ${e.message}")
                        ))
                    }
                }

            })
    }
}
