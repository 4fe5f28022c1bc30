/*
 * Supplies the MobileStreamingPresenter by calling the static MobileStreamingModule method of the
 * same name, which takes no dependencies. It fails with a NullPointerException if that method
 * returns null.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.MobileStreamingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_MobileStreamingPresenter$streaming_releaseFactory implements Factory<MobileStreamingPresenter> {
  /**
   * The factory is stateless, so one instance is shared by all create() calls.
   */
  private static final MobileStreamingModule_MobileStreamingPresenter$streaming_releaseFactory INSTANCE = new MobileStreamingModule_MobileStreamingPresenter$streaming_releaseFactory();

  @Override
  public MobileStreamingPresenter get() {
    return mobileStreamingPresenter$streaming_release();
  }

  public static MobileStreamingModule_MobileStreamingPresenter$streaming_releaseFactory create() {
    return INSTANCE;
  }

  /**
   * Nothing is cached here; whether the presenter is reused is decided by the module method.
   */
  public static MobileStreamingPresenter mobileStreamingPresenter$streaming_release() {
    return Preconditions.checkNotNull(MobileStreamingModule.mobileStreamingPresenter$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
