package com.weltevan.streaming.bl.search

/**
 *   Error raised when a sources search fails
 */
class SourcesSearchException(message: String): Exception(message)
