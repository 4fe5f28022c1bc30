/*
 * Failure raised by search-term cache operations, carrying a message.
 */
package com.weltevan.streaming.bl.search

class SourcesSearchCacheException(message: String): Exception(message)
