/*
 * Base for playable tracks; toString renders them as artist, dash, title.
 */
package com.weltevan.streaming.bl.sources.model

abstract class StreamingTrack {

    abstract var title: String

    abstract var artist: String

    override fun toString() = "$artist - $title"

}
