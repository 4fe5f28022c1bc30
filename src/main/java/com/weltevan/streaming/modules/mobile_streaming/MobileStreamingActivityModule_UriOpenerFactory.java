/*
 * Hands out the UriOpener produced by the held MobileStreamingActivityModule, with no other
 * inputs. Both get() and the static uriOpener pass the result through one null check, so a null
 * from the module throws rather than being injected.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.uri_opener.UriOpener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingActivityModule_UriOpenerFactory implements Factory<UriOpener> {
  private final MobileStreamingActivityModule module;

  public MobileStreamingActivityModule_UriOpenerFactory(MobileStreamingActivityModule module) {
    this.module = module;
  }

  @Override
  public UriOpener get() {
    // Calls the module anew each time; nothing is cached here.
    return uriOpener(module);
  }

  public static MobileStreamingActivityModule_UriOpenerFactory create(
      MobileStreamingActivityModule module) {
    return new MobileStreamingActivityModule_UriOpenerFactory(module);
  }

  public static UriOpener uriOpener(MobileStreamingActivityModule instance) {
    return Preconditions.checkNotNull(instance.uriOpener(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
