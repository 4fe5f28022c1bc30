/*
 * Supplies the SCPlaylistManager from the static, input-free
 * MobileStreamingModule.playlistManager, and throws a NullPointerException if the result is null.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.player.playlist_core.SCPlaylistManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MobileStreamingModule_PlaylistManagerFactory implements Factory<SCPlaylistManager> {
  /**
   * The factory is stateless, so create() reuses a single instance.
   */
  private static final MobileStreamingModule_PlaylistManagerFactory INSTANCE = new MobileStreamingModule_PlaylistManagerFactory();

  @Override
  public SCPlaylistManager get() {
    // Every call goes back to the module; nothing is cached here.
    return playlistManager();
  }

  public static MobileStreamingModule_PlaylistManagerFactory create() {
    return INSTANCE;
  }

  public static SCPlaylistManager playlistManager() {
    return Preconditions.checkNotNull(MobileStreamingModule.playlistManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
