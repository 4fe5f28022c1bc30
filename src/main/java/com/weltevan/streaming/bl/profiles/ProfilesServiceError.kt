package com.weltevan.streaming.bl.profiles

/**
 * Why a profile could not be saved or deleted; the message is shown as is.
 */
class ProfilesServiceError(val message: String)
