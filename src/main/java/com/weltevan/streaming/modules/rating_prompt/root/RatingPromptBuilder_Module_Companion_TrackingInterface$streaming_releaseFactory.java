/*
 * Exposes the Companion module's tracking-interface method as a Dagger Factory. It holds only the
 * module instance and takes no other inputs, so get() forwards to the static helper, which calls
 * the module and rejects a null result.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RatingPromptBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory implements Factory<RatingPromptInteractor.TrackingInterface> {
  private final RatingPromptBuilder.Module.Companion module;

  public RatingPromptBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(
      RatingPromptBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public RatingPromptInteractor.TrackingInterface get() {
    return trackingInterface$streaming_release(module);
  }

  public static RatingPromptBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory create(
      RatingPromptBuilder.Module.Companion module) {
    return new RatingPromptBuilder_Module_Companion_TrackingInterface$streaming_releaseFactory(module);
  }

  public static RatingPromptInteractor.TrackingInterface trackingInterface$streaming_release(
      RatingPromptBuilder.Module.Companion module) {
    // A null return from the module fails here with a NullPointerException carrying the message
    // below, rather than passing null on to whoever asked for the tracking interface.
    return Preconditions.checkNotNull(module.trackingInterface$streaming_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
