/*
 * Stores radio stations, podcasts, podcast episodes and podcast genres in a Realm database, and
 * reads them back as plain model objects through StreamingSourcesConverter. Each write opens a
 * short-lived Realm with getSourcesRealm, runs one transaction and closes the Realm, turning any
 * failure into a StreamingSourcesCacheException. One-off reads also use a short-lived Realm and
 * convert the records before it closes. Observers instead query a single shared Realm held in the
 * companion object, so their live results outlive the call, until closeRealm closes that Realm.
 * Sources of every kind share the CachedStreamingSource table and are told apart by their "type"
 * field.
 */
package com.weltevan.streaming.bl.sources.cache

import com.weltevan.streaming.bl.sources.cache.CachedStreamingSource.Type
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.getFuzzySearchString
import io.realm.Case
import io.realm.Realm
import io.realm.RealmObject
import io.realm.Sort
import io.realm.kotlin.where
import kotlin.reflect.KClass

/**
 * Implements StreamingSourcesCache by grouping four per-kind subcaches with the category-level
 * writes that act on all kinds of source.
 */
internal class StreamingSourcesCacheImpl: StreamingSourcesCache {

    /**
     * Each subcache is built once, on first access, and then reused; none of them holds state of
     * its own, because all Realm access goes through getSourcesRealm or the shared main Realm.
     */
    override val radioStationsCache: RadioStationsCache by lazy { RadioStationsCacheImpl() }
    override val podcastsCache: PodcastsCache by lazy { PodcastsCacheImpl() }
    override val podcastEpisodesCache: PodcastEpisodesCache by lazy { PodcastEpisodesCacheImpl() }
    override val podcastGenresCache: PodcastGenresCache by lazy { PodcastGenresCacheImpl() }

    // StreamingSourcesCache
    @Throws(StreamingSourcesCacheException::class)
    override suspend fun <T: StreamingSource> setStreamingSources(sources: List<T>,
                                                                  ofType: KClass<T>,
                                                                  forCategory: StreamingSourceCategory?)
    {
        // Replacing mode: once the import finishes, sources of this type that are not in the new
        // list lose their link to the category.
        return internalSetStreamingSources(sources, ofType, forCategory, cleanCache = true)
    }
    @Throws(StreamingSourcesCacheException::class)
    override suspend fun <T: StreamingSource> addStreamingSources(sources: List<T>,
                                                                  ofType: KClass<T>,
                                                                  forCategory: StreamingSourceCategory?)
    {
        // Merging mode: sources already linked to the category stay linked even when they are not
        // in the new list.
        return internalSetStreamingSources(sources, ofType, forCategory, cleanCache = false)
    }
    @Throws(StreamingSourcesCacheException::class)
    private suspend fun <T: StreamingSource> internalSetStreamingSources(sources: List<T>,
                                                                  ofType: KClass<T>,
                                                                  forCategory: StreamingSourceCategory?,
                                                                  cleanCache: Boolean)
    {
        Logger.i(TAG, "Setting streaming sources for category ${forCategory?.name}...")
        // use closes the Realm after the block, whether it ends normally or with an exception, so
        // no managed object may escape this block.
        getSourcesRealm().use { realm ->
            try {
                // Everything below runs in one transaction, so a failure while importing any
                // source discards the whole batch, including sources imported earlier in the same
                // call.
                realm.executeTransaction {
                    // mapNotNull drops sources for which importStreamingSource returns null, so
                    // their ids are left out of cachedSourceIds below and are treated as not in
                    // the new list.
                    val cachedSources = sources.mapNotNull { source ->
                        return@mapNotNull importStreamingSource(
                            realm = it,
                            streamingSource = source,
                            forCategory = forCategory
                        )
                    }
                    if (cleanCache) {
                        // Example: category "Top" currently links sources A, B and C, and the new
                        // list imports A and D, giving ids [A, D]. The query below then matches B
                        // and C, and only they lose "Top". The records of B and C are not deleted
                        // here.
                        val cachedSourceIds = cachedSources.map { it.id }

                        // Detach the category from cached sources of this type that are not in the new list
                        if (forCategory != null) {
                            // If the category has never been cached, there is nothing to detach,
                            // and the block is skipped.
                            realm.where<CachedStreamingSourceCategory>()
                                .equalTo("title", forCategory.name)
                                .findFirst()?.also { category ->
                                    realm.where<CachedStreamingSource>()
                                        .equalTo("type", cachedType(ofType))
                                        .beginGroup().not().`in`("id", cachedSourceIds
                                            .toTypedArray()).endGroup()
                                        .equalTo("categories.title", forCategory.name)
                                        .findAll()
                                        .forEach { source ->
                                            source.categories.remove(category)
                                        }
                                }
                        }
                    }
                    // Runs in both modes and also when forCategory is null, after the links have
                    // been changed, so it sees the final set of categories on each source of this
                    // type.
                    it.truncateSourcesWithoutCategory(ofType = ofType)
                }
            } catch (exception: Exception) {
                Logger.e(TAG, "Setting streaming sources for category ${forCategory?.name}... Failed: $exception")
                // Callers see a single exception type, and it carries only the original message,
                // or "Unknown" when the message is null.
                throw StreamingSourcesCacheException(exception.message ?: "Unknown")
            }
        }
        // Logged only on success, because the catch rethrows.
        Logger.i(TAG, "Setting streaming sources for category ${forCategory?.name}... Done")
    }
    /**
     * Links a single source to a category, importing the source first if it is not cached yet.
     */
    @Throws(StreamingSourcesCacheException::class)
    override fun <T: StreamingSource> add(category: StreamingSourceCategory, forSource: T) {
        Logger.i(TAG, "Adding category $category for source $forSource...")
        getSourcesRealm().use { realm ->
            try {
                realm.executeTransaction {
                    // Passes the category to importStreamingSource, the same step the bulk setters
                    // use, so a single added source is stored the same way as one from a list. The
                    // result is ignored here.
                    importStreamingSource(
                        realm = it,
                        streamingSource = forSource,
                        forCategory = category
                    )
                }
            } catch (exception: Exception) {
                Logger.e(TAG, "Adding category $category for source $forSource... Failed: $exception")
                throw StreamingSourcesCacheException(exception.message ?: "Unknown")
            }
        }
        Logger.i(TAG, "Adding category $category for source $forSource... Done")
    }
    /**
     * Unlinks a source from a category without deleting the source record itself.
     */
    @Throws(StreamingSourcesCacheException::class)
    override fun <T: StreamingSource> remove(category: StreamingSourceCategory, forSource: T) {
        Logger.i(TAG, "Removing category $category for source $forSource...")
        getSourcesRealm().use { realm ->
            try {
                realm.executeTransaction {
                    // If the category or the source is not cached, the lambda returns early, so
                    // the transaction commits with no changes and no error is raised.
                    val cachedCategory = realm.where<CachedStreamingSourceCategory>()
                        .equalTo("title", category.name)
                        .findFirst() ?: return@executeTransaction
                    val cachedSource = realm.where<CachedStreamingSource>()
                        .equalTo("id", forSource.id)
                        .findFirst() ?: return@executeTransaction
                    // Removing a category that the source does not hold changes nothing.
                    cachedSource.categories.remove(cachedCategory)
                }
            } catch (exception: Exception) {
                Logger.e(TAG, "Removing category $category for source $forSource... Failed: $exception")
                throw StreamingSourcesCacheException(exception.message ?: "Unknown")
            }
        }
        Logger.i(TAG, "Removing category $category for source $forSource... Done")
    }
    /**
     * Example: for a cached source linked only to "Top", forCategory null gives true, "Top" gives
     * true, "News" gives false, and an id that is not cached gives false.
     */
    override fun <T : StreamingSource> contains(
        source: T,
        forCategory: StreamingSourceCategory?
    ): Boolean {
        Logger.i(TAG, "Checking if source $source is cached for category $forCategory")
        val contains = getSourcesRealm().use { realm ->
            val cachedStreamingSource = realm.where<CachedStreamingSource>()
                .equalTo("id", source.id)
                .findFirst()

            // A null category means "cached under any category or none", so the elvis falls back
            // to true. Categories are matched by comparing the stored title with the category
            // name.
            cachedStreamingSource != null && (forCategory?.let {
                cachedStreamingSource.categories.indexOfFirst { category -> category.title == it.name } != -1
            } ?: true)
        }
        Logger.i(TAG, "Checking if source $source is cached for category $forCategory... Done: $contains")
        return contains
    }

    /**
     * Returns the source as whatever model type the converter builds for its record, or null when
     * the id is not cached.
     */
    override fun findSourceById(sourceId: String): StreamingSource?
    {
        return getSourcesRealm().use { realm ->
            realm.where<CachedStreamingSource>()
                .equalTo("id", sourceId)
                .findFirst()
                ?.let { StreamingSourcesConverter.createStreamingSource(it) }
        }
    }

    companion object {
        /**
         * Shared by every instance of this class and by all subcache observers. It stays open from
         * the first observer call until closeRealm.
         */
        private var mainRealmInstance: Realm? = null
        const val sourcesWithoutCategoryMaxCount = 50
        const val TAG = "StreamingSourcesCacheImpl"

        /**
         * Opens the shared Realm lazily on first use. Realm instances are bound to the thread that
         * opened them, so observers must be created on that same thread.
         */
        private fun getMainRealm(): Realm {
            if (mainRealmInstance == null) {
                mainRealmInstance = getSourcesRealm()
            }
            return mainRealmInstance!!
        }

        /**
         * Closes the shared Realm and clears the reference, so the next observer call opens a new
         * one. Observers created earlier stay backed by the closed instance.
         */
        fun closeRealm() {
            mainRealmInstance?.close()
            mainRealmInstance = null
        }
    }

    // Subcaches
    //-- Radio cache
    inner class RadioStationsCacheImpl: RadioStationsCache {
        /**
         * Matches a title either against the fuzzy search string as a whole pattern, or as a
         * substring through the "*" wildcards on both sides, ignoring case. Results keep the order
         * Realm returns them in, unsorted.
         */
        override fun find(name: String): List<RadioStation> {
            Logger.i(TAG, "Finding radio staions by name $name...")
            val stations = getSourcesRealm().use { realm ->
                realm.where<CachedStreamingSource>()
                    .equalTo("type", Type.RadioStation.name)
                    .beginGroup()
                    .like("title", name.getFuzzySearchString(), Case.INSENSITIVE).or()
                    .like("title", "*" + name.getFuzzySearchString() + "*", Case.INSENSITIVE)
                    .endGroup()
                    .findAll()
                    .mapNotNull { StreamingSourcesConverter.createRadioStation(it) }
            }
            Logger.i(TAG, "Finding radio staions by name $name... Done")
            return stations
        }
        /**
         * A null category returns every cached radio station. Otherwise only stations linked to a
         * category whose title equals the category name are returned. Both cases are sorted by
         * title.
         */
        override fun find(category: StreamingSourceCategory?): List<RadioStation> {
            Logger.i(TAG, "Finding radio stations by category $category...")
            val stations = getSourcesRealm().use { realm ->
                realm.where<CachedStreamingSource>()
                    .equalTo("type", Type.RadioStation.name)
                    .sort("title")
                    .apply { category?.let { equalTo("categories.title", it.name) } }
                    .findAll()
                    .mapNotNull { StreamingSourcesConverter.createRadioStation(it) }
            }
            Logger.i(TAG, "Finding radio staions by category $category... Done")
            return stations
        }
        /**
         * The query runs on the shared main Realm rather than a short-lived one, so the results
         * passed to RealmCacheCollectionObserver remain live after this method returns.
         */
        override fun observer(category: StreamingSourceCategory?): CacheCollectionObserver<RadioStation>
        {
            return getMainRealm().where<CachedStreamingSource>()
                .equalTo("type", Type.RadioStation.name)
                .sort("title")
                .apply { category?.let { equalTo("categories.title", it.name) } }
                .findAll()
                .run {
                    // The converter runs per record, so a record it cannot map as a radio station
                    // is handled by the observer, not here.
                    RealmCacheCollectionObserver(this) {
                        StreamingSourcesConverter.createRadioStation(it)
                    }
                }
        }
        /**
         * Returns null when no source with this id is cached. The lookup is by id only, without
         * checking that the record's type is a radio station.
         */
        override fun observer(radioStation: RadioStation): CacheObjectObserver<RadioStation>? {
            return getMainRealm().where<CachedStreamingSource>()
                .equalTo("id", radioStation.id)
                .findFirst()
                ?.run {
                    RealmCacheObjectObserver(
                        this
                    ) {
                        StreamingSourcesConverter.createRadioStation(it)
                    }
                }
        }
    }
    //-- Podcasts cache
    inner class PodcastsCacheImpl: PodcastsCache {
        /**
         * Same name matching as the radio station search, restricted to records of podcast type.
         */
        override fun find(name: String): List<Podcast> {
            Logger.i(TAG, "Finding podcasts by name $name...")
            val podcasts = getSourcesRealm().use { realm ->
                realm.where<CachedStreamingSource>()
                    .equalTo("type", Type.Podcast.name)
                    .beginGroup()
                    .like("title", name.getFuzzySearchString(), Case.INSENSITIVE).or()
                    .like("title", "*" + name.getFuzzySearchString() + "*", Case.INSENSITIVE)
                    .endGroup()
                    .findAll()
                    .mapNotNull { StreamingSourcesConverter.createPodcast(it) }
            }
            Logger.i(TAG, "Finding podcasts by name $name... Done")
            return podcasts
        }
        /**
         * Same live, title-sorted query as for radio stations, with an optional category filter,
         * restricted to podcasts.
         */
        override fun observer(category: StreamingSourceCategory?): CacheCollectionObserver<Podcast>
        {
            return getMainRealm().where<CachedStreamingSource>()
                .equalTo("type", Type.Podcast.name)
                .sort("title")
                .apply { category?.let { equalTo("categories.title", it.name) } }
                .findAll()
                .run {
                    RealmCacheCollectionObserver(this) {
                        StreamingSourcesConverter.createPodcast(it)
                    }
                }
        }
        /**
         * Returns null when the podcast is not cached.
         */
        override fun observer(podcast: Podcast): CacheObjectObserver<Podcast>? {
            return getMainRealm().where<CachedStreamingSource>()
                .equalTo("id", podcast.id)
                .findFirst()
                ?.run {
                    RealmCacheObjectObserver(
                        item = this,
                        converter = {
                            StreamingSourcesConverter.createPodcast(it)
                        }
                    )
                }
        }
        /**
         * Writes lastSeen onto the cached podcast. If no podcast record has that id, the
         * transaction commits with no change.
         */
        @Throws(StreamingSourcesCacheException::class)
        override fun updateLastSeenTimestamp(lastSeen: Long, forPodcast: Podcast) {
            Logger.i(TAG, "Updating last seen timestamp $lastSeen for podcast $forPodcast...")
            getSourcesRealm().use { realm ->
                try {
                    realm.executeTransaction {
                        // Filtering on type as well as id means that a record of another kind with
                        // the same id is never changed.
                        realm.where<CachedStreamingSource>()
                            .equalTo("type", Type.Podcast.name)
                            .equalTo("id", forPodcast.id)
                            .findFirst()
                            ?.let { it.lastSeenTime = lastSeen }
                    }
                }
                catch (exception: Exception) {
                    Logger.e(TAG, "Updating last seen timestamp $lastSeen for podcast $forPodcast... Failed with error: $exception")
                    throw StreamingSourcesCacheException(exception.message ?: "Unknown")
                }
            }
            Logger.i(TAG, "Updating last seen timestamp $lastSeen for podcast $forPodcast... Done")
        }
    }
    //-- Podcast Episodes cache
    inner class PodcastEpisodesCacheImpl: PodcastEpisodesCache {
        // PodcastEpisodesCache
        override fun find(name: String): List<PodcastEpisode> {
            Logger.i(TAG, "Finding podcast episodes by name $name...")
            val episodes = getSourcesRealm().use { realm ->
                realm.where<CachedStreamingSource>()
                    .equalTo("type", Type.PodcastEpisode.name)
                    .beginGroup()
                    .like("title", name.getFuzzySearchString(), Case.INSENSITIVE).or()
                    .like("title", "*" + name.getFuzzySearchString() + "*", Case.INSENSITIVE)
                    .endGroup()
                    .findAll()
                    .mapNotNull { StreamingSourcesConverter.createPodcastEpisode(it) }
            }
            Logger.i(TAG, "Finding podcast episodes by name $name... Done")
            return episodes
        }
        /**
         * Only episodes whose parent is this podcast are included, with the newest date first. The
         * parent link is set by setEpisodes below.
         */
        override fun observer(podcast: Podcast): CacheCollectionObserver<PodcastEpisode>
        {
            return getMainRealm().where<CachedStreamingSource>()
                .equalTo("type", Type.PodcastEpisode.name)
                .equalTo("parent.id", podcast.id)
                .sort("date", Sort.DESCENDING)
                .findAll()
                .run {
                    RealmCacheCollectionObserver(this) {
                        StreamingSourcesConverter.createPodcastEpisode(it)
                    }
                }
        }
        /**
         * Returns null when the episode is not cached.
         */
        override fun observer(podcastEpisode: PodcastEpisode): CacheObjectObserver<PodcastEpisode>? {
            return getMainRealm().where<CachedStreamingSource>()
                .equalTo("id", podcastEpisode.id)
                .findFirst()
                ?.run {
                    RealmCacheObjectObserver(
                        item = this,
                        converter = {
                            StreamingSourcesConverter.createPodcastEpisode(it)
                        }
                    )
                }
        }
        /**
         * Episodes are only imported when the podcast itself is already cached; otherwise the call
         * succeeds and stores nothing. Episodes already cached but missing from the list are kept.
         */
        @Throws(StreamingSourcesCacheException::class)
        override suspend fun setEpisodes(episodes: List<PodcastEpisode>, forPodcast: Podcast) {
            Logger.i(TAG, "Setting ${episodes.size} episodes for podcast $forPodcast...")
            getSourcesRealm().use { realm ->
                try {
                    realm.executeTransaction {
                        // `it` and `realm` are the same instance here, so the podcast found by
                        // this query and the imported episodes belong to one transaction.
                        realm.where<CachedStreamingSource>()
                            .equalTo("type", Type.Podcast.name)
                            .equalTo("id", forPodcast.id)
                            .findFirst()?.also { podcast ->
                                episodes.forEach { ep ->
                                    importStreamingSource(
                                        realm = it,
                                        streamingSource = ep,
                                        forCategory = null
                                    )?.apply { this.parent = podcast }
                                }
                            }
                    }
                }
                catch (exception: Exception) {
                    Logger.e(TAG, "Setting ${episodes.size} episodes for podcast $forPodcast... Failed with error: ${exception.message}")
                    throw StreamingSourcesCacheException(exception.message ?: "Unknown")
                }
            }
            Logger.i(TAG, "Setting ${episodes.size} episodes for podcast $forPodcast... Done")
        }
        /**
         * Writes progress onto the cached episode. The type filter keeps other kinds of record
         * with the same id untouched, and an unknown id leaves the cache unchanged without an
         * error.
         */
        @Throws(StreamingSourcesCacheException::class)
        override fun updateEpisodeProgress(progress: Long, forPodcastEpisode: PodcastEpisode) {
            Logger.i(TAG, "Updating progress $progress for podcast episode $forPodcastEpisode...")
            getSourcesRealm().use { realm ->
                try {
                    realm.executeTransaction {
                        realm.where<CachedStreamingSource>()
                            .equalTo("type", Type.PodcastEpisode.name)
                            .equalTo("id", forPodcastEpisode.id)
                            .findFirst()
                            ?.let { it.progress = progress }
                    }
                }
                catch (exception: Exception) {
                    Logger.e(TAG, "Updating progress $progress for podcast episode $forPodcastEpisode... Failed with error: ${exception.message}")
                    throw StreamingSourcesCacheException(exception.message ?: "Unknown")
                }
            }
            Logger.i(TAG, "Updating progress $progress for podcast episode $forPodcastEpisode... Done")
        }
        /**
         * Same lookup and no-op rule as updateEpisodeProgress, but sets the duration.
         */
        @Throws(StreamingSourcesCacheException::class)
        override fun updateEpisodeDuration(duration: Long, forPodcastEpisode: PodcastEpisode) {
            Logger.i(TAG, "Updating duration $duration for podcast episode $forPodcastEpisode...")
            getSourcesRealm().use { realm ->
                try {
                    realm.executeTransaction {
                        realm.where<CachedStreamingSource>()
                            .equalTo("type", Type.PodcastEpisode.name)
                            .equalTo("id", forPodcastEpisode.id)
                            .findFirst()
                            ?.let { it.duration = duration }
                    }
                }
                catch (exception: Exception) {
                    Logger.e(TAG, "Updating duration $duration for podcast episode $forPodcastEpisode... Failed with error: ${exception.message}")
                    throw StreamingSourcesCacheException(exception.message ?: "Unknown")
                }
            }
            Logger.i(TAG, "Updating duration $duration for podcast episode $forPodcastEpisode... Done")
        }
    }

    //-- Podcast Genres cache
    inner class PodcastGenresCacheImpl: PodcastGenresCache {
        // PodcastGenresCache
        override fun find(name: String): List<PodcastGenre> {
            Logger.i(TAG, "Finding podcast genres by name $name...")
            val genres = getSourcesRealm().use { realm ->
                realm.where<CachedPodcastGenre>()
                    .like("name", name.getFuzzySearchString(), Case.INSENSITIVE).or()
                    .like("name", "*" + name.getFuzzySearchString() + "*", Case.INSENSITIVE)
                    .findAll()
                    .mapNotNull { StreamingSourcesConverter.createPodcastGenre(it) }
            }
            Logger.i(TAG, "Finding podcast genres by name $name... Done")
            return genres
        }
        /**
         * Only genres whose parent genre is named "Podcasts" are included, sorted by name, so
         * top-level genres without such a parent are left out.
         */
        override fun observer(): CacheCollectionObserver<PodcastGenre> {
            return getMainRealm().where<CachedPodcastGenre>()
                .equalTo("parent.name", "Podcasts")
                .sort("name")
                .findAll()
                .run {
                    RealmCacheCollectionObserver(this) {
                        StreamingSourcesConverter.createPodcastGenre(it)
                    }
                }
        }
        /**
         * Imports or updates genres but never deletes ones that are missing from the list. The
         * whole list commits or fails as one transaction.
         */
        @Throws(StreamingSourcesCacheException::class)
        override fun setGenres(podcastGenres: List<PodcastGenre>) {
            Logger.i(TAG, "Setting podcast genres...")
            getSourcesRealm().use { realm ->
                try {
                    realm.executeTransaction {
                        // The genres are imported in ascending id order, so the sequence of
                        // imports is the same whatever order the caller passes them in.
                        podcastGenres.sortedBy { it.id }.forEach { genre ->
                            it.importPodcastGenre(podcastGenre = genre)
                        }
                    }
                }
                catch (exception: Exception) {
                    Logger.e(TAG, "Setting podcast genres... Failed with error: $exception")
                    throw StreamingSourcesCacheException(exception.message ?: "Unknown")
                }
            }
            Logger.i(TAG, "Setting podcast genres... Done")
        }
    }
}
