/*
 * Supplies the mutable tab bar view model from the module companion. get keeps no cache, so two
 * calls return whatever two companion calls return, and a null result throws a
 * NullPointerException.
 */
package com.weltevan.streaming.modules.tab_bar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabBarBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<TabBarMutableViewModel> {
    private final TabBarBuilder.Module.Companion module;

    public TabBarBuilder_Module_Companion_ViewModel$streaming_releaseFactory(TabBarBuilder.Module.Companion module) {
        this.module = module;
    }

    @Override
    public TabBarMutableViewModel get() {
        return viewModel$streaming_release(module);
    }

    public static TabBarBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
            TabBarBuilder.Module.Companion module) {
        return new TabBarBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module);
    }

    public static TabBarMutableViewModel viewModel$streaming_release(TabBarBuilder.Module.Companion instance) {
        // Static entry point shared by get and by callers that skip the factory object.
        return Preconditions.checkNotNull(instance.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
