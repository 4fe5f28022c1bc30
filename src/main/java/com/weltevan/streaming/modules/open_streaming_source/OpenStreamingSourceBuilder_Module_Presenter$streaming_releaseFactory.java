/*
 * Supplies the EmptyPresenter for the open-streaming-source graph by calling the static presenter
 * method on OpenStreamingSourceBuilder.Module and rejecting a null result.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.uber.rib.core.EmptyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OpenStreamingSourceBuilder_Module_Presenter$streaming_releaseFactory
    implements Factory<EmptyPresenter> {
  /**
   * The factory holds no fields, so one shared object serves every caller of create().
   */
  private static final OpenStreamingSourceBuilder_Module_Presenter$streaming_releaseFactory
      INSTANCE = new OpenStreamingSourceBuilder_Module_Presenter$streaming_releaseFactory();

  @Override
  public EmptyPresenter get() {
    return presenter$streaming_release();
  }

  public static OpenStreamingSourceBuilder_Module_Presenter$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static EmptyPresenter presenter$streaming_release() {
    // A null from the module raises NullPointerException with this message instead of reaching the
    // interactor.
    return Preconditions.checkNotNull(
        OpenStreamingSourceBuilder.Module.presenter$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
