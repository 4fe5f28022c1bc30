package com.weltevan.streaming.bl.sources.cache

/**
 * Exception which is thrown by streaming sources cache implementations on error.
 */
class StreamingSourcesCacheException(message: String): Exception(message)
