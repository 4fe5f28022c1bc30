// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.DefaultDataSource: reads
// file paths, file:// and content:// URIs itself and hands http(s) URIs to the given HTTP data
// source (plain HttpURLConnection when none is given).
package com.google.android.exoplayer2.upstream

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class DefaultDataSource(
        private val context: Context,
        private val userAgent: String,
        private val httpDataSourceFactory: DataSource.Factory?
) : DataSource {

    private var delegate: DataSource? = null
    private var input: InputStream? = null
    private var connection: HttpURLConnection? = null
    private var uri: Uri? = null
    private var headers: Map<String, List<String>> = emptyMap()

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        val scheme = dataSpec.uri.scheme
        if (scheme == "http" || scheme == "https") {
            if (httpDataSourceFactory != null) {
                return httpDataSourceFactory.createDataSource().also { delegate = it }.open(dataSpec)
            }
            return openHttp(dataSpec)
        }
        // Only content, file and scheme-less URIs are read here. The library also opens asset,
        // rawresource, data and rtmp URIs.
        val stream: InputStream = when (scheme) {
            "content" -> context.contentResolver.openInputStream(dataSpec.uri)
                    ?: throw IOException("No content at ${dataSpec.uri}")
            null, "file" -> FileInputStream(dataSpec.uri.path ?: throw IOException("No path in ${dataSpec.uri}"))
            else -> throw IOException("Unsupported scheme: ${dataSpec.uri}")
        }
        input = stream
        var skipped = 0L
        while (skipped < dataSpec.position) {
            val n = stream.skip(dataSpec.position - skipped)
            // A position past a file's end just ends the skipping. The library's FileDataSource
            // throws EOFException instead.
            if (n <= 0) break
            skipped += n
        }
        val available = if (stream is FileInputStream) stream.channel.size() - stream.channel.position() else C.LENGTH_UNSET
        return available
    }

    private fun openHttp(dataSpec: DataSpec): Long {
        val conn = URL(dataSpec.uri.toString()).openConnection() as HttpURLConnection
        connection = conn
        conn.setRequestProperty("User-Agent", userAgent)
        // A 200 answer to this Range is read from byte 0. The library skips the position's bytes
        // in that case.
        if (dataSpec.position > 0) conn.setRequestProperty("Range", "bytes=${dataSpec.position}-")
        for ((name, value) in dataSpec.httpRequestHeaders) conn.setRequestProperty(name, value)
        val code = conn.responseCode
        if (code !in 200..299) {
            conn.disconnect()
            throw IOException("Response code: $code")
        }
        headers = conn.headerFields.filterKeys { it != null }.mapKeys { it.key.lowercase() }
        input = conn.inputStream
        return conn.contentLengthLong
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        delegate?.let { return it.read(buffer, offset, readLength) }
        val n = (input ?: throw IOException("Not open")).read(buffer, offset, readLength)
        return if (n < 0) C.RESULT_END_OF_INPUT else n
    }

    override fun getUri(): Uri? = delegate?.getUri() ?: uri

    override fun getResponseHeaders(): Map<String, List<String>> = delegate?.getResponseHeaders() ?: headers

    override fun close() {
        try {
            delegate?.close()
            input?.close()
        } finally {
            connection?.disconnect()
            delegate = null
            input = null
            connection = null
        }
    }
}
