// Stand-in for ExoMedia's com.devbrackets.android.exomedia.core.listener.MetadataListener.
package com.devbrackets.android.exomedia.core.listener

import com.google.android.exoplayer2.metadata.Metadata

interface MetadataListener {
    /** Called with metadata read from the stream (for a radio stream: its ICY title). */
    fun onMetadata(metadata: Metadata)
}
