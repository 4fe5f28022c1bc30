/*
 * Supplies the activity-result observable of Triple<Integer, Integer, Intent> by delegating to the
 * MobileStreamingActivityModule instance it holds. Both get() and the static activityResultStream
 * go through one null check, so a null from the module throws a NullPointerException instead of
 * reaching consumers.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import kotlin.Triple;

public final class MobileStreamingActivityModule_ActivityResultStreamFactory implements Factory<Observable<Triple<Integer, Integer, Intent>>> {
  private final MobileStreamingActivityModule module;

  public MobileStreamingActivityModule_ActivityResultStreamFactory(
      MobileStreamingActivityModule module) {
    this.module = module;
  }

  @Override
  public Observable<Triple<Integer, Integer, Intent>> get() {
    // Nothing is cached here: each call asks the module again.
    return activityResultStream(module);
  }

  public static MobileStreamingActivityModule_ActivityResultStreamFactory create(
      MobileStreamingActivityModule module) {
    return new MobileStreamingActivityModule_ActivityResultStreamFactory(module);
  }

  public static Observable<Triple<Integer, Integer, Intent>> activityResultStream(
      MobileStreamingActivityModule instance) {
    return Preconditions.checkNotNull(instance.activityResultStream(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
