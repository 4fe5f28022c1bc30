/*
 * Exception carrying only a message, for radio station synchronization failures.
 */
package com.weltevan.streaming.bl.sources.synchronization

class RadioStationsSynchronizerException(message: String) : Exception(message)
