/*
 * Supplies an EmptyPresenter from the static module method, through one shared factory object.
 */
package com.weltevan.streaming.modules.player.root;

import com.uber.rib.core.EmptyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerRootBuilder_Module_Presenter$streaming_releaseFactory implements Factory<EmptyPresenter> {
  // The factory holds no state, so create() always returns this single shared instance instead of
  // allocating a new one.
  private static final PlayerRootBuilder_Module_Presenter$streaming_releaseFactory INSTANCE = new PlayerRootBuilder_Module_Presenter$streaming_releaseFactory();

  @Override
  public EmptyPresenter get() {
    return presenter$streaming_release();
  }

  public static PlayerRootBuilder_Module_Presenter$streaming_releaseFactory create() {
    return INSTANCE;
  }

  // Throws NullPointerException with the message shown if the module returns null.
  public static EmptyPresenter presenter$streaming_release() {
    return Preconditions.checkNotNull(PlayerRootBuilder.Module.presenter$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
