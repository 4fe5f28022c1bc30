/*
 * Routes the podcast player by passing its view, interactor, component and screen stack unchanged
 * to BasePlayerRouter and adds no behavior of its own.
 */
package com.weltevan.streaming.modules.player.podcast

import com.weltevan.streaming.modules.player.base.BasePlayerRouter
import com.weltevan.streaming.ui.screen_stack.ScreenStack

class PodcastPlayerRouter(
    view: PodcastPlayerView,
    interactor: PodcastPlayerInteractor,
    component: PodcastPlayerBuilder.Component,
    screenStack: ScreenStack
) : BasePlayerRouter<PodcastPlayerView, PodcastPlayerInteractor, PodcastPlayerBuilder.Component>(
    view,
    interactor,
    component,
    screenStack
)
