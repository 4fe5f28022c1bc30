// Stand-in for ExoPlayer 2.10's ext-okhttp com.google.android.exoplayer2.ext.okhttp
// .OkHttpDataSource: a GET through OkHttp (User-Agent, Range for an offset, extra request
// headers), read as a stream.
package com.google.android.exoplayer2.ext.okhttp

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream

class OkHttpDataSource(
        private val client: OkHttpClient,
        private val userAgent: String
) : DataSource {

    private var response: Response? = null
    private var input: InputStream? = null
    private var uri: Uri? = null

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        val request = Request.Builder()
                .url(dataSpec.uri.toString())
                .header("User-Agent", userAgent)
        // A server that ignores Range and answers 200 is read from byte 0 here. The library skips
        // the position's bytes in that case.
        if (dataSpec.position > 0) request.header("Range", "bytes=${dataSpec.position}-")
        for ((name, value) in dataSpec.httpRequestHeaders) request.header(name, value)
        val response = client.newCall(request.build()).execute()
        if (!response.isSuccessful) {
            response.close()
            // The library throws its InvalidResponseCodeException here.
            throw IOException("Response code: ${response.code()}")
        }
        this.response = response
        val body = response.body() ?: throw IOException("Empty response")
        input = body.byteStream()
        val length = body.contentLength()
        return if (length < 0) C.LENGTH_UNSET else length
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        val n = (input ?: throw IOException("Not open")).read(buffer, offset, readLength)
        return if (n < 0) C.RESULT_END_OF_INPUT else n
    }

    override fun getUri(): Uri? = uri

    override fun getResponseHeaders(): Map<String, List<String>> =
            response?.headers()?.toMultimap()?.mapKeys { it.key.lowercase() } ?: emptyMap()

    override fun close() {
        response?.close()
        response = null
        input = null
    }
}
