package com.weltevan.streaming.bl.sources.synchronization.rss

/**
 * Parses RSS feeds
 */
interface PodcastRssParser {

    /**
     * Parses podcast feed url
     * @param url Feed url
     * @param completion Receives the feed items
     */
    fun parse(url: String, completion: (Result<List<RssFeedItem>>) -> Unit)
}
