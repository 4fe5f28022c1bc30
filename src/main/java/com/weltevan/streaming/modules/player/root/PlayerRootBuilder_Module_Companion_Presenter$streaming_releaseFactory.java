/*
 * Supplies an EmptyPresenter by calling an instance method on PlayerRootBuilder.Module.Companion,
 * and rejects a null result.
 */
package com.weltevan.streaming.modules.player.root;

import com.uber.rib.core.EmptyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerRootBuilder_Module_Companion_Presenter$streaming_releaseFactory implements Factory<EmptyPresenter> {
  private final PlayerRootBuilder.Module.Companion module;

  public PlayerRootBuilder_Module_Companion_Presenter$streaming_releaseFactory(
      PlayerRootBuilder.Module.Companion module) {
    this.module = module;
  }

  // Each call delegates to the module again without caching, so callers that need a single
  // presenter must memoize it themselves.
  @Override
  public EmptyPresenter get() {
    return presenter$streaming_release(module);
  }

  public static PlayerRootBuilder_Module_Companion_Presenter$streaming_releaseFactory create(
      PlayerRootBuilder.Module.Companion module) {
    return new PlayerRootBuilder_Module_Companion_Presenter$streaming_releaseFactory(module);
  }

  // Throws NullPointerException with the message shown if the module returns null.
  public static EmptyPresenter presenter$streaming_release(
      PlayerRootBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.presenter$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
