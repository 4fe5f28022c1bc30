/*
 * Attaches and detaches at most one player child and one podcast directory child, tracking each in
 * a nullable field so that repeated calls are skipped. The podcast directory is also pushed onto
 * and popped from the shared screen stack here, while the player gets the stack through its
 * builder. Both children are removed when this router detaches.
 */
package com.weltevan.streaming.modules.open_streaming_source

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource
import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.player.root.PlayerRootBuilder
import com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Router
import com.uber.rib.core.ViewRouter

class OpenStreamingSourceRouter(
    interactor: OpenStreamingSourceInteractor,
    component: OpenStreamingSourceBuilder.Component,

    private val screenStack: ScreenStack,

    private val playerBuilder: PlayerRootBuilder,
    private val podcastDirectoryBuilder: PodcastDirectoryBuilder
) : Router<OpenStreamingSourceInteractor, OpenStreamingSourceBuilder.Component>(interactor, component) {
    companion object {
        const val TAG = "PlayerRootRouter"
    }

    /**
     * Non-null exactly while this router has the player child attached.
     */
    private var playerRouter: Router<*, *>? = null

    private var podcastDirectoryRouter: ViewRouter<*, *, *>? = null

    /**
     * Both calls return early when their child is absent, so detaching with nothing shown only
     * logs.
     */
    override fun willDetach() {
        Logger.i(
            TAG,
            "Handling will detach"
        )

        super.willDetach()

        detachPlayer()
        hidePodcastDirectory()
    }

    fun attachPlayer(source: StreamingPlayableSource, startPlayback: Boolean, animateTransition: Boolean) {
        Logger.i(
            TAG,
            "Ataching player for source $source..."
        )

        // A second call keeps the first player and ignores the new source and flags.
        if (playerRouter != null) {
            Logger.i(
                TAG,
                "Attaching player for source $source... Skipped: Already shown"
            )

            return
        }

        playerRouter = playerBuilder.build(
            source = source,
            startPlayback = startPlayback,
            animateAppearance = animateTransition,
            screenStack = screenStack
        )

        attachChild(playerRouter)

        Logger.i(
            TAG,
            "Ataching player for source $source... Done"
        )
    }

    fun detachPlayer() {
        Logger.i(
            TAG,
            "Detaching player..."
        )

        // The field is cleared only after detachChild, and once it is null attachPlayer can build
        // a fresh player.
        val router =
            if (playerRouter != null) playerRouter
            else {
                Logger.i(
                    TAG,
                    "Detaching player... Skipped: Not shown"
                )

                return
            }

        detachChild(router)

        playerRouter = null

        Logger.i(
            TAG,
            "Detaching player... Done"
        )
    }

    fun showPodcastDirectory(podcast: Podcast, animateTransition: Boolean) {
        Logger.i(
            TAG,
            "Showing podcast directory for podcast $podcast..."
        )

        if (podcastDirectoryRouter != null) {
            Logger.i(
                TAG,
                "Showing podcast directory for podcast $podcast... Skipped: Already shown"
            )

            return
        }

        // The screen is pushed before attachChild, and hidePodcastDirectory undoes both in reverse
        // order: pop, then detach.
        podcastDirectoryRouter = podcastDirectoryBuilder.build(podcast, screenStack)

        screenStack.pushScreen(
            viewProvider = ViewRouterScreen(router = podcastDirectoryRouter!!),
            shouldAnimate = animateTransition
        )

        attachChild(podcastDirectoryRouter)

        Logger.i(
            TAG,
            "Showing podcast directory for podcast $podcast... Done"
        )
    }

    fun hidePodcastDirectory() {
        Logger.i(
            TAG,
            "Hiding podcast directory..."
        )

        val router =
            if (podcastDirectoryRouter != null) podcastDirectoryRouter
            else {
                Logger.i(
                    TAG,
                    "Hiding podcast directory... Skipped: Not shown"
                )

                return
            }

        screenStack.popScreen()

        detachChild(router)

        // Clearing the field lets a later showPodcastDirectory build a new directory.
        podcastDirectoryRouter = null

        Logger.i(
            TAG,
            "Hiding podcast directory... Done"
        )
    }
}
