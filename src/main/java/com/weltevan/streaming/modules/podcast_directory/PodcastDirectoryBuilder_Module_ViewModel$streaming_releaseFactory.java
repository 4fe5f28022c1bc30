/*
 * Produces a PodcastDirectoryViewModel by passing a PodcastDirectorySection, taken from its
 * provider at get() time, to the static PodcastDirectoryBuilder.Module viewModel method. It
 * differs from the companion variant only in holding no module instance. A null view model throws
 * NullPointerException with the non-@Nullable message.
 */
package com.weltevan.streaming.modules.podcast_directory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Factory} of {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryViewModel} bound to key {@link
 * com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryViewModel}.
 */
public final class PodcastDirectoryBuilder_Module_ViewModel$streaming_releaseFactory implements Factory<PodcastDirectoryViewModel> {
  private final Provider<PodcastDirectorySection> sectionProvider;

  public PodcastDirectoryBuilder_Module_ViewModel$streaming_releaseFactory(
      Provider<PodcastDirectorySection> sectionProvider) {
    this.sectionProvider = sectionProvider;
  }

  @Override
  public PodcastDirectoryViewModel get() {
    // Each view model triggers one section lookup, so whether view models share a section depends
    // on the provider's scope.
    return viewModel$streaming_release(sectionProvider.get());
  }

  public static PodcastDirectoryBuilder_Module_ViewModel$streaming_releaseFactory create(
      Provider<PodcastDirectorySection> sectionProvider) {
    return new PodcastDirectoryBuilder_Module_ViewModel$streaming_releaseFactory(sectionProvider);
  }

  public static PodcastDirectoryViewModel viewModel$streaming_release(
      PodcastDirectorySection podcastSection) {
    return Preconditions.checkNotNull(PodcastDirectoryBuilder.Module.viewModel$streaming_release(podcastSection), "Cannot return null from a non-@Nullable @Provides method");
  }
}
