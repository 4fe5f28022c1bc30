/*
 * Finds artwork for track metadata by sending the metadata as the search term to the iTunes Search
 * API, limited to songs, through OkHttp. The JSON response is parsed with Gson, and the
 * artworkUrl100 field of the first result goes to the completion handler, posted to the main
 * looper. Network failures, unsuccessful responses and empty results deliver null on the same
 * main-thread path. Empty metadata, or a lone " - ", skips the request entirely.
 */
package com.weltevan.streaming.bl.artwork

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weltevan.toolbox.util.Logger
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ITunesArtworkUrlProvider : ArtworkUrlProvider {

    companion object {

        const val TAG = "ITunesArtworkUrlProvider"
    }

    override fun getArtworkURL(metadata: String, completionHandler: (artworkUrl: String?) -> Unit) {

        Logger.d(TAG, "Getting artwork URL for metadata $metadata...")

        // A bare " - " separator is handled as empty metadata, just like an empty string.
        if (metadata.isNotEmpty() && metadata != " - ") {

            val requestURL = composeArtworkRequestURL(metadata)
            val client = OkHttpClient()
            val request = Request.Builder()
            request.url(requestURL)
            request.addHeader("Content-Type", "Application/json")
            request.addHeader("Accept", "application/json")

            client.newCall(request.build()).enqueue(object : Callback {

                // OkHttp runs these callbacks on a background thread, so each result is posted
                // through this main-looper Handler and callers can touch views inside the handler.
                val mainHandler = Handler(Looper.getMainLooper())

                override fun onFailure(call: Call, e: IOException) {

                    Logger.d(TAG, "Getting artwork URL... Done: Data is empty")

                    mainHandler.post {

                        completionHandler(null)
                    }
                }

                override fun onResponse(call: Call, response: Response) {

                    val data = response.body()

                    // A non-2xx status or a missing body takes the else branch and reports null.
                    if (response.isSuccessful && data != null) {

                        val result = JsonParser().parse(data.string()).asJsonObject
                        val resultsArray = result.get(ITunesAPI.Keys.results)

                        // If "results" is missing, is not an array, or has no entries, the handler
                        // receives null and parsing stops there.
                        if (resultsArray == null
                                || !resultsArray.isJsonArray
                                || (resultsArray as JsonArray).size() <= 0) {

                            Logger.e(TAG, "Getting artwork URL... Done: Result doesn't contain valid URL")
                            mainHandler.post {

                                completionHandler(null)
                            }
                            return
                        }

                        // Only the first match is used: for
                        // {"results":[{"artworkUrl100":"X"},{...}]} the handler receives "X".
                        val artworkUrl = ((resultsArray as JsonArray)[0] as JsonObject)[ITunesAPI.Keys.artwork]
                                .asString

                        mainHandler.post {

                            completionHandler(artworkUrl)
                        }

                    } else {

                        Logger.d(TAG, "Getting artwork URL... Done: Data is empty")

                        mainHandler.post {

                            completionHandler(null)
                        }
                    }
                }
            })

        } else {

            Logger.d(TAG, "Getting artwork URL... Skipped: Metadata is empty")

            // This path calls the handler synchronously on the caller's thread, unlike the network
            // path, so callers must cope with both kinds of delivery.
            completionHandler(null)
        }
    }

    /**
     * URLEncoder uses form encoding, so the term "a & b" becomes "a+%26+b", with spaces turned
     * into '+'.
     */
    private fun composeArtworkRequestURL(term: String): String {

        // The term is encoded so that characters like '&' or '#' stay part of it
        val encodedTerm = URLEncoder.encode(term, "UTF-8")

        return "https://itunes.apple.com/search?term=$encodedTerm&entity=song"
    }

    /**
     * Groups the names of query parameters, JSON keys and endpoint parts of the iTunes search API.
     */
    private class ITunesAPI {

        class Keys {

            companion object {

                const val entity = "entity"
                const val term = "term"
                const val results = "results"
                /**
                 * JSON field holding the artwork URL in each search result.
                 */
                const val artwork = "artworkUrl100"
            }
        }

        class Values {

            companion object {

                const val entity = "song"
            }
        }

        class Domain {

            companion object {

                const val scheme = "https"
                const val host = "itunes.apple.com"
                const val path = "/search"
            }
        }
    }
}
