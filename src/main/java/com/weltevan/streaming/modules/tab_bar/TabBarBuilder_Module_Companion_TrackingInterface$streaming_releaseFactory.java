/*
 * Supplies the tab bar tracking interface by calling the module companion's provider method, with
 * no other inputs. Each get calls the companion again and rejects a null result with a
 * NullPointerException, so any single-instance behavior must come from a caching wrapper.
 */
package com.weltevan.streaming.modules.tab_bar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabBarBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<TabBarInteractor.TrackingInterface> {
    private final TabBarBuilder.Module.Companion module;

    public TabBarBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
            TabBarBuilder.Module.Companion module) {
        this.module = module;
    }

    @Override
    public TabBarInteractor.TrackingInterface get() {
        return trackingInterface$streaming_release(module);
    }

    public static TabBarBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
            TabBarBuilder.Module.Companion module) {
        return new TabBarBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
    }

    public static TabBarInteractor.TrackingInterface trackingInterface$streaming_release(TabBarBuilder.Module.Companion instance) {
        // Static form for callers that hold the companion but no factory object.
        return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
