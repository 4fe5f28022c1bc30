/*
 * Turns a cached collection of podcast episodes into a list whose first row is always a header for
 * the podcast. The episodes follow, or a single loading or placeholder row when there are none.
 * The init block subscribes to the parent's change stream and forwards each event into a private
 * subject. changesStream merges that subject with the reloading-state stream, and updatePodcast
 * pushes into the same subject, so observers redraw on episode, reload or podcast changes.
 */
package com.weltevan.streaming.modules.podcast_directory

import com.weltevan.streaming.bl.sources.cache.CacheCollectionObserver
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.modules.common.CacheCollectionObserverSection
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class PodcastDirectorySection(podcast: Podcast, cacheObserver: CacheCollectionObserver<PodcastEpisode>,
                              converter: (PodcastEpisode) -> PodcastDirectoryItem)
    : CacheCollectionObserverSection<PodcastDirectoryItem, PodcastEpisode>(podcast.title, cacheObserver, converter) {

    var podcast = podcast
        private set

    private val compostieDisposable = CompositeDisposable()

    private val changesStreamSubject: PublishSubject<Unit> = PublishSubject.create()

    init {
        setupEpisodesObserver()
    }

    /**
     * The header row is always present, so the section is never reported empty, even with zero
     * episodes.
     */
    override val isEmpty: Boolean = false

    override val count: Int get() {
        // An empty collection still reserves one row for the loading or placeholder item. Zero
        // episodes give 1 + 1 = 2 rows; three episodes give 3 + 1 = 4.
        val episodeCount = if (super.count == 0) 1 else super.count
        return episodeCount + 1
    }

    override fun item(atIndex: Int): PodcastDirectoryItem? {
        if (atIndex == 0) {
            return PodcastDirectoryItem.Header(podcast)
        }
        // Index 1 only needs special handling when there are no episodes; otherwise it falls
        // through to the first episode.
        if (atIndex == 1) {
            if (super.count == 0) {
                return if (isReloading) PodcastDirectoryItem.Loading else PodcastDirectoryItem.Placeholder
            }
        }

        // Every index is shifted down by one to skip the header. With episodes present, index 1
        // maps to parent index 0.
        return super.item(atIndex - 1)
    }

    override fun changesStream(): Observable<Unit> {
        // Reloading events are mapped to Unit so that a change in isReloading also redraws the
        // Loading/Placeholder row.
        return Observable.merge(changesStreamSubject, isReloadingStream().map { })
    }

    //region Fun
    fun updatePodcast(podcast: Podcast) {
        this.podcast = podcast
        changesStreamSubject.onNext(Unit)
    }
    //endregion

    //region Private
    private fun setupEpisodesObserver() {
        // The subscription is held in the composite disposable, and each parent change is
        // re-emitted through the subject that changesStream merges.
        compostieDisposable.add( super.changesStream().subscribe {
            changesStreamSubject.onNext(Unit)
        })
    }
    //endregion

}
