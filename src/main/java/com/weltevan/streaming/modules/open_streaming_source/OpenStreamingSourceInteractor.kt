/*
 * Chooses which child screen to open for one streaming source and passes child completion up to
 * the parent. When it becomes active, it routes a playable source to the player and a podcast to
 * the podcast directory. The inner listener classes reach those children through the builder's
 * module. Each one detaches its child through the router and then asks the injected parent
 * listener to hide the source.
 */
package com.weltevan.streaming.modules.open_streaming_source

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.player.root.PlayerRootInteractor
import com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryInteractor
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.Interactor
import javax.inject.Inject
import javax.inject.Named

class OpenStreamingSourceInteractor
: Interactor<EmptyPresenter, OpenStreamingSourceRouter>() {
    companion object {
        const val TAG = "OpenStreamingSourceInteractor"
    }

    @Inject
    lateinit var listener: Listener

    @Inject
    lateinit var source: StreamingSource

    // Public fields so that Dagger can inject them directly
    @Inject
    @field:Named("start_playback")
    @JvmField
    var startPlayback: Boolean = true

    // The default of true on both flags lasts only until injection overwrites it with the bound
    // value.
    @Inject
    @field:Named("animate_appearance")
    @JvmField
    var animateAppearance: Boolean = true

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(
            TAG,
            "Handling did become active...")

        super.didBecomeActive(savedInstanceState)

        // Copying source into a local lets the smart casts below work on a lateinit var. A source
        // of neither type is logged and nothing is attached, so the interactor stays active with
        // no child.
        when (val src = source) {
            is StreamingPlayableSource -> {
                Logger.i(
                    TAG,
                    "Handling did become active... Opening player")

                router.attachPlayer(
                    source = src,
                    startPlayback = startPlayback,
                    animateTransition = animateAppearance
                )
            }

            is Podcast -> {
                Logger.i(
                    TAG,
                    "Handling did become active... Opening podcast directory"
                )

                router.showPodcastDirectory(
                    podcast = src,
                    animateTransition = animateAppearance
                )
            }

            else -> {
                Logger.e(
                    TAG,
                    "Can't handle media source $src"
                )

                return
            }
        }

        Logger.i(
            TAG,
            "Handling did become active... Done")
    }

    interface Listener {
        fun hideSource()
    }

    inner class PlayerListener : PlayerRootInteractor.Listener {
        override fun didFinishPlayer() {
            Logger.i(
                TAG,
                "Handling did finish player")

            // The child is detached before the parent is notified; detachPlayer only logs if the
            // player was already detached.
            router.detachPlayer()

            listener.hideSource()
        }
    }

    inner class PodcastDirectoryListener : PodcastDirectoryInteractor.Listener {
        override fun hidePodcastDirectory() {
            Logger.i(
                TAG,
                "Handling hide podcast directory"
            )

            // Pops the directory screen and detaches the directory before the parent hides this
            // source.
            router.hidePodcastDirectory()

            listener.hideSource()
        }
    }
}
