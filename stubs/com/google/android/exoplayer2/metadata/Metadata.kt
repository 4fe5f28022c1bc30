// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.metadata.Metadata: a list of
// metadata entries that belong to one point of the stream.
package com.google.android.exoplayer2.metadata

class Metadata(vararg entries: Entry) {

    /** One piece of metadata (for a radio stream: an IcyInfo). */
    interface Entry

    /**
     * The library's Metadata also offers length(). This one gives no count.
     */
    private val entries: List<Entry> = entries.toList()

    operator fun get(index: Int): Entry = entries[index]

    override fun toString(): String = "entries=$entries"
}
