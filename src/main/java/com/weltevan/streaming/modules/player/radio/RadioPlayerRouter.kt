/*
 * Declares the radio player router, which passes its view, interactor, builder component and
 * screen stack unchanged to the generic base player router with radio-specific types.
 */
package com.weltevan.streaming.modules.player.radio

import com.weltevan.streaming.modules.player.base.BasePlayerRouter
import com.weltevan.streaming.ui.screen_stack.ScreenStack

class RadioPlayerRouter(view: RadioPlayerView,
                        interactor: RadioPlayerInteractor,
                        component: RadioPlayerBuilder.Component,
                        screenStack: ScreenStack
) : BasePlayerRouter<RadioPlayerView, RadioPlayerInteractor, RadioPlayerBuilder.Component>(
    view,
    interactor,
    component,
    screenStack)
