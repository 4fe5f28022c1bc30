/*
 * Router for the Today screen. All routing, including the showSource and hideSource calls the
 * interactor makes, is inherited from RoutingToStreamingSourceRouter, fixed here to the Today
 * view, interactor and component types.
 */
package com.weltevan.streaming.modules.today

import com.weltevan.streaming.modules.common.RoutingToStreamingSourceRouter
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack

class TodayRouter(view: TodayView,
                  interactor: TodayInteractor,
                  component: TodayBuilder.Component,
                  screenStack: ScreenStack,
                  openStreamingSourceBuilder: OpenStreamingSourceBuilder):
    RoutingToStreamingSourceRouter<TodayView, TodayInteractor, TodayBuilder.Component>(view, interactor,
        component, screenStack, openStreamingSourceBuilder)
