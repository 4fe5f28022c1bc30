/*
 * Runs podcast search, podcast episode sync and radio station sync against the backend, storing
 * results in one StreamingSourcesCacheImpl that each test's objects share. Realm is initialized
 * and a new random user is signed in before every test, so search history and favourites start
 * empty. The asynchronous work reports through callbacks or a coroutine, and await or until poll
 * for the result before it is checked.
 */
package com.weltevan.streaming.bl

import com.weltevan.AppTestSupport
import com.weltevan.AppTestSupport.await
import com.weltevan.AppTestSupport.until
import com.weltevan.streaming.bl.api.MetaInfoApiClientImpl
import com.weltevan.streaming.bl.api.PodcastsApiClientImpl
import com.weltevan.streaming.bl.api.UserMetaInfoApiClientImpl
import com.weltevan.streaming.bl.search.SourcesSearchCacheImpl
import com.weltevan.streaming.bl.search.SourcesSearchControllerImpl
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCacheImpl
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizerImpl
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizerImpl
import com.weltevan.streaming.bl.sources.synchronization.rss.PodcastRssParserImpl
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.ToolboxTestApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import io.realm.Realm
import java.util.UUID

/** Streaming sources against the loopback backend stand-in, cached in Realm. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
class StreamingSourcesJobsTest {

    /**
     * The search controller and the synchronizers write into this cache, and the assertions read
     * from it.
     */
    private val cache = StreamingSourcesCacheImpl()

    @Before
    fun signIn() {
        Realm.init(ToolApplication.app)   // as App.onCreate does
        // A random address gives each test a new account.
        AppTestSupport.signIn("${UUID.randomUUID()}@example.com")
    }

    private fun searchPodcasts(term: String): List<Podcast> {
        val controller = SourcesSearchControllerImpl(SourcesSearchCacheImpl(), cache, PodcastsApiClientImpl())
        // Only the podcasts loader of the term search is used; one loadMore call fetches its first
        // page.
        val loader = controller.createLoadersForSearchByTerm(term).loaders.podcastsLoader!!
        val load = GlobalScope.async { loader.loadMore() }
        until(50) { load.isCompleted }
        // Once the coroutine has completed, any exception it ended with is rethrown, so a failed
        // fetch fails the test instead of returning an empty list.
        load.getCompletionExceptionOrNull()?.let { throw it }
        return loader.sources.filterIsInstance<Podcast>()
    }

    @Test
    fun searchFindsPodcastsAndKeepsTheTermInHistory() {
        assertEquals(listOf("The Sound Lab"), searchPodcasts("sound lab").map { it.title })
        // The term saved as "sound lab" is found by the prefix "SOU", so the history lookup
        // ignores case.
        assertEquals(listOf("sound lab"), SourcesSearchCacheImpl().findSavedSearch("SOU"))
    }

    @Test
    fun podcastFeedBecomesCachedEpisodes() {
        val podcast = searchPodcasts("Sound Lab").single()
        var result: Result<Unit>? = null
        // Fetches the podcast's feed, parses it with PodcastRssParserImpl and stores the episodes
        // in the shared cache, then reports a Result.
        PodcastEpisodesSynchronizerImpl(cache, PodcastRssParserImpl()).reloadEpisodes(podcast) { result = it }
        await(50) { result }.getOrThrow()

        val episodes = cache.podcastEpisodesCache.observer(podcast).allItems()
        // Episodes come back newest first, from #3 down to #1; the first one has duration 20000,
        // number 3 and a stream URL ending in its media path.
        assertEquals(listOf("The Sound Lab #3", "The Sound Lab #2", "The Sound Lab #1"), episodes.map { it.title })
        assertEquals(20_000L, episodes[0].duration)
        assertEquals(3, episodes[0].number)
        assertTrue(episodes[0].streamURL.endsWith("/media/pod-sound-lab/3.wav"))
    }

    @Test
    fun bestStationsReloadFromTheirOwnCompletion() {
        val synchronizer = RadioStationsSynchronizerImpl(cache, UserMetaInfoApiClientImpl(), MetaInfoApiClientImpl())
        var reloaded: Result<Unit>? = null
        // The second loadBestStations starts inside the first one's completion, and the test
        // passes only if that nested reload also completes without error.
        synchronizer.loadBestStations { synchronizer.loadBestStations { reloaded = it } }
        await(50) { reloaded }.getOrThrow()
    }

    @Test
    fun favouriteStationIsFoundAgain() {
        val userMetaInfo = UserMetaInfoApiClientImpl()
        val synchronizer = RadioStationsSynchronizerImpl(cache, userMetaInfo, MetaInfoApiClientImpl())
        var loaded: Result<Unit>? = null
        synchronizer.loadBestStations { loaded = it }
        await(50) { loaded }.getOrThrow()
        // Exactly one cached station must match "harbor".
        val station = cache.radioStationsCache.find("harbor").single()

        var saved: Result<Unit>? = null
        // true marks the station as a favourite. It must then be in the cache's Favorite category
        // and in the favourite id list of the same UserMetaInfoApiClientImpl.
        synchronizer.update(true, station) { saved = it }
        await(50) { saved }.getOrThrow()

        assertEquals(listOf(station.id), cache.radioStationsCache.find(StreamingSourceCategory.Favorite).map { it.id })
        assertTrue(cache.contains(station, StreamingSourceCategory.Favorite))
        assertEquals(listOf(station.id), userMetaInfo.favoriteRadioStationsIDs)
    }
}
