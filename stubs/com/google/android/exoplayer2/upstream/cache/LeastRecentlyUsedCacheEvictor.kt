// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.cache
// .LeastRecentlyUsedCacheEvictor: keeps the cache at most maxBytes large by removing the files
// that were used longest ago.
package com.google.android.exoplayer2.upstream.cache

import java.io.File

class LeastRecentlyUsedCacheEvictor(private val maxBytes: Long) : CacheEvictor {

    override fun onSpanTouched(cache: SimpleCache, file: File) {
        file.setLastModified(System.currentTimeMillis())
    }

    /**
     * Evicts only after a commit, while ExoPlayer's evictor also evicts when a write starts.
     */
    override fun onSpanAdded(cache: SimpleCache, file: File) {
        val files = cache.cachedFiles().sortedBy { it.lastModified() }
        var total = files.sumOf { it.length() }
        for (old in files) {
            if (total <= maxBytes) break
            val size = old.length()
            if (old.delete()) total -= size
        }
    }
}
