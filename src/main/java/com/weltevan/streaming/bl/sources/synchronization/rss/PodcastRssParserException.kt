/*
 * Exception carrying only a message, for RSS feed download or parse failures.
 */
package com.weltevan.streaming.bl.sources.synchronization.rss

class PodcastRssParserException(message: String) : Exception(message)
