/*
 * Holds helpers for the Realm cache implementations: opening the cache Realm, mapping model
 * classes to stored type names, upserting sources, categories and genres, and trimming
 * uncategorised sources. importStreamingSource depends on importCategory and on genres that are
 * already stored. Because it uses createObject, callers must run it inside a Realm write
 * transaction.
 */
@file:JvmName("StreamingSourcesCacheKt")

package com.weltevan.streaming.bl.sources.cache

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.Sort
import kotlin.reflect.KClass

internal fun <T: StreamingSource> cachedType(forClass: KClass<T>): String? {
    // Matching is by simple class name, so any class whose name is not listed maps to null; for
    // example, RadioStation maps to the RadioStation type name.
    return when (forClass.simpleName) {
        RadioStation::class.simpleName -> CachedStreamingSource.Type.RadioStation.name
        Podcast::class.simpleName -> CachedStreamingSource.Type.Podcast.name
        PodcastEpisode::class.simpleName -> CachedStreamingSource.Type.PodcastEpisode.name
        else -> null
    }
}

internal fun getSourcesRealm(): Realm {
    // A new configuration is built on each call and allows queries and writes on the UI thread;
    // each instance returned must be closed by the caller.
    val configuration = RealmConfiguration.Builder()
            .name("MobileStreamingCache.realm")
            .schemaVersion(1)
            .modules(StreamingSourcesCacheModule())
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .build()
    return Realm.getInstance(configuration)

}

internal fun <T: StreamingSource> importStreamingSource(realm: Realm, streamingSource: T,
                                                        forCategory: StreamingSourceCategory?): CachedStreamingSource? = with(realm) {
    val source = streamingSource
    val category = forCategory
    // Looking the source up by id keeps repeated imports from duplicating it: an existing record
    // keeps its descriptive fields and only gains category links and the type-specific fields
    // below.
    var item = where(CachedStreamingSource::class.java).equalTo("id", source.id).findFirst()

    if (item == null) {
        // The primary key is passed to createObject, so the record is created with its id already
        // set.
        item = createObject(CachedStreamingSource::class.java, source.id)!!
        item.type = cachedType(source::class)
        item.title = source.title
        item.shortDescription = source.shortDescription
        item.fullDescription = source.fullDescription
        item.imageUrlString = source.imageURL
        if (source is PodcastEpisode) {
            item.streamUrlString = source.streamURL
            item.duration = source.duration
            item.date = source.date
            item.number = source.number
        }
    }

    // The category link is added only once, so importing the same source again for the same
    // category leaves one link.
    category?.let {
        val c = this.importCategory(it)
        c?.let {cc ->
            if (!item.categories.contains(cc)) {
                item.categories.add(cc)
            }
        }
    }

    when (source) {
        is RadioStation -> {
            item.streamUrlString = source.streamURL
        }
        is Podcast -> {
            item.rssUrlString = source.rssURL
            item.lastEpisodeTime = source.lastEpisodeTimestamp
            // Genres are replaced wholesale with the stored genres whose ids appear in genreIds;
            // ids with no stored genre are skipped silently.
            val genres = RealmList<CachedPodcastGenre>().apply {
                this.addAll(where(CachedPodcastGenre::class.java).`in`("id", source.genreIds.toTypedArray()).findAll().toTypedArray())
            }
            item.genres = genres
        }
        is PodcastEpisode -> {
            item.streamUrlString = source.streamURL
        }
        else -> {
            // Unsupported source types are not kept in the cache
            item.deleteFromRealm()
            return null
        }
    }

    return item
}

internal fun <T: StreamingSource> Realm.truncateSourcesWithoutCategory(ofType: KClass<T>) {
    // Types without a cached type name are left untouched.
    val filterType = cachedType(ofType) ?: return
    val query = where(CachedStreamingSource::class.java)
            .equalTo("type", filterType)
            .isEmpty("categories")
            .sort("cachedDate", Sort.DESCENDING)
            .findAll()
    // Keep only the 50 most recently cached sources without a category
    if (query.size > 50) {
        // Results are sorted newest cachedDate first, so with 53 matches, indices 50 to 52, the
        // three oldest, are deleted.
        query.slice(50 until query.size).forEach { it.deleteFromRealm() }
    }
}

/**
 * Finds a category by title or creates it, and returns an existing record unchanged.
 */
private fun Realm.importCategory(category: StreamingSourceCategory): CachedStreamingSourceCategory? {
    var item: CachedStreamingSourceCategory? =
            this.where(CachedStreamingSourceCategory::class.java)
                    .equalTo("title", category.name)
                    .findFirst()

    if (item == null) {
        item = this.createObject(CachedStreamingSourceCategory::class.java, category.name)
    }

    return item
}

internal fun Realm.importPodcastGenre(podcastGenre: PodcastGenre): CachedPodcastGenre {
    var item: CachedPodcastGenre? = where(CachedPodcastGenre::class.java).equalTo("id", podcastGenre.id).findFirst()
    if (item == null) {
        item = createObject(CachedPodcastGenre::class.java, podcastGenre.id)!!
    }
    item.name = podcastGenre.name
    // The parent is looked up again on every import, and a parent genre that is not stored yet
    // leaves this null, so import order matters.
    item.parent = where(CachedPodcastGenre::class.java).equalTo("id", podcastGenre.parentId).findFirst()
    return item
}
