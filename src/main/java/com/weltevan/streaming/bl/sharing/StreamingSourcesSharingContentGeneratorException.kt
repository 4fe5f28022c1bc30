package com.weltevan.streaming.bl.sharing

/**
 * Represents error concerning share content generation.
 */
class StreamingSourcesSharingContentGeneratorException(message: String) : Exception(message)
