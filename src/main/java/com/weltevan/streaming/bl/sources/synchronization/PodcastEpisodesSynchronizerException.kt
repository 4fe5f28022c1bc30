/*
 * Exception carrying only a message, for podcast episode synchronization failures.
 */
package com.weltevan.streaming.bl.sources.synchronization

class PodcastEpisodesSynchronizerException(message: String) : Exception(message)
