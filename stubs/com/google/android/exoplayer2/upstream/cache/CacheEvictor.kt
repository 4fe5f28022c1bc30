// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.cache.CacheEvictor: told
// when a cache file is read or added, so it can remove files to keep the cache in bounds.
package com.google.android.exoplayer2.upstream.cache

import java.io.File

/**
 * Unlike ExoPlayer's evictor, this one gets files rather than cache spans and has no onStartFile
 * or onSpanRemoved.
 */
interface CacheEvictor {
    fun onSpanTouched(cache: SimpleCache, file: File)
    fun onSpanAdded(cache: SimpleCache, file: File)
}
