/*
 * Supplies the tab bar's TrackingInterface from the argument-free
 * TabBarBuilder.Module.trackingInterface$streaming_release, so one shared factory instance serves
 * all callers.
 */
package com.weltevan.streaming.modules.tab_bar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabBarBuilder_Module_TrackingInterface$streaming_releaseFactory implements Factory<TabBarInteractor.TrackingInterface> {
  /**
   * The factory holds no fields, so a single instance is kept and create() hands it out.
   */
  private static final TabBarBuilder_Module_TrackingInterface$streaming_releaseFactory INSTANCE = new TabBarBuilder_Module_TrackingInterface$streaming_releaseFactory();

  @Override
  public TabBarInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release();
  }

  public static TabBarBuilder_Module_TrackingInterface$streaming_releaseFactory create() {
    return INSTANCE;
  }

  public static TabBarInteractor.TrackingInterface trackingInterface$streaming_release() {
    return Preconditions.checkNotNull(TabBarBuilder.Module.trackingInterface$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
