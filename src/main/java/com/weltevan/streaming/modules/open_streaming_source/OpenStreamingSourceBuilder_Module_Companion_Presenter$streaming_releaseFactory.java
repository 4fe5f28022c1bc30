/*
 * Produces the empty presenter by calling the module companion's presenter method; a null result
 * throws NullPointerException with the quoted message. get() and the static method do the same
 * work, and neither caches, so each call asks the module again and any reuse must come from
 * whatever wraps this factory.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.uber.rib.core.EmptyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OpenStreamingSourceBuilder_Module_Companion_Presenter$streaming_releaseFactory implements Factory<EmptyPresenter> {
  /**
   * The companion whose method does the construction; it is passed to the static method on every
   * get().
   */
  private final OpenStreamingSourceBuilder.Module.Companion module;

  public OpenStreamingSourceBuilder_Module_Companion_Presenter$streaming_releaseFactory(
      OpenStreamingSourceBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public EmptyPresenter get() {
    return presenter$streaming_release(module);
  }

  public static OpenStreamingSourceBuilder_Module_Companion_Presenter$streaming_releaseFactory create(
      OpenStreamingSourceBuilder.Module.Companion module) {
    return new OpenStreamingSourceBuilder_Module_Companion_Presenter$streaming_releaseFactory(module);
  }

  public static EmptyPresenter presenter$streaming_release(
      OpenStreamingSourceBuilder.Module.Companion module) {
    return Preconditions.checkNotNull(
        module.presenter$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
