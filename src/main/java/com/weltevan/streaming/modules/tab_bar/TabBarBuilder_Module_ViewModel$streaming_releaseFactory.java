/*
 * Supplies a TabBarMutableViewModel by calling the argument-free
 * TabBarBuilder.Module.viewModel$streaming_release. create() hands out one stateless factory, and
 * a null result is rejected with a NullPointerException.
 */
package com.weltevan.streaming.modules.tab_bar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabBarBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<TabBarMutableViewModel> {
  private static final TabBarBuilder_Module_ViewModel$streaming_releaseFactory INSTANCE = new TabBarBuilder_Module_ViewModel$streaming_releaseFactory();

  @Override
  public TabBarMutableViewModel get() {
    return viewModel$streaming_release();
  }

  public static TabBarBuilder_Module_ViewModel$streaming_releaseFactory create() {
    return INSTANCE;
  }

  /**
   * Each get() calls the module method again rather than caching its result.
   */
  public static TabBarMutableViewModel viewModel$streaming_release() {
    return Preconditions.checkNotNull(TabBarBuilder.Module.viewModel$streaming_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
