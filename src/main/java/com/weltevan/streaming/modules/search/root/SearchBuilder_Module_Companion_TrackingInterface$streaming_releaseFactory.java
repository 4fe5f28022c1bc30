/*
 * Supplies a SearchInteractor.TrackingInterface by calling the matching method on a held
 * SearchBuilder.Module.Companion instance. get() and the static helper share one path, and the
 * helper turns a null result into a NullPointerException.
 */
package com.weltevan.streaming.modules.search.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<SearchInteractor.TrackingInterface> {
    private final SearchBuilder.Module.Companion module;

    public SearchBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
            SearchBuilder.Module.Companion module) {
        this.module = module;
    }

    @Override
    public SearchInteractor.TrackingInterface get() {
        return trackingInterface$streaming_release(module);
    }

    /**
     * Returns a new factory each time, each bound to the module passed in.
     */
    public static SearchBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
            SearchBuilder.Module.Companion module) {
        return new SearchBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
    }

    public static SearchInteractor.TrackingInterface trackingInterface$streaming_release(
            SearchBuilder.Module.Companion instance) {
        // Preconditions.checkNotNull throws with this message if the companion returns null.
        return Preconditions.checkNotNull(instance.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
