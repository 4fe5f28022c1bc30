/*
 * Supplies a SearchInteractor.TrackingInterface from a static method on SearchBuilder.Module, with
 * no inputs, so a single shared factory object is reused.
 */
package com.weltevan.streaming.modules.search.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<SearchInteractor.TrackingInterface> {
    /**
     * Built once at class load and returned by every create() call; the factory has no fields that
     * could differ between uses.
     */
    private static final SearchBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new SearchBuilder_Module_TrackingInterface$streaming_releaseFactory();

    @Override
    public SearchInteractor.TrackingInterface get() {
        return trackingInterface$streaming_release();
    }

    public static SearchBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
        return INSTANCE;
    }

    public static SearchInteractor.TrackingInterface trackingInterface$streaming_release() {
        // Throws a NullPointerException with this message if the module method returns null.
        return Preconditions.checkNotNull(SearchBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
