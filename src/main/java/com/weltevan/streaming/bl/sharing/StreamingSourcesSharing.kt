package com.weltevan.streaming.bl.sharing

import com.weltevan.streaming.bl.sources.model.StreamingSource

/**
 * completion defaults to null, so callers may share without being notified.
 */
interface StreamingSourcesSharing {
    /**
     * Shares provided [streamingSource] with the completion if present.
     */
    fun share(streamingSource: StreamingSource, completion: (() -> Unit)? = null)
}
