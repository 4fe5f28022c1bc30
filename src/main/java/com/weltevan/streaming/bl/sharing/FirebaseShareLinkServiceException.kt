package com.weltevan.streaming.bl.sharing

/**
 * Represents error concerning firebase links generation.
 */
class FirebaseShareLinkServiceException(message: String) : Exception(message)
