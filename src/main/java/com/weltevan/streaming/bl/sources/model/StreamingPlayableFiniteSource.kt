/*
 * Base for playable sources with a known length, tracked through progress and duration.
 */
package com.weltevan.streaming.bl.sources.model

abstract class StreamingPlayableFiniteSource : StreamingPlayableSource() {
    override val isFiniteSource : Boolean = true

    /**
     * A zero duration never counts as finished, while progress 300 with duration 300 does.
     */
    val isFinished : Boolean
        get() = duration > 0 && progress >= duration

    abstract val progress : Long
    abstract val duration : Long
}
