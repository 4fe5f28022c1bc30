/*
 * Limits the cache Realm schema to the three cached classes and declares them as a library module.
 */
package com.weltevan.streaming.bl.sources.cache

import io.realm.annotations.RealmModule

@RealmModule(classes = [
    CachedStreamingSource::class,
    CachedStreamingSourceCategory::class,
    CachedPodcastGenre::class
], library = true)
internal class StreamingSourcesCacheModule
