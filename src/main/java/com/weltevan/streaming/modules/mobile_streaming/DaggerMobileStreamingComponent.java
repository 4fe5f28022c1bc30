/*
 * Wires the mobile streaming services together with Dagger and hands them out through accessor
 * methods. In initialize the root component builds one lazily created, cached provider for each
 * binding. Earlier providers are passed into later factories, so chains form, such as player, then
 * frame provider, then processing controller. Two inner subcomponents are created on each call to
 * activityComponent or tuningActivityComponent. They read the same root providers through the
 * enclosing instance, so they see the root's single instances, and they add providers built from
 * the activity module they receive. Obtain the root through builder().build() or create().
 */
package com.weltevan.streaming.modules.mobile_streaming;

import android.content.Intent;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.activities.MobileStreamingActivity;
import com.weltevan.streaming.activities.MobileStreamingTuningActivity;
import com.weltevan.streaming.bl.api.HearingProfileApiClient;
import com.weltevan.streaming.bl.api.MetaInfoApiClient;
import com.weltevan.streaming.bl.api.PodcastsApiClient;
import com.weltevan.streaming.bl.api.UserApiClient;
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;
import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.artwork.MutableArtworksStream;
import com.weltevan.streaming.bl.audio_output.AudioOutputBannerPresentable;
import com.weltevan.streaming.bl.audio_output.AudioOutputStream;
import com.weltevan.streaming.bl.feedback.FeedbackService;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.player.playlist_core.SCPlaylistManager;
import com.weltevan.streaming.bl.processing.AudioFrameProvider;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.profiles.ProfilesService;
import com.weltevan.streaming.bl.search.SearchSuggestionsController;
import com.weltevan.streaming.bl.search.SourcesSearchCache;
import com.weltevan.streaming.bl.search.SourcesSearchController;
import com.weltevan.streaming.bl.settings.SettingsService;
import com.weltevan.streaming.bl.sharing.FirebaseShareLinkService;
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.bl.subscription.SubscriptionService;
import com.weltevan.streaming.bl.support.SupportRequestHelper;
import com.weltevan.streaming.bl.uri_opener.UriOpener;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.weltevan.streaming.modules.tuning.tuning.TuningInteractor;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

/**
 * Root component whose private constructor wires every provider at once; each binding it exposes
 * is a single cached instance for as long as the component lives.
 */
@SuppressWarnings("unchecked")
public final class DaggerMobileStreamingComponent implements MobileStreamingComponent {
  /**
   * Each field holds a DoubleCheck-wrapped provider: the first get() calls the underlying factory
   * and every later get() returns that same object, so each binding here is one shared instance
   * per root component.
   */
  private Provider<MobileStreamingPresenter> mobileStreamingPresenter$streaming_releaseProvider;

  /**
   * The radio, podcast and episode synchronizers and both search controllers all receive this one
   * provider, so they all work against the same cache instance.
   */
  private Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  /**
   * Handed to both the radio stations and podcasts synchronizers, which therefore share one client
   * object.
   */
  private Provider<UserMetaInfoApiClient> userMetaInfoApiClient$streaming_releaseProvider;

  private Provider<MetaInfoApiClient> metaInfoApiClient$streaming_releaseProvider;

  private Provider<RadioStationsSynchronizer> radioStationsSynchronizerProvider;

  /**
   * Shared by the podcasts synchronizer and the sources search controller.
   */
  private Provider<PodcastsApiClient> podcastsApiClient$streaming_releaseProvider;

  private Provider<PodcastsSynchronizer> podcastsSynchronizerProvider;

  private Provider<PodcastEpisodesSynchronizer> podcastEpisodesSynchronizerProvider;

  private Provider<MutableArtworksStream> mutableArtworksStreamProvider;

  private Provider<ArtworksStream> artworksStreamProvider;

  /**
   * No accessor exposes the playlist manager or audio output stream; within this component they
   * are reached only as dependencies of the player.
   */
  private Provider<SCPlaylistManager> playlistManagerProvider;

  private Provider<AudioOutputStream> audioOutputStreamProvider;

  private Provider<StreamingPlayer> streamingPlayerProvider;

  private Provider<FeedbackService> feedbackServiceProvider;

  /**
   * No accessor exposes this either; it is built from the player provider and consumed by the
   * processing controller.
   */
  private Provider<AudioFrameProvider> audioFrameProvider;

  private Provider<ProfilesService> profilesServiceProvider;

  private Provider<StreamingProcessingController> processingControllerProvider;

  private Provider<AudioOutputBannerPresentable> audioOutputBannerPresenterProvider;

  private Provider<SourcesSearchCache> sourcesSearchCacheProvider;

  private Provider<SourcesSearchController> sourcesSearchControllerProvider;

  private Provider<SearchSuggestionsController> searchSuggestionsControllerProvider;

  private Provider<SearchInputStream> searchInputStream$streaming_releaseProvider;

  private Provider<FirebaseShareLinkService> firebaseShareLinkService$streaming_releaseProvider;

  private Provider<MutableRatingPromptActionsStream> mutableRatingPromptActionsStream$streaming_releaseProvider;

  private Provider<RatingPromptActionsStream> ratingPromptActionsStream$streaming_releaseProvider;

  private Provider<UserApiClient> userApiClient$streaming_releaseProvider;

  private Provider<HearingProfileApiClient> hearingProfileApiClient$streaming_releaseProvider;

  private Provider<SupportRequestHelper> supportRequestHelper$streaming_releaseProvider;

  private Provider<SettingsService> settingsService$streaming_releaseProvider;

  private Provider<SubscriptionService> subscriptionService$streaming_releaseProvider;

  /**
   * Private so instances come from the Builder; initialize runs before the constructor returns, so
   * every accessor finds its provider already assigned.
   */
  private DaggerMobileStreamingComponent() {
    initialize();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same result as builder().build(); no module instance is needed, because every factory in
   * initialize is created without one.
   */
  public static MobileStreamingComponent create() {
    return new Builder().build();
  }

  /**
   * Only assigns provider wrappers; no service is constructed until an accessor or a dependent
   * provider calls get(). Order matters: a factory is handed the current value of each field it
   * receives, so a dependency must be assigned above its users. Moving
   * streamingSourcesCacheProvider below radioStationsSynchronizerProvider, for example, would hand
   * that factory a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize() {
    this.mobileStreamingPresenter$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_MobileStreamingPresenter$streaming_releaseFactory.create());
    this.streamingSourcesCacheProvider =
        DoubleCheck.provider(MobileStreamingModule_StreamingSourcesCacheFactory.create());
    this.userMetaInfoApiClient$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_UserMetaInfoApiClient$streaming_releaseFactory.create());
    this.metaInfoApiClient$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_MetaInfoApiClient$streaming_releaseFactory.create());
    // Needs the cache and both meta info clients. Its first get() creates any of those three not
    // yet built and reuses any already cached.
    this.radioStationsSynchronizerProvider =
        DoubleCheck.provider(
            MobileStreamingModule_RadioStationsSynchronizerFactory.create(
      streamingSourcesCacheProvider,
      userMetaInfoApiClient$streaming_releaseProvider,
      metaInfoApiClient$streaming_releaseProvider));
    this.podcastsApiClient$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_PodcastsApiClient$streaming_releaseFactory.create());
    // Reuses the cache and user meta info client that the radio synchronizer also holds, and adds
    // the podcasts API client.
    this.podcastsSynchronizerProvider =
        DoubleCheck.provider(
            MobileStreamingModule_PodcastsSynchronizerFactory.create(streamingSourcesCacheProvider,
      podcastsApiClient$streaming_releaseProvider,
      userMetaInfoApiClient$streaming_releaseProvider));
    // Depends only on the cache; the player factory below is handed this same provider, so the
    // player and the podcastEpisodesSynchronizer accessor draw from one cached synchronizer.
    this.podcastEpisodesSynchronizerProvider =
        DoubleCheck.provider(
            MobileStreamingModule_PodcastEpisodesSynchronizerFactory.create(streamingSourcesCacheProvider));
    // Assigned before artworksStreamProvider and streamingPlayerProvider because both of those
    // factories are given this provider.
    this.mutableArtworksStreamProvider =
        DoubleCheck.provider(MobileStreamingModule_MutableArtworksStreamFactory.create());
    // The read-only stream comes from a factory handed the mutable stream's provider, so the
    // mutable stream is created first whenever this one is.
    this.artworksStreamProvider =
        DoubleCheck.provider(MobileStreamingModule_ArtworksStreamFactory.create(mutableArtworksStreamProvider));
    this.playlistManagerProvider =
        DoubleCheck.provider(MobileStreamingModule_PlaylistManagerFactory.create());
    this.audioOutputStreamProvider =
        DoubleCheck.provider(MobileStreamingModule_AudioOutputStreamFactory.create());
    // This factory is handed four providers: playlist manager, mutable artworks stream, audio
    // output stream and episodes synchronizer, all assigned above. Worked chain: a first
    // processingController() call gets the processing controller, which pulls the frame provider,
    // which pulls the player, which pulls these four. Each is created once and cached.
    this.streamingPlayerProvider =
        DoubleCheck.provider(
            MobileStreamingModule_StreamingPlayerFactory.create(playlistManagerProvider,
      mutableArtworksStreamProvider, audioOutputStreamProvider,
      podcastEpisodesSynchronizerProvider));
    this.feedbackServiceProvider =
        DoubleCheck.provider(MobileStreamingModule_FeedbackServiceFactory.create());
    // Built from the player provider, so the frame provider and the streamingPlayer accessor refer
    // to the same player object.
    this.audioFrameProvider =
        DoubleCheck.provider(MobileStreamingModule_AudioFrameProviderFactory.create(streamingPlayerProvider));
    this.profilesServiceProvider =
        DoubleCheck.provider(MobileStreamingModule_ProfilesServiceFactory.create());
    // Combines the frame provider with the profiles service; both fields must be assigned before
    // this line.
    this.processingControllerProvider =
        DoubleCheck.provider(MobileStreamingModule_ProcessingControllerFactory.create(audioFrameProvider, profilesServiceProvider));
    this.audioOutputBannerPresenterProvider =
        DoubleCheck.provider(MobileStreamingModule_AudioOutputBannerPresenterFactory.create());
    this.sourcesSearchCacheProvider =
        DoubleCheck.provider(MobileStreamingModule_SourcesSearchCacheFactory.create());
    // Receives the shared sources cache, the search cache and the podcasts API client, so it works
    // on the same cache objects the synchronizers and the suggestions controller use.
    this.sourcesSearchControllerProvider =
        DoubleCheck.provider(
            MobileStreamingModule_SourcesSearchControllerFactory.create(streamingSourcesCacheProvider,
      sourcesSearchCacheProvider, podcastsApiClient$streaming_releaseProvider));
    // Gets the same two cache providers as the search controller, so both controllers operate on
    // one sources cache and one search cache.
    this.searchSuggestionsControllerProvider =
        DoubleCheck.provider(
            MobileStreamingModule_SearchSuggestionsControllerFactory.create(streamingSourcesCacheProvider,
      sourcesSearchCacheProvider));
    this.searchInputStream$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_SearchInputStream$streaming_releaseFactory.create());
    this.firebaseShareLinkService$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_FirebaseShareLinkService$streaming_releaseFactory.create());
    this.mutableRatingPromptActionsStream$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_MutableRatingPromptActionsStream$streaming_releaseFactory.create());
    // Its factory is handed the mutable rating prompt stream provider, so this must follow that
    // assignment; both accessors depend on one cached mutable instance.
    this.ratingPromptActionsStream$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_RatingPromptActionsStream$streaming_releaseFactory.create(mutableRatingPromptActionsStream$streaming_releaseProvider));
    // The remaining clients and services take no dependencies, so their order among themselves
    // does not matter.
    this.userApiClient$streaming_releaseProvider =
        DoubleCheck.provider(MobileStreamingModule_UserApiClient$streaming_releaseFactory.create());
    this.hearingProfileApiClient$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_HearingProfileApiClient$streaming_releaseFactory.create());
    this.supportRequestHelper$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_SupportRequestHelper$streaming_releaseFactory.create());
    this.settingsService$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_SettingsService$streaming_releaseFactory.create());
    this.subscriptionService$streaming_releaseProvider =
        DoubleCheck.provider(
            MobileStreamingModule_SubscriptionService$streaming_releaseFactory.create());
  }

  /**
   * Accessors such as this one only call get() on the matching field, so repeated calls return the
   * same object for the life of this component.
   */
  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    return mobileStreamingPresenter$streaming_releaseProvider.get();
  }

  @Override
  public StreamingSourcesCache streamingSourcesCache() {
    return streamingSourcesCacheProvider.get();
  }

  @Override
  public RadioStationsSynchronizer radioStationsSynchronizer() {
    return radioStationsSynchronizerProvider.get();
  }

  @Override
  public PodcastsSynchronizer podcastsSynchronizer() {
    return podcastsSynchronizerProvider.get();
  }

  @Override
  public PodcastEpisodesSynchronizer podcastEpisodesSynchronizer() {
    return podcastEpisodesSynchronizerProvider.get();
  }

  @Override
  public ArtworksStream artworksStream() {
    return artworksStreamProvider.get();
  }

  /**
   * Returns the instance the artworks stream and the player were built from, since all three draw
   * on this one cached provider.
   */
  @Override
  public MutableArtworksStream mutableArtworksStream() {
    return mutableArtworksStreamProvider.get();
  }

  @Override
  public StreamingPlayer streamingPlayer() {
    // The same player instance the frame provider was built from.
    return streamingPlayerProvider.get();
  }

  @Override
  public FeedbackService feedbackService() {
    return feedbackServiceProvider.get();
  }

  @Override
  public StreamingProcessingController processingController() {
    // Calling this first triggers creation of the whole player chain wired in initialize.
    return processingControllerProvider.get();
  }

  @Override
  public AudioOutputBannerPresentable audioOutputBannerPresenter() {
    return audioOutputBannerPresenterProvider.get();
  }

  @Override
  public ProfilesService profilesService() {
    return profilesServiceProvider.get();
  }

  @Override
  public SourcesSearchCache sourcesSearchCache() {
    return sourcesSearchCacheProvider.get();
  }

  @Override
  public SourcesSearchController sourcesSearchController() {
    return sourcesSearchControllerProvider.get();
  }

  @Override
  public SearchSuggestionsController searchSuggestionsController() {
    return searchSuggestionsControllerProvider.get();
  }

  @Override
  public SearchInputStream searchInputStream() {
    return searchInputStream$streaming_releaseProvider.get();
  }

  @Override
  public FirebaseShareLinkService firebaseShareLinkService() {
    return firebaseShareLinkService$streaming_releaseProvider.get();
  }

  @Override
  public RatingPromptActionsStream ratingPromptActionsStream() {
    return ratingPromptActionsStream$streaming_releaseProvider.get();
  }

  @Override
  public MutableRatingPromptActionsStream mutableRatingPromptActionsStream() {
    return mutableRatingPromptActionsStream$streaming_releaseProvider.get();
  }

  @Override
  public UserApiClient userApiClient() {
    return userApiClient$streaming_releaseProvider.get();
  }

  @Override
  public UserMetaInfoApiClient userMetaInfoApiClient() {
    return userMetaInfoApiClient$streaming_releaseProvider.get();
  }

  @Override
  public MetaInfoApiClient metaInfoApiClient() {
    return metaInfoApiClient$streaming_releaseProvider.get();
  }

  @Override
  public HearingProfileApiClient hearingProfileApiClient() {
    return hearingProfileApiClient$streaming_releaseProvider.get();
  }

  @Override
  public PodcastsApiClient podcastsApiClient() {
    return podcastsApiClient$streaming_releaseProvider.get();
  }

  @Override
  public SupportRequestHelper supportRequestHelper() {
    return supportRequestHelper$streaming_releaseProvider.get();
  }

  @Override
  public SettingsService settingsService() {
    return settingsService$streaming_releaseProvider.get();
  }

  @Override
  public SubscriptionService subscriptionService() {
    return subscriptionService$streaming_releaseProvider.get();
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException when the module is null. Each call
   * makes a new subcomponent with fresh activity-level providers. Two activities therefore get
   * separate sharing, URI opener and result stream objects while sharing every root-level
   * instance.
   */
  @Override
  public MobileStreamingActivityComponent activityComponent(MobileStreamingActivityModule activityModule) {
    Preconditions.checkNotNull(activityModule);
    return new MobileStreamingActivityComponentImpl(activityModule);
  }

  /**
   * Same pattern as activityComponent; the new subcomponent adds only the tuning listener built
   * from the given module.
   */
  @Override
  public MobileStreamingTuningActivityComponent tuningActivityComponent(MobileStreamingTuningActivityModule activityModule) {
    Preconditions.checkNotNull(activityModule);
    return new MobileStreamingTuningActivityComponentImpl(activityModule);
  }

  /**
   * Inner, non-static class: its root-level accessors read the enclosing component's fields
   * through DaggerMobileStreamingComponent.this, so they return exactly the instances the root
   * returns.
   */
  private final class MobileStreamingActivityComponentImpl implements MobileStreamingActivityComponent {
    /**
     * Cached per subcomponent instance, not per root; a second activityComponent call builds a
     * second sharing object.
     */
    private Provider<StreamingSourcesSharing> streamingSourcesSharingProvider;

    private Provider<UriOpener> uriOpenerProvider;

    private Provider<Observable<Triple<Integer, Integer, Intent>>> activityResultStreamProvider;

    /**
     * Providers are wired before the subcomponent is returned, so its accessors can be called
     * straight away.
     */
    private MobileStreamingActivityComponentImpl(MobileStreamingActivityModule activityModule) {
          initialize(activityModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(MobileStreamingActivityModule activityModule) {
      // Mixes scopes: the activity module supplies one input and the root's share link service
      // provider another. Sharing objects built for different activities therefore all use the one
      // root share link service.
      this.streamingSourcesSharingProvider =
          DoubleCheck.provider(
              MobileStreamingActivityModule_StreamingSourcesSharingFactory.create(activityModule, firebaseShareLinkService$streaming_releaseProvider));
      // Built from the activity module alone, so it lives only as long as this subcomponent.
      this.uriOpenerProvider =
          DoubleCheck.provider(MobileStreamingActivityModule_UriOpenerFactory.create(activityModule));
      // Cached like the others, so every caller of activityResultStream on this subcomponent
      // receives the same Observable object.
      this.activityResultStreamProvider =
          DoubleCheck.provider(MobileStreamingActivityModule_ActivityResultStreamFactory.create(activityModule));
    }

    /**
     * Delegates to the root provider instead of holding its own, so this presenter is the same
     * object the root and the tuning subcomponent return.
     */
    @Override
    public MobileStreamingPresenter mobileStreamingPresenter() {
      return DaggerMobileStreamingComponent.this.mobileStreamingPresenter$streaming_releaseProvider.get();
    }

    @Override
    public StreamingSourcesCache streamingSourcesCache() {
      return DaggerMobileStreamingComponent.this.streamingSourcesCacheProvider.get();
    }

    @Override
    public RadioStationsSynchronizer radioStationsSynchronizer() {
      return DaggerMobileStreamingComponent.this.radioStationsSynchronizerProvider.get();
    }

    @Override
    public PodcastsSynchronizer podcastsSynchronizer() {
      return DaggerMobileStreamingComponent.this.podcastsSynchronizerProvider.get();
    }

    @Override
    public PodcastEpisodesSynchronizer podcastEpisodesSynchronizer() {
      return DaggerMobileStreamingComponent.this.podcastEpisodesSynchronizerProvider.get();
    }

    @Override
    public ArtworksStream artworksStream() {
      return DaggerMobileStreamingComponent.this.artworksStreamProvider.get();
    }

    @Override
    public MutableArtworksStream mutableArtworksStream() {
      return DaggerMobileStreamingComponent.this.mutableArtworksStreamProvider.get();
    }

    @Override
    public StreamingPlayer streamingPlayer() {
      // Same shared player as the root's, not a per-activity copy.
      return DaggerMobileStreamingComponent.this.streamingPlayerProvider.get();
    }

    @Override
    public FeedbackService feedbackService() {
      return DaggerMobileStreamingComponent.this.feedbackServiceProvider.get();
    }

    @Override
    public StreamingProcessingController processingController() {
      return DaggerMobileStreamingComponent.this.processingControllerProvider.get();
    }

    @Override
    public AudioOutputBannerPresentable audioOutputBannerPresenter() {
      return DaggerMobileStreamingComponent.this.audioOutputBannerPresenterProvider.get();
    }

    @Override
    public ProfilesService profilesService() {
      return DaggerMobileStreamingComponent.this.profilesServiceProvider.get();
    }

    @Override
    public SourcesSearchCache sourcesSearchCache() {
      return DaggerMobileStreamingComponent.this.sourcesSearchCacheProvider.get();
    }

    @Override
    public SourcesSearchController sourcesSearchController() {
      return DaggerMobileStreamingComponent.this.sourcesSearchControllerProvider.get();
    }

    @Override
    public SearchSuggestionsController searchSuggestionsController() {
      return DaggerMobileStreamingComponent.this.searchSuggestionsControllerProvider.get();
    }

    @Override
    public SearchInputStream searchInputStream() {
      return DaggerMobileStreamingComponent.this.searchInputStream$streaming_releaseProvider.get();
    }

    @Override
    public FirebaseShareLinkService firebaseShareLinkService() {
      // The same instance this subcomponent's sharing provider was built with.
      return DaggerMobileStreamingComponent.this.firebaseShareLinkService$streaming_releaseProvider.get();
    }

    @Override
    public RatingPromptActionsStream ratingPromptActionsStream() {
      return DaggerMobileStreamingComponent.this.ratingPromptActionsStream$streaming_releaseProvider.get();
    }

    @Override
    public MutableRatingPromptActionsStream mutableRatingPromptActionsStream() {
      return DaggerMobileStreamingComponent.this.mutableRatingPromptActionsStream$streaming_releaseProvider.get();
    }

    @Override
    public UserApiClient userApiClient() {
      return DaggerMobileStreamingComponent.this.userApiClient$streaming_releaseProvider.get();
    }

    @Override
    public UserMetaInfoApiClient userMetaInfoApiClient() {
      return DaggerMobileStreamingComponent.this.userMetaInfoApiClient$streaming_releaseProvider.get();
    }

    @Override
    public MetaInfoApiClient metaInfoApiClient() {
      return DaggerMobileStreamingComponent.this.metaInfoApiClient$streaming_releaseProvider.get();
    }

    @Override
    public HearingProfileApiClient hearingProfileApiClient() {
      return DaggerMobileStreamingComponent.this.hearingProfileApiClient$streaming_releaseProvider.get();
    }

    @Override
    public PodcastsApiClient podcastsApiClient() {
      return DaggerMobileStreamingComponent.this.podcastsApiClient$streaming_releaseProvider.get();
    }

    @Override
    public SupportRequestHelper supportRequestHelper() {
      return DaggerMobileStreamingComponent.this.supportRequestHelper$streaming_releaseProvider.get();
    }

    @Override
    public SettingsService settingsService() {
      return DaggerMobileStreamingComponent.this.settingsService$streaming_releaseProvider.get();
    }

    @Override
    public SubscriptionService subscriptionService() {
      return DaggerMobileStreamingComponent.this.subscriptionService$streaming_releaseProvider.get();
    }

    /**
     * Unlike the accessors above, this one and the next two read providers owned by this
     * subcomponent.
     */
    @Override
    public StreamingSourcesSharing streamingSourcesSharing() {
      return streamingSourcesSharingProvider.get();
    }

    @Override
    public UriOpener uriOpener() {
      return uriOpenerProvider.get();
    }

    @Override
    public Observable<Triple<Integer, Integer, Intent>> activityResultStream() {
      return activityResultStreamProvider.get();
    }

    /**
     * The body is empty, so this call assigns nothing on the activity.
     */
    @Override
    public void inject(MobileStreamingActivity activity) {
    }
  }

  /**
   * Second per-activity subcomponent; as in the other one, root-level accessors read the enclosing
   * component's providers, and only the tuning listener is its own.
   */
  private final class MobileStreamingTuningActivityComponentImpl implements MobileStreamingTuningActivityComponent {
    private Provider<TuningInteractor.Listener> tuningListenerProvider;

    /**
     * Wires the listener provider before the subcomponent is returned from
     * tuningActivityComponent.
     */
    private MobileStreamingTuningActivityComponentImpl(MobileStreamingTuningActivityModule activityModule) {
          initialize(activityModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(MobileStreamingTuningActivityModule activityModule) {
      // Built solely from the module passed to tuningActivityComponent; a new subcomponent gets a
      // new cached listener.
      this.tuningListenerProvider =
          DoubleCheck.provider(MobileStreamingTuningActivityModule_TuningListenerFactory.create(activityModule));
    }

    /**
     * Same delegation as in the activity subcomponent, so the tuning and main activities see one
     * presenter instance.
     */
    @Override
    public MobileStreamingPresenter mobileStreamingPresenter() {
      return DaggerMobileStreamingComponent.this.mobileStreamingPresenter$streaming_releaseProvider.get();
    }

    @Override
    public StreamingSourcesCache streamingSourcesCache() {
      return DaggerMobileStreamingComponent.this.streamingSourcesCacheProvider.get();
    }

    @Override
    public RadioStationsSynchronizer radioStationsSynchronizer() {
      return DaggerMobileStreamingComponent.this.radioStationsSynchronizerProvider.get();
    }

    @Override
    public PodcastsSynchronizer podcastsSynchronizer() {
      return DaggerMobileStreamingComponent.this.podcastsSynchronizerProvider.get();
    }

    @Override
    public PodcastEpisodesSynchronizer podcastEpisodesSynchronizer() {
      return DaggerMobileStreamingComponent.this.podcastEpisodesSynchronizerProvider.get();
    }

    @Override
    public ArtworksStream artworksStream() {
      return DaggerMobileStreamingComponent.this.artworksStreamProvider.get();
    }

    @Override
    public MutableArtworksStream mutableArtworksStream() {
      return DaggerMobileStreamingComponent.this.mutableArtworksStreamProvider.get();
    }

    @Override
    public StreamingPlayer streamingPlayer() {
      // Returns the root's single player, so tuning and main activity code drive the same player
      // object.
      return DaggerMobileStreamingComponent.this.streamingPlayerProvider.get();
    }

    @Override
    public FeedbackService feedbackService() {
      return DaggerMobileStreamingComponent.this.feedbackServiceProvider.get();
    }

    @Override
    public StreamingProcessingController processingController() {
      // Shared with the root and the activity subcomponent, so this controller sits on the same
      // frame provider and player.
      return DaggerMobileStreamingComponent.this.processingControllerProvider.get();
    }

    @Override
    public AudioOutputBannerPresentable audioOutputBannerPresenter() {
      return DaggerMobileStreamingComponent.this.audioOutputBannerPresenterProvider.get();
    }

    @Override
    public ProfilesService profilesService() {
      return DaggerMobileStreamingComponent.this.profilesServiceProvider.get();
    }

    @Override
    public SourcesSearchCache sourcesSearchCache() {
      return DaggerMobileStreamingComponent.this.sourcesSearchCacheProvider.get();
    }

    @Override
    public SourcesSearchController sourcesSearchController() {
      return DaggerMobileStreamingComponent.this.sourcesSearchControllerProvider.get();
    }

    @Override
    public SearchSuggestionsController searchSuggestionsController() {
      return DaggerMobileStreamingComponent.this.searchSuggestionsControllerProvider.get();
    }

    @Override
    public SearchInputStream searchInputStream() {
      return DaggerMobileStreamingComponent.this.searchInputStream$streaming_releaseProvider.get();
    }

    @Override
    public FirebaseShareLinkService firebaseShareLinkService() {
      return DaggerMobileStreamingComponent.this.firebaseShareLinkService$streaming_releaseProvider.get();
    }

    @Override
    public RatingPromptActionsStream ratingPromptActionsStream() {
      return DaggerMobileStreamingComponent.this.ratingPromptActionsStream$streaming_releaseProvider.get();
    }

    @Override
    public MutableRatingPromptActionsStream mutableRatingPromptActionsStream() {
      return DaggerMobileStreamingComponent.this.mutableRatingPromptActionsStream$streaming_releaseProvider.get();
    }

    @Override
    public UserApiClient userApiClient() {
      return DaggerMobileStreamingComponent.this.userApiClient$streaming_releaseProvider.get();
    }

    @Override
    public UserMetaInfoApiClient userMetaInfoApiClient() {
      return DaggerMobileStreamingComponent.this.userMetaInfoApiClient$streaming_releaseProvider.get();
    }

    @Override
    public MetaInfoApiClient metaInfoApiClient() {
      return DaggerMobileStreamingComponent.this.metaInfoApiClient$streaming_releaseProvider.get();
    }

    @Override
    public HearingProfileApiClient hearingProfileApiClient() {
      return DaggerMobileStreamingComponent.this.hearingProfileApiClient$streaming_releaseProvider.get();
    }

    @Override
    public PodcastsApiClient podcastsApiClient() {
      return DaggerMobileStreamingComponent.this.podcastsApiClient$streaming_releaseProvider.get();
    }

    @Override
    public SupportRequestHelper supportRequestHelper() {
      return DaggerMobileStreamingComponent.this.supportRequestHelper$streaming_releaseProvider.get();
    }

    @Override
    public SettingsService settingsService() {
      return DaggerMobileStreamingComponent.this.settingsService$streaming_releaseProvider.get();
    }

    @Override
    public SubscriptionService subscriptionService() {
      return DaggerMobileStreamingComponent.this.subscriptionService$streaming_releaseProvider.get();
    }

    /**
     * The only accessor here backed by this subcomponent's own provider.
     */
    @Override
    public TuningInteractor.Listener tuningListener() {
      return tuningListenerProvider.get();
    }

    /**
     * Empty like the other inject method, so it sets nothing on the tuning activity.
     */
    @Override
    public void inject(MobileStreamingTuningActivity activity) {
    }
  }

  /**
   * The builder holds no state. Each build() returns a separate root with its own cached
   * instances, so services from two builds are never shared.
   */
  public static final class Builder {
    private Builder() {
    }

    /**
     * Throws NullPointerException on null and returns this for chaining; nothing from the module
     * is kept, and build() needs none.
     */
    @Deprecated
    public Builder mobileStreamingModule(MobileStreamingModule mobileStreamingModule) {
      Preconditions.checkNotNull(mobileStreamingModule);
      return this;
    }

    /**
     * Each call builds a separate component, so code that needs one shared set of services must
     * keep the first result instead of building again.
     */
    public MobileStreamingComponent build() {
      return new DaggerMobileStreamingComponent();
    }
  }
}
