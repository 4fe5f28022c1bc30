/*
 * Base for endless playable sources, which must supply a factory for title-and-artist track
 * objects.
 */
package com.weltevan.streaming.bl.sources.model

abstract class StreamingPlayableInfiniteSource : StreamingPlayableSource() {
    override val isFiniteSource : Boolean = false

    abstract fun createTrack(title : String, artist : String) : StreamingTrack
}
