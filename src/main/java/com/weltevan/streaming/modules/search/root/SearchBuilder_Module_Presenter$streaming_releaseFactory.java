/*
 * Supplies an EmptyPresenter from a static method on SearchBuilder.Module, needing no module
 * instance and no inputs, so one shared factory object serves every request.
 */
package com.weltevan.streaming.modules.search.root;

import com.uber.rib.core.EmptyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchBuilder_Module_Presenter$streaming_releaseFactory implements Factory<EmptyPresenter> {
    /**
     * Created once when the class loads; create() hands back this same object every time, since
     * the factory keeps no state.
     */
    private static final SearchBuilder_Module_Presenter$streaming_releaseFactory INSTANCE = new SearchBuilder_Module_Presenter$streaming_releaseFactory();

    @Override
    public EmptyPresenter get() {
        return presenter$streaming_release();
    }

    public static SearchBuilder_Module_Presenter$streaming_releaseFactory create() {
        return INSTANCE;
    }

    public static EmptyPresenter presenter$streaming_release() {
        // A null presenter becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(SearchBuilder.Module.presenter$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
