/*
 * Entry point and navigation hub for mobile streaming, kept in a companion object so callers use
 * it without an instance. A lazily built dependency component holds the streaming player, which is
 * stopped before opening the mobile client, logging out or opening the hearing assessment. When
 * the activity is destroyed the component is dropped, so the next read builds a fresh one.
 * Navigation calls reach the running screen through MobileStreamingActivity.activity and need it
 * to be alive. configureExoMedia installs a shared, size-limited cached data source for media
 * playback.
 */
package com.weltevan.streaming

import android.content.Context
import android.net.Uri

import com.devbrackets.android.exomedia.ExoMedia
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.streaming.modules.mobile_streaming.DaggerMobileStreamingComponent
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingComponent
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.embedded_apps_navigation.StreamingUrlBuilder
import com.weltevan.toolbox.util.Logger

import java.io.File

import okhttp3.OkHttpClient

class MobileStreamingInitializer {

    /**
     * The companion itself implements MobileStreamingPresenter, so the class object can be passed
     * wherever that presenter is expected, and every caller shares its state.
     */
    companion object : MobileStreamingPresenter {

        const val TAG = "MobileStreamingInitializer"

        /**
         * The getter never returns null: an empty backing field is filled with a new component
         * first, so the ?. calls below always reach a component.
         */
        internal var mobileStreamingComponent: MobileStreamingComponent? = null
            get() {
                if (field == null) {
                    field = DaggerMobileStreamingComponent
                            .create()
                }
                return field
            }

        /**
         * Set from outside; while null, openSubscriptionFlow does nothing and
         * openSubscriptionFlowIfNeeded returns early.
         */
        var subscriptionFlowPresenter: MobileStreamingSubscriptionFlowPresenter? = null

        /**
         * dynamicLinkUri may be null and is passed unchanged to the activity launcher.
         */
        fun openMobileStreaming(context: Context, dynamicLinkUri: Uri?) {
            Logger.d(TAG, "Opening mobile streaming with uri: $dynamicLinkUri")
            MobileStreamingActivity.startActivity(context, dynamicLinkUri)
        }

        internal fun handleActivityDestroyed() {
            Logger.d(TAG, "Handle activity destroyed")
            // Stops playback before the component is dropped so its player is not left running;
            // the next getter read builds a new component.
            mobileStreamingComponent?.streamingPlayer()?.stop()
            mobileStreamingComponent = null
        }

        override fun openMobileClient() {
            Logger.d(TAG, "Opening mobile client")
            mobileStreamingComponent?.streamingPlayer()?.stop()
            // The !! throws if no MobileStreamingActivity is currently held, so this must run
            // while that activity exists; the same holds for the calls below.
            ToolApplication.app.openMobileClient(MobileStreamingActivity.activity!!)
        }

        override fun logout() {
            Logger.d(TAG, "Logging out")
            mobileStreamingComponent?.streamingPlayer()?.stop()
            ToolApplication.app.logout(MobileStreamingActivity.activity!!)
        }

        override fun openHearingAssessment() {
            Logger.i(TAG, "Open hearing assessment")
            mobileStreamingComponent?.streamingPlayer()?.stop()
            // The root streaming URI, built with the flag true, is handed to the assessment
            // together with the activity.
            ToolApplication.app.hATInitializer
                    .openHearingAssessment(
                            MobileStreamingActivity.activity!!,
                            StreamingUrlBuilder
                                    .create(StreamingUrlBuilder.Path.Root,
                                            true)
                                    .uri
                    )
        }

        /**
         * Unlike the other navigation calls this does not stop the player; completion is passed
         * straight to openHearingScore, which decides when to call it.
         */
        override fun openAssessmentResults(hearingProfileId: String, completion: (Boolean) -> Unit) {
            Logger.i(TAG, "Open assessment results for $hearingProfileId")
            ToolApplication.app.hATInitializer
                    .openHearingScore(
                            MobileStreamingActivity.activity!!,
                            hearingProfileId,
                            completion
                    )
        }

        override fun openSubscriptionFlow() {
            Logger.i(TAG, "Opening subscription flow")
            // Shows the flow without asking shouldShowSubscriptionFlow, unlike
            // openSubscriptionFlowIfNeeded.
            subscriptionFlowPresenter?.showSubscriptionFlow()
        }

        /**
         * Opens the subscription flow if a presenter is set
         * and it asks for the flow to be shown
         * */
        fun openSubscriptionFlowIfNeeded() {
            Logger.i(TAG, "Opening subscription flow if needed...")
            if (subscriptionFlowPresenter == null) {
                Logger.i(TAG, "Opening subscription flow... Skipped: Presenter is empty")
                return
            }
            // Only reached with a non-null presenter because of the early return above.
            if (subscriptionFlowPresenter!!.shouldShowSubscriptionFlow()) {
                Logger.i(TAG, "Opening subscription flow if needed... Opening subscription flow")
                subscriptionFlowPresenter!!.showSubscriptionFlow()
            }
            // Logged whether or not the flow was shown.
            Logger.i(TAG, "Opening subscription flow if needed... Done")
        }

        /**
         * The provider builds its cache factory on the first provide call and returns that same
         * instance afterwards, so userAgent and listener from later calls are not used.
         */
        fun configureExoMedia() {
            ExoMedia.setDataSourceFactoryProvider(
                    object : ExoMedia.DataSourceFactoryProvider {

                        // Enable caching of video
                        private var instance: CacheDataSourceFactory? = null

                        // Enable caching of video
                        override fun provide( userAgent: String,
                                              listener: TransferListener?): DataSource.Factory {

                            if (instance == null) {
                                // The OkHttp source fetches over the network, and the cache
                                // factory below wraps it.
                                val factory = OkHttpDataSourceFactory(OkHttpClient(), userAgent, listener)

                                // Make sure we don't go over 50M
                                val evictor = LeastRecentlyUsedCacheEvictor(1024 * 1024 * 50L) // 50M cache
                                // Cached media is stored in an ExoMediaCache folder under the app
                                // cache directory.
                                val exoCache = SimpleCache(File(ToolApplication.app.cacheDir, "ExoMediaCache"), evictor)
                                // FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache after a
                                // cache error and go to the network source.
                                instance = CacheDataSourceFactory(exoCache, factory, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                            }

                            // Non-null here because the block above assigns it on the first call.
                            return instance!! // Our new video caching DataSource
                        }
                    })
        }
    }
}
