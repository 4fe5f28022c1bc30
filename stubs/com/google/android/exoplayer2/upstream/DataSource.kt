// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.DataSource: a readable
// byte source opened for a DataSpec, and its Factory.
package com.google.android.exoplayer2.upstream

import android.net.Uri
import java.io.IOException

/**
 * Lacks the library's addTransferListener, so no source here reports its transfers.
 */
interface DataSource {

    interface Factory {
        fun createDataSource(): DataSource
    }

    /** Opens the source; returns the bytes from dataSpec.position to the end, or C.LENGTH_UNSET. */
    @Throws(IOException::class)
    fun open(dataSpec: DataSpec): Long

    /** Reads up to [readLength] bytes; returns the count read, or C.RESULT_END_OF_INPUT. */
    @Throws(IOException::class)
    fun read(buffer: ByteArray, offset: Int, readLength: Int): Int

    fun getUri(): Uri?

    /** HTTP response headers of the open source (lower-case names); empty for other sources. */
    fun getResponseHeaders(): Map<String, List<String>> = emptyMap()

    @Throws(IOException::class)
    fun close()
}
