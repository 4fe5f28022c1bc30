/*
 * Declares a Realm library module whose schema holds only the cached tracking event class.
 */
package com.weltevan.toolbox.tracking.in_house

import io.realm.annotations.RealmModule

@RealmModule(classes = [CachedInHouseTrackingEvent::class], library = true)
class InHouseTrackingEventsCacheModule
