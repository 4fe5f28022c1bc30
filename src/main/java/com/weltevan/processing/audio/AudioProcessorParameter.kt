package com.weltevan.processing.audio

/**
 * A parameter of the native audio processor as parameterWithKey reports it ("key-name"). key is
 * what tuneParameter passes back to the processor.
 */
class AudioProcessorParameter(val key: String, val name: String)
