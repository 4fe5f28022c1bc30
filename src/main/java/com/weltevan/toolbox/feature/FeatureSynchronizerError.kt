package com.weltevan.toolbox.feature

/**
 * Why the features configuration could not be synchronized.
 */
class FeatureSynchronizerError(override val message: String) : Exception(message)
