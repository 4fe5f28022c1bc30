// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.cache.CacheDataSource:
// reads a cached copy when there is one; otherwise reads the upstream source and, for a whole
// resource of known length, writes it to the cache as it goes.
package com.google.android.exoplayer2.upstream.cache

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

class CacheDataSource(
        private val cache: SimpleCache,
        private val upstream: DataSource,
        private val flags: Int
) : DataSource {

    companion object {
        /** After a cache error, the rest of the request is read from upstream only. */
        const val FLAG_IGNORE_CACHE_ON_ERROR = 1 shl 1
    }

    private var key: String? = null
    private var uri: Uri? = null
    private var cached: RandomAccessFile? = null
    private var readingUpstream = false
    private var temp: File? = null
    private var tempOut: FileOutputStream? = null
    private var expected = C.LENGTH_UNSET
    private var written = 0L

    override fun open(dataSpec: DataSpec): Long {
        val key = dataSpec.key ?: dataSpec.uri.toString()
        this.key = key
        uri = dataSpec.uri
        try {
            val file = cache.getCached(key)
            if (file != null) {
                val raf = RandomAccessFile(file, "r")
                raf.seek(dataSpec.position)
                cached = raf
                // Ignores dataSpec.length, so a cached file is read to its end, while ExoPlayer's
                // CacheDataSource returns the requested length when one is set and stops there.
                return raf.length() - dataSpec.position
            }
        } catch (e: IOException) {
            if (flags and FLAG_IGNORE_CACHE_ON_ERROR == 0) throw e
        }
        readingUpstream = true
        val length = upstream.open(dataSpec)
        // Reads that start past offset zero are never stored here, whereas ExoPlayer's
        // CacheDataSource caches any range as its own span.
        if (dataSpec.position == 0L && length != C.LENGTH_UNSET) {
            try {
                temp = cache.startFile(key).also { tempOut = FileOutputStream(it) }
                expected = length
                written = 0
            } catch (e: IOException) {
                if (flags and FLAG_IGNORE_CACHE_ON_ERROR == 0) throw e
                dropTemp()
            }
        }
        return length
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        cached?.let {
            val n = it.read(buffer, offset, readLength)
            return if (n < 0) C.RESULT_END_OF_INPUT else n
        }
        val n = upstream.read(buffer, offset, readLength)
        val out = tempOut ?: return n
        try {
            if (n > 0) {
                out.write(buffer, offset, n)
                written += n
            } else if (n == C.RESULT_END_OF_INPUT && written == expected) {
                out.close()
                tempOut = null
                cache.commitFile(key!!, temp!!)
                temp = null
            }
        } catch (e: IOException) {
            if (flags and FLAG_IGNORE_CACHE_ON_ERROR == 0) throw e
            dropTemp()
        }
        return n
    }

    override fun getUri(): Uri? = uri

    override fun getResponseHeaders(): Map<String, List<String>> =
            if (readingUpstream) upstream.getResponseHeaders() else emptyMap()

    override fun close() {
        try {
            cached?.close()
            if (readingUpstream) upstream.close()
        } finally {
            cached = null
            readingUpstream = false
            dropTemp()
        }
    }

    private fun dropTemp() {
        try {
            tempOut?.close()
        } catch (ignored: IOException) {
        }
        temp?.delete()
        tempOut = null
        temp = null
    }
}
