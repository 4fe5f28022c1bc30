// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.DataSpec: what a
// DataSource is asked to open (uri, start offset, cache key, extra HTTP request headers).
package com.google.android.exoplayer2.upstream

import android.net.Uri

/**
 * Lacks the length and flags fields of the library's DataSpec.
 */
class DataSpec @JvmOverloads constructor(
        @JvmField val uri: Uri,
        @JvmField val position: Long = 0,
        @JvmField val key: String? = null,
        @JvmField val httpRequestHeaders: Map<String, String> = emptyMap()
) {
    override fun toString(): String = "DataSpec[$uri, $position, $key]"
}
