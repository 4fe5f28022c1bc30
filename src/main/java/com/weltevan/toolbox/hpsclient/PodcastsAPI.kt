/*
 * Wraps the injected API's podcast calls in callback form. Each method gets the service from
 * ToolApplication's application component, subscribes on the io scheduler and delivers on the
 * Android main thread. It then reports either a result with a null error or a null result with an
 * error. Nothing here holds state, and the Disposable from subscribe is dropped, so no call can be
 * cancelled from this object.
 */
package com.weltevan.toolbox.hpsclient

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.model.Podcast
import com.weltevan.toolbox.model.PodcastGenre
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

object PodcastsAPI {
    /**
     * ids goes to the API unchanged as one string. On success the emitted list reaches completion
     * with a null error.
     */
    fun batchGetPodcasts(ids: String, completion: (List<Podcast>?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().batchGetPodcasts(ids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    // An HttpException is passed through intact so callers can still inspect it.
                    // Any other Throwable becomes a plain Exception carrying only its localized
                    // message, so its original type and cause are lost.
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * Here the API yields the full retrofit Response, so its headers reach the caller as a
     * name-to-values map next to the body. A null body becomes an empty list, so a success never
     * delivers a null list. Null page or genreId are handed to the API call as they are.
     */
    fun getBestPodcasts(page: Int? = null, genreId: Int? = null, completion: (Pair<Map<String, List<String>>, List<Podcast>>?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().getBestPodcasts(page, genreId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(Pair(it.headers().toMultimap(), it.body() ?: listOf()), null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * Takes no input. The genre list the API emits is passed to completion as is.
     */
    fun getPodcastGenres(completion: (List<PodcastGenre>?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().getPodcastGenres()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * Same shape as getBestPodcasts: headers plus body, with a missing body read as an empty list.
     * q is required, while offset and genreIds may be null and are forwarded unchanged.
     */
    fun searchPodcasts(q: String, offset: Int? = null, genreIds: String? = null, completion: (Pair<Map<String, List<String>>, List<Podcast>>?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().searchPodcasts(q, offset, genreIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(Pair(it.headers().toMultimap(), it.body() ?: listOf()), null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }
}
