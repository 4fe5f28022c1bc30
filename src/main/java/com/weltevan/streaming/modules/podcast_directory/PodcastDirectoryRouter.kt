/*
 * Router for the podcast screen. It adds no behaviour of its own and hands its view, interactor,
 * component, screen stack and stream-opening builder to its base class. The interactor casts this
 * router to RoutingToStreamingSource to open a selected episode.
 */
package com.weltevan.streaming.modules.podcast_directory

import com.weltevan.streaming.modules.common.RoutingToStreamingSourceRouter
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack

class PodcastDirectoryRouter(
    view: PodcastDirectoryView,
    interactor: PodcastDirectoryInteractor,
    component: PodcastDirectoryBuilder.Component,
    screenStack: ScreenStack,
    openStreamingSourceBuilder: OpenStreamingSourceBuilder
) : RoutingToStreamingSourceRouter<PodcastDirectoryView, PodcastDirectoryInteractor, PodcastDirectoryBuilder.Component>(
    view,
    interactor,
    component,
    screenStack,
    openStreamingSourceBuilder
)
