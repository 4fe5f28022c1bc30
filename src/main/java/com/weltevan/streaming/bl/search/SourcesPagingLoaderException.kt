/*
 * Failure raised when loading the next page does not succeed.
 */
package com.weltevan.streaming.bl.search

class SourcesPagingLoaderException(message: String): Exception(message)
