/*
 * Keeps at most one child player router, either radio or podcast. It shows the player by pushing
 * the player's screen onto the shared screen stack and attaching it as a child. hidePlayer
 * reverses both steps and clears the reference. It runs on dismissal and again on detach, and its
 * null check makes the second call a no-op.
 */
package com.weltevan.streaming.modules.player.root

import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.player.podcast.PodcastPlayerBuilder
import com.weltevan.streaming.modules.player.radio.RadioPlayerBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Router
import com.uber.rib.core.ViewRouter

class PlayerRootRouter constructor(
    interactor: PlayerRootInteractor,
    component: PlayerRootBuilder.Component,
    val screenStack: ScreenStack,
    val radioPlayerBuilder: RadioPlayerBuilder,
    val podcastPlayerBuilder: PodcastPlayerBuilder
) : Router<PlayerRootInteractor, PlayerRootBuilder.Component>(interactor, component) {

    /**
     * Non-null exactly while a player screen is pushed and attached; the route and hide methods
     * use it as their only state flag.
     */
    private var player: ViewRouter<*, *, *>? = null

    override fun willDetach() {
        Logger.i(TAG, "Handling will detach")
        super.willDetach()
        hidePlayer()
    }

    fun routeToRadioPlayer(radioStation: RadioStation, animateTransition: Boolean) {
        Logger.i(TAG, "Routing to radio player...")
        // Any existing player blocks routing, even a player of the other type, so repeated
        // activation does not push a second screen.
        player?.let {
            Logger.i(TAG, "Routing to radio player... Skipped: Player already presented")
            return
        }

        player = radioPlayerBuilder.build(screenStack, radioStation)
        screenStack.pushScreen(ViewRouterScreen(player!!, true), animateTransition)
        attachChild(player!!)
        Logger.i(TAG, "Routing to radio player... Done")
    }

    fun routeToPodcastPlayer(podcastEpisode: PodcastEpisode, animateTransition: Boolean) {
        Logger.i(TAG, "Routing to podcast player...")
        player?.let {
            Logger.i(TAG, "Routing to podcast player... Skipped: Player already presented")
            return
        }

        player = podcastPlayerBuilder.build(screenStack, podcastEpisode)
        screenStack.pushScreen(ViewRouterScreen(player!!, true), animateTransition)
        attachChild(player!!)
        Logger.i(TAG, "Routing to podcast player... Done")
    }

    fun hidePlayer() {
        Logger.i(TAG, "Hiding player...")
        if (player == null) {
            Logger.i(TAG, "Hiding player... Skipped: Player is not displayed")
            return
        }

        // Routing in reverse: the screen is popped, the child detached, and the reference cleared
        // so a later route can present a new player.
        screenStack.popScreen()
        detachChild(player!!)
        player = null
        Logger.i(TAG, "Hiding player... Done")
    }

    companion object {
        const val TAG = "PlayerRootRouter"
    }
}
