package com.weltevan.streaming.bl.sharing

import com.weltevan.streaming.bl.sources.model.StreamingSource

/**
 * Prepares the text shared for a streaming source.
 */
interface StreamingSourcesSharingContentGenerator {

    /**
     * The message holds the source's description and its short link.
     */
    class SharingResult(val message: String)

    /**
     * Completion is called once, with the content or with the error that stopped it.
     */
    fun prepareContent(streamingSource: StreamingSource, completion: (Result<SharingResult>) -> Unit)
}
