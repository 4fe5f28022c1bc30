/*
 * Supplies an EmptyPresenter to Dagger by calling the presenter method on a held
 * SearchBuilder.Module.Companion instance and rejecting a null result. Both get() and the static
 * helper take the same path, so a caller with or without a factory object gets the same null
 * check.
 */
package com.weltevan.streaming.modules.search.root;

import com.uber.rib.core.EmptyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchBuilder_Module_Companion_Presenter$streaming_releaseFactory implements Factory<EmptyPresenter> {
    private final SearchBuilder.Module.Companion module;

    public SearchBuilder_Module_Companion_Presenter$streaming_releaseFactory(
            SearchBuilder.Module.Companion module) {
        this.module = module;
    }

    @Override
    public EmptyPresenter get() {
        return presenter$streaming_release(module);
    }

    public static SearchBuilder_Module_Companion_Presenter$streaming_releaseFactory create(
            SearchBuilder.Module.Companion module) {
        return new SearchBuilder_Module_Companion_Presenter$streaming_releaseFactory(module);
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException with this message if the companion
     * returns null, so a null presenter never reaches an injection site.
     */
    public static EmptyPresenter presenter$streaming_release(SearchBuilder.Module.Companion instance) {
        return Preconditions.checkNotNull(instance.presenter$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
