/*
 * Adds a stream address and a finite-or-endless flag to every playable source.
 */
package com.weltevan.streaming.bl.sources.model

abstract class StreamingPlayableSource : StreamingSource() {
    abstract val streamURL : String
    abstract val isFiniteSource : Boolean
}
