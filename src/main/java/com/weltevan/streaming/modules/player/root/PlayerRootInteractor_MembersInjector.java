/*
 * Fills the fields of an already constructed PlayerRootInteractor from eight providers.
 * injectMembers resolves each provider once per call. It passes the presenter to the base
 * Interactor's injector, then assigns the player, processing controller, listener, source, rating
 * prompt stream and two boolean flags, each through its own static method. Those static methods
 * write the interactor's fields directly. They can also be called on their own to set a single
 * dependency from a value already in hand.
 */
package com.weltevan.streaming.modules.player.root;

import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.uber.rib.core.EmptyPresenter;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerRootInteractor_MembersInjector implements MembersInjector<PlayerRootInteractor> {
  /**
   * Unlike the other providers, this one's value is not stored by a method in this class; it goes
   * to the base class injector.
   */
  private final Provider<EmptyPresenter> presenterProvider;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<StreamingProcessingController> processingControllerProvider;

  private final Provider<PlayerRootInteractor.Listener> listenerProvider;

  private final Provider<StreamingPlayableSource> sourceProvider;

  private final Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider;

  /**
   * The two Provider<Boolean> fields are distinguished only by their position in the constructor
   * and create, so swapping those arguments would silently swap the startPlayback and
   * animateAppearance values.
   */
  private final Provider<Boolean> startPlaybackProvider;

  private final Provider<Boolean> animateAppearanceProvider;

  public PlayerRootInteractor_MembersInjector(
      Provider<EmptyPresenter> presenterProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<PlayerRootInteractor.Listener> listenerProvider,
      Provider<StreamingPlayableSource> sourceProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider,
      Provider<Boolean> startPlaybackProvider,
      Provider<Boolean> animateAppearanceProvider) {
    this.presenterProvider = presenterProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.processingControllerProvider = processingControllerProvider;
    this.listenerProvider = listenerProvider;
    this.sourceProvider = sourceProvider;
    this.ratingPromptActionsStreamProvider = ratingPromptActionsStreamProvider;
    this.startPlaybackProvider = startPlaybackProvider;
    this.animateAppearanceProvider = animateAppearanceProvider;
  }

  public static MembersInjector<PlayerRootInteractor> create(
      Provider<EmptyPresenter> presenterProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingProcessingController> processingControllerProvider,
      Provider<PlayerRootInteractor.Listener> listenerProvider,
      Provider<StreamingPlayableSource> sourceProvider,
      Provider<MutableRatingPromptActionsStream> ratingPromptActionsStreamProvider,
      Provider<Boolean> startPlaybackProvider,
      Provider<Boolean> animateAppearanceProvider) {
    return new PlayerRootInteractor_MembersInjector(presenterProvider, streamingPlayerProvider, processingControllerProvider, listenerProvider, sourceProvider, ratingPromptActionsStreamProvider, startPlaybackProvider, animateAppearanceProvider);
  }

  @Override
  public void injectMembers(PlayerRootInteractor instance) {
    // The presenter belongs to the base Interactor, so it is set through that class's injector
    // before the fields declared on PlayerRootInteractor are assigned.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectStreamingPlayer(instance, streamingPlayerProvider.get());
    injectProcessingController(instance, processingControllerProvider.get());
    injectListener(instance, listenerProvider.get());
    injectSource(instance, sourceProvider.get());
    injectRatingPromptActionsStream(instance, ratingPromptActionsStreamProvider.get());
    // The Boolean from the provider is unboxed into the boolean parameter, so a provider returning
    // null would throw NullPointerException here, leaving animateAppearance unset.
    injectStartPlayback(instance, startPlaybackProvider.get());
    injectAnimateAppearance(instance, animateAppearanceProvider.get());
  }

  /**
   * Assigns the field directly rather than through a setter, so it relies on the field being
   * accessible from this package. Passing null simply stores null.
   */
  public static void injectStreamingPlayer(PlayerRootInteractor instance, StreamingPlayer streamingPlayer) {
    instance.streamingPlayer = streamingPlayer;
  }

  public static void injectProcessingController(PlayerRootInteractor instance,
      StreamingProcessingController processingController) {
    instance.processingController = processingController;
  }

  public static void injectListener(PlayerRootInteractor instance, PlayerRootInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectSource(PlayerRootInteractor instance, StreamingPlayableSource source) {
    instance.source = source;
  }

  public static void injectRatingPromptActionsStream(PlayerRootInteractor instance,
      MutableRatingPromptActionsStream ratingPromptActionsStream) {
    instance.ratingPromptActionsStream = ratingPromptActionsStream;
  }

  /**
   * Takes a primitive, so any Boolean argument is unboxed at the call site.
   */
  public static void injectStartPlayback(PlayerRootInteractor instance, boolean startPlayback) {
    instance.startPlayback = startPlayback;
  }

  public static void injectAnimateAppearance(PlayerRootInteractor instance, boolean animateAppearance) {
    instance.animateAppearance = animateAppearance;
  }
}
