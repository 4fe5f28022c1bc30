/*
 * Declares radio station lookups by category or name, plus observers for a category's stations or
 * a single station; it offers no write methods.
 */
package com.weltevan.streaming.bl.sources.cache

import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory

interface RadioStationsCache {

    fun find(category: StreamingSourceCategory?): List<RadioStation>

    fun find(name: String): List<RadioStation>

    fun observer(category: StreamingSourceCategory?): CacheCollectionObserver<RadioStation>

    fun observer(radioStation: RadioStation): CacheObjectObserver<RadioStation>?
}
