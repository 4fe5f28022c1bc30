/*
 * Exception with a message only, declared as what storeEvents may throw.
 */
package com.weltevan.toolbox.tracking.in_house

class InHouseTrackingEventsCacheException(message: String) : Exception(message)
