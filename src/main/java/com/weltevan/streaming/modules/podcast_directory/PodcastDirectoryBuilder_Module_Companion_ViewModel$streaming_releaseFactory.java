/*
 * Produces a PodcastDirectoryViewModel by fetching a PodcastDirectorySection from its provider and
 * handing it to the module companion's viewModel method. The section is resolved lazily inside
 * get(), so the factory holds only the companion and the provider, and create() is a plain
 * constructor call. A null from the companion method becomes a NullPointerException.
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
public final class PodcastDirectoryBuilder_Module_Companion_ViewModel$streaming_releaseFactory implements Factory<PodcastDirectoryViewModel> {
  private final PodcastDirectoryBuilder.Module.Companion module;

  private final Provider<PodcastDirectorySection> sectionProvider;

  public PodcastDirectoryBuilder_Module_Companion_ViewModel$streaming_releaseFactory(
      PodcastDirectoryBuilder.Module.Companion module,
      Provider<PodcastDirectorySection> sectionProvider) {
    this.module = module;
    this.sectionProvider = sectionProvider;
  }

  @Override
  public PodcastDirectoryViewModel get() {
    // A section is requested on every get(), so whether two view models share one section depends
    // on how the section provider is scoped.
    return viewModel$streaming_release(module, sectionProvider.get());
  }

  public static PodcastDirectoryBuilder_Module_Companion_ViewModel$streaming_releaseFactory create(
      PodcastDirectoryBuilder.Module.Companion module,
      Provider<PodcastDirectorySection> sectionProvider) {
    return new PodcastDirectoryBuilder_Module_Companion_ViewModel$streaming_releaseFactory(module, sectionProvider);
  }

  public static PodcastDirectoryViewModel viewModel$streaming_release(
      PodcastDirectoryBuilder.Module.Companion module, PodcastDirectorySection podcastSection) {
    return Preconditions.checkNotNull(module.viewModel$streaming_release(podcastSection), "Cannot return null from a non-@Nullable @Provides method");
  }
}
