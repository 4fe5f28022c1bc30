// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.cache.SimpleCache: a
// folder of complete downloads, one file per cache key, bounded by its evictor.
package com.google.android.exoplayer2.upstream.cache

import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Folders are not locked, so two instances on one folder both work here, while ExoPlayer's
 * SimpleCache throws IllegalStateException for the second.
 */
class SimpleCache(
        private val cacheDir: File,
        private val evictor: CacheEvictor
) {

    @Synchronized
    fun cachedFiles(): List<File> = cacheDir.listFiles { f -> f.name.endsWith(SUFFIX) }?.toList() ?: emptyList()

    /** The complete cached copy for [key], or null. */
    @Synchronized
    fun getCached(key: String): File? {
        val file = fileFor(key)
        if (!file.isFile) return null
        evictor.onSpanTouched(this, file)
        return file
    }

    /** A new temporary file to write a download of [key] into. */
    @Synchronized
    @Throws(IOException::class)
    fun startFile(key: String): File {
        if (!cacheDir.isDirectory && !cacheDir.mkdirs()) throw IOException("Cannot create $cacheDir")
        return File.createTempFile(name(key), ".part", cacheDir)
    }

    /** Makes a finished download of [key] the cached copy. */
    @Synchronized
    @Throws(IOException::class)
    fun commitFile(key: String, temp: File) {
        val file = fileFor(key)
        file.delete()
        if (!temp.renameTo(file)) throw IOException("Cannot commit $temp")
        evictor.onSpanAdded(this, file)
    }

    private fun fileFor(key: String) = File(cacheDir, name(key) + SUFFIX)

    private fun name(key: String): String =
            MessageDigest.getInstance("SHA-1").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }

    private companion object {
        const val SUFFIX = ".exo"
    }
}
