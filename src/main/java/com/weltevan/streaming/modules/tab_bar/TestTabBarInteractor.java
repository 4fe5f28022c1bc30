/*
 * Builds a TabBarInteractor by hand from seven given collaborators. It sets the interactor's
 * package-visible fields directly instead of going through a MembersInjector, so callers choose
 * each collaborator themselves.
 */
package com.weltevan.streaming.modules.tab_bar;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;

public class TestTabBarInteractor {
    /**
     * The private constructor leaves create as the only entry point.
     */
    private TestTabBarInteractor() { }

    public static TabBarInteractor create(
            TabBarInteractor.TabBarPresenter presenter,
                                     StreamingPlayer streamingPlayer,
                                     StreamingSourcesCache streamingSourcesCache,
                                     MobileStreamingPresenter mobileStreamingPresenter,
                                     TabBarInteractor.TrackingInterface trackingInterface,
                                     TabBarMutableViewModel viewModel,
                                     ScreenStack screenStack) {
        // Unlike TabBarInteractor_MembersInjector.injectMembers, this puts no value into the base
        // Interactor's presenter; only the seven TabBarInteractor fields are set.
        TabBarInteractor interactor = new TabBarInteractor();
        interactor.presenter = presenter;
        interactor.streamingPlayer = streamingPlayer;
        interactor.streamingSourcesCache = streamingSourcesCache;
        interactor.mobileStreamingPresenter = mobileStreamingPresenter;
        interactor.trackingInterface = trackingInterface;
        interactor.viewModel = viewModel;
        interactor.screenStack = screenStack;
        return interactor;
    }
}
