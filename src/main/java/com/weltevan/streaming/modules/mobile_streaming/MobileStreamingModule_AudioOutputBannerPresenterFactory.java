/*
 * Supplies an AudioOutputBannerPresentable from the static, argument-free
 * MobileStreamingModule.audioOutputBannerPresenter, and a null result throws.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.audio_output.AudioOutputBannerPresentable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_AudioOutputBannerPresenterFactory implements Factory<AudioOutputBannerPresentable> {
  /**
   * The factory has no state, so one shared instance serves every caller of create().
   */
  private static final MobileStreamingModule_AudioOutputBannerPresenterFactory INSTANCE = new MobileStreamingModule_AudioOutputBannerPresenterFactory();

  @Override
  public AudioOutputBannerPresentable get() {
    return audioOutputBannerPresenter();
  }

  /**
   * Returns the same instance each time. get() is what invokes the module, not create().
   */
  public static MobileStreamingModule_AudioOutputBannerPresenterFactory create() {
    return INSTANCE;
  }

  public static AudioOutputBannerPresentable audioOutputBannerPresenter() {
    return Preconditions.checkNotNull(MobileStreamingModule.audioOutputBannerPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
