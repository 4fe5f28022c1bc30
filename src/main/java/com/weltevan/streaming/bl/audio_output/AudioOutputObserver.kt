/*
 * Shows the headphones banner at most once per instance, while playback is active and no headset
 * is detected. The init block maps the player state to a playing flag and removes repeated values.
 * Each change to playing subscribes to audio route updates, and each change to not playing
 * disposes that subscription. With AudioOutputStreamImpl the current route is replayed on
 * subscribe, so the headset check also runs as soon as playback starts.
 */
package com.weltevan.streaming.bl.audio_output

import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.toolbox.util.HeadsetUtils
import com.weltevan.toolbox.util.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AudioOutputObserver(private val streamingPlayer: StreamingPlayer,
                          private val bannerPresenter: AudioOutputBannerPresentable,
                          private val audioOutputStream: AudioOutputStream,
                          private val headsetStatusProvider: HeadsetStatusProvider = HeadsetStatusProviderImpl()) {

    companion object {
        const val TAG = "AudioOutputObserver"
    }

    /**
     * The route subscription lives only while playing; because the playing flag has its repeats
     * removed, a start always follows a stop or comes first, so no subscription is overwritten
     * while still live.
     */
    private var bannersDisposable: Disposable? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set once and never cleared, which keeps the banner to a single showing per observer.
     */
    private var bannerWasShown = false

    init {
        Logger.i(TAG, "Initialized")

        streamingPlayer
                .stateStream()
                .map { it == StreamingPlayerState.Playing }
                .distinctUntilChanged()
                .doOnNext {

                    Logger.i(TAG, "Handling is playing: $it")

                    if (it) {
                        // start showing banners
                        startShowingBanners()
                    } else {
                        // stop showing banners
                        stopShowingBanners()
                    }
                }
                .subscribe()
                .also { compositeDisposable.add(it) }
    }

    private fun startShowingBanners() {

        Logger.i(TAG, "Starting showing banners")

        bannersDisposable = audioOutputStream
                .routeInfoStream
                .subscribe {

                    // The headset status is read fresh on each route emission, so plugging in
                    // headphones before a route change prevents the banner.
                    if (!bannerWasShown
                            && !headsetStatusProvider.headsetIsOn) {

                        bannerWasShown = true
                        bannerPresenter.showHeadphonesBanner()
                    }
                }
    }

    private fun stopShowingBanners() {

        Logger.i(TAG, "Stopping showing banners")

        bannersDisposable?.dispose()
        bannersDisposable = null
    }

    interface HeadsetStatusProvider {
        val headsetIsOn: Boolean
    }

    class HeadsetStatusProviderImpl : HeadsetStatusProvider {

        override val headsetIsOn: Boolean
            get() {

                // A status above zero counts as connected; this getter needs
                // MobileStreamingActivity.activity to be non-null whenever a route emits.
                return HeadsetUtils.getHeadsetStatus(MobileStreamingActivity.activity!!) > 0
            }
    }
}
