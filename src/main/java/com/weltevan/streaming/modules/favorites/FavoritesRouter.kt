/*
 * Supplies the favorites screen's router by handing its view, interactor, builder component,
 * screen stack and stream-source builder unchanged to the shared RoutingToStreamingSourceRouter,
 * which gets its generic types fixed to the favorites module here.
 */
package com.weltevan.streaming.modules.favorites

import com.weltevan.streaming.modules.common.RoutingToStreamingSourceRouter
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack

class FavoritesRouter(
        view: FavoritesView,
        interactor: FavoritesInteractor,
        component: FavoritesBuilder.Component,
        screenStack: ScreenStack,
        openStreamingSourceBuilder: OpenStreamingSourceBuilder) :

        RoutingToStreamingSourceRouter<FavoritesView, FavoritesInteractor, FavoritesBuilder.Component>(
                view,
                interactor,
                component,
                screenStack,
                openStreamingSourceBuilder
        )
