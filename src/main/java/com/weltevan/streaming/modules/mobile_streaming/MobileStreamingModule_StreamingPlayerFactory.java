/*
 * Builds a StreamingPlayer for Dagger from four providers. get() obtains a SCPlaylistManager, a
 * MutableArtworksStream, an AudioOutputStream and a PodcastEpisodesSynchronizer and passes them to
 * the static streamingPlayer. That method forwards to MobileStreamingModule.streamingPlayer and
 * rejects null. The factory holds only the providers, so it never caches a player itself, and the
 * static method serves callers that already have all four parts.
 */
package com.weltevan.streaming.modules.mobile_streaming;

import com.weltevan.streaming.bl.artwork.MutableArtworksStream;
import com.weltevan.streaming.bl.audio_output.AudioOutputStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.player.playlist_core.SCPlaylistManager;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileStreamingModule_StreamingPlayerFactory implements Factory<StreamingPlayer> {
  /**
   * The four providers are stored as given, with no null checks, so a null provider fails only
   * when get() calls it.
   */
  private final Provider<SCPlaylistManager> playlistManagerProvider;

  private final Provider<MutableArtworksStream> mutableArtworksStreamProvider;

  private final Provider<AudioOutputStream> audioOutputStreamProvider;

  private final Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider;

  public MobileStreamingModule_StreamingPlayerFactory(
      Provider<SCPlaylistManager> playlistManagerProvider,
      Provider<MutableArtworksStream> mutableArtworksStreamProvider,
      Provider<AudioOutputStream> audioOutputStreamProvider,
      Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider) {
    this.playlistManagerProvider = playlistManagerProvider;
    this.mutableArtworksStreamProvider = mutableArtworksStreamProvider;
    this.audioOutputStreamProvider = audioOutputStreamProvider;
    this.podcastEpisodesSynchronizerProvider = podcastEpisodesSynchronizerProvider;
  }

  @Override
  public StreamingPlayer get() {
    // Java evaluates arguments left to right, so the providers are queried in this order: playlist
    // manager, artworks stream, audio output stream, episodes synchronizer.
    return streamingPlayer(playlistManagerProvider.get(), mutableArtworksStreamProvider.get(), audioOutputStreamProvider.get(), podcastEpisodesSynchronizerProvider.get());
  }

  public static MobileStreamingModule_StreamingPlayerFactory create(
      Provider<SCPlaylistManager> playlistManagerProvider,
      Provider<MutableArtworksStream> mutableArtworksStreamProvider,
      Provider<AudioOutputStream> audioOutputStreamProvider,
      Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider) {
    // Every create() returns a new factory bound to these four providers.
    return new MobileStreamingModule_StreamingPlayerFactory(playlistManagerProvider, mutableArtworksStreamProvider, audioOutputStreamProvider, podcastEpisodesSynchronizerProvider);
  }

  public static StreamingPlayer streamingPlayer(SCPlaylistManager playlistManager,
      MutableArtworksStream mutableArtworksStream, AudioOutputStream audioOutputStream,
      PodcastEpisodesSynchronizer podcastEpisodesSynchronizer) {
    // If the module returns null, checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        MobileStreamingModule.streamingPlayer(playlistManager, mutableArtworksStream, audioOutputStream, podcastEpisodesSynchronizer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
