/*
 * Wires the account-settings screen from four inputs: an interactor, a view, a screen stack and a
 * parent component. From these it creates a router and four child-screen listeners, and it fills
 * in the interactor's fields. The Builder collects the inputs, the constructor stores the parent,
 * and initialize sets up the local providers; after that, inject and accountsettingsRouter can be
 * called. Most component methods forward to the parent with a null check. The router, presenter,
 * view model and listeners are created once per component and then reused.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import android.content.Intent;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.activities.MobileStreamingActivity;
import com.weltevan.streaming.bl.api.HearingProfileApiClient;
import com.weltevan.streaming.bl.api.MetaInfoApiClient;
import com.weltevan.streaming.bl.api.PodcastsApiClient;
import com.weltevan.streaming.bl.api.UserApiClient;
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;
import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.artwork.MutableArtworksStream;
import com.weltevan.streaming.bl.audio_output.AudioOutputBannerPresentable;
import com.weltevan.streaming.bl.feedback.FeedbackService;
import com.weltevan.streaming.bl.player.StreamingPlayer;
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
import com.weltevan.streaming.modules.settings.account_settings.change_password.ChangePasswordInteractor;
import com.weltevan.streaming.modules.settings.account_settings.policies.PoliciesInteractor;
import com.weltevan.streaming.modules.settings.account_settings.subscription.SubscriptionSettingsInteractor;
import com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself.TellAboutYourselfInteractor;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAccountSettingsBuilder_Component implements AccountSettingsBuilder.Component {
  // Source of every service this screen does not create itself; it is read on each forwarding
  // call, so nothing taken from it is cached here.
  private final AccountSettingsBuilder.ParentComponent parentComponent;

  // Always returns the exact view passed to the builder.
  private Provider<AccountSettingsView> viewProvider;

  // Resolves to that same view object, so the view doubles as the presenter; the raw Provider cast
  // bypasses generic type checking.
  private Provider<AccountSettingsInteractor.AccountSettingsPresenter> presenter$streaming_releaseProvider;

  // Created on the first get and then shared, so every get on this component returns the same view
  // model.
  private Provider<AccountSettingsMutableViewModel> viewModel$streaming_releaseProvider;

  // Wraps this component itself so the router factory can receive it like any other dependency.
  private Provider<AccountSettingsBuilder.Component> componentProvider;

  private Provider<AccountSettingsInteractor> interactorProvider;

  private Provider<ScreenStack> screenStackProvider;

  // Memoized, so accountsettingsRouter returns one router for the life of this component.
  private Provider<AccountSettingsRouter> router$streaming_releaseProvider;

  // Each of the four listeners is built from the interactor provider and memoized, so repeated
  // calls to the matching component method return the same object.
  private Provider<ChangePasswordInteractor.Listener> changePasswordListener$streaming_releaseProvider;

  private Provider<SubscriptionSettingsInteractor.Listener> subscriptionSettingsListener$streaming_releaseProvider;

  private Provider<TellAboutYourselfInteractor.Listener> tellAboutYourselfListener$streaming_releaseProvider;

  private Provider<PoliciesInteractor.Listener> policiesListener$streaming_releaseProvider;

  // Private: instances come only from Builder.build, which has already rejected null or missing
  // inputs.
  private DaggerAccountSettingsBuilder_Component(
      AccountSettingsBuilder.ParentComponent parentComponent,
      AccountSettingsInteractor interactor, AccountSettingsView view, ScreenStack screenStack) {
    this.parentComponent = parentComponent;

    // The parent must be stored in the field before any forwarding method runs. initialize only
    // wraps providers, and DoubleCheck defers each creation until its first get.
    initialize(parentComponent, interactor, view, screenStack);
  }

  // Callers set all four inputs on the returned builder and then call build.
  public static AccountSettingsBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AccountSettingsBuilder.ParentComponent parentComponent,
      final AccountSettingsInteractor interactorParam, final AccountSettingsView viewParam,
      final ScreenStack screenStackParam) {
    // Order matters here: each provider must be assigned before a later line passes it to a
    // factory or wrapper, or that factory would capture null. For example, viewProvider is used on
    // the next line and again by the router, and interactorProvider is used by the router and all
    // four listeners.
    this.viewProvider = InstanceFactory.<AccountSettingsView>create(viewParam);
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    // The view-model factory takes no inputs, so it does not depend on any other provider.
    this.viewModel$streaming_releaseProvider = DoubleCheck.provider(AccountSettingsBuilder_Module_ViewModel$streaming_releaseFactory.create());
    this.componentProvider = InstanceFactory.<AccountSettingsBuilder.Component>create(this);
    this.interactorProvider = InstanceFactory.<AccountSettingsInteractor>create(interactorParam);
    this.screenStackProvider = InstanceFactory.<ScreenStack>create(screenStackParam);
    // The router factory receives the component, view, interactor and screen-stack providers. The
    // raw casts bypass generic type checks on the view and interactor providers.
    this.router$streaming_releaseProvider = DoubleCheck.provider((Provider) AccountSettingsBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, (Provider) viewProvider, (Provider) interactorProvider, screenStackProvider));
    this.changePasswordListener$streaming_releaseProvider = DoubleCheck.provider((Provider) AccountSettingsBuilder_Module_ChangePasswordListener$streaming_releaseFactory.create(interactorProvider));
    this.subscriptionSettingsListener$streaming_releaseProvider = DoubleCheck.provider((Provider) AccountSettingsBuilder_Module_SubscriptionSettingsListener$streaming_releaseFactory.create(interactorProvider));
    this.tellAboutYourselfListener$streaming_releaseProvider = DoubleCheck.provider((Provider) AccountSettingsBuilder_Module_TellAboutYourselfListener$streaming_releaseFactory.create(interactorProvider));
    this.policiesListener$streaming_releaseProvider = DoubleCheck.provider((Provider) AccountSettingsBuilder_Module_PoliciesListener$streaming_releaseFactory.create(interactorProvider));
  }

  // Accepts any AccountSettingsInteractor, not only the one given to the builder; the presenter
  // and view model it receives are still the ones shared within this component.
  @Override
  public void inject(AccountSettingsInteractor interactor) {
    injectAccountSettingsInteractor(interactor);
  }

  // Builds the router on the first call and returns that same instance afterwards.
  @Override
  public AccountSettingsRouter accountsettingsRouter() {
    return router$streaming_releaseProvider.get();
  }

  // Like every forwarding method here, this asks the parent on each call and throws
  // NullPointerException with this message if the parent returns null, rather than handing null to
  // the caller.
  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    return Preconditions.checkNotNull(parentComponent.mobileStreamingPresenter(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingSourcesCache streamingSourcesCache() {
    return Preconditions.checkNotNull(parentComponent.streamingSourcesCache(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public RadioStationsSynchronizer radioStationsSynchronizer() {
    return Preconditions.checkNotNull(parentComponent.radioStationsSynchronizer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PodcastsSynchronizer podcastsSynchronizer() {
    return Preconditions.checkNotNull(parentComponent.podcastsSynchronizer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PodcastEpisodesSynchronizer podcastEpisodesSynchronizer() {
    return Preconditions.checkNotNull(parentComponent.podcastEpisodesSynchronizer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ArtworksStream artworksStream() {
    return Preconditions.checkNotNull(parentComponent.artworksStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MutableArtworksStream mutableArtworksStream() {
    return Preconditions.checkNotNull(parentComponent.mutableArtworksStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingPlayer streamingPlayer() {
    return Preconditions.checkNotNull(parentComponent.streamingPlayer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FeedbackService feedbackService() {
    return Preconditions.checkNotNull(parentComponent.feedbackService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingProcessingController processingController() {
    return Preconditions.checkNotNull(parentComponent.processingController(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AudioOutputBannerPresentable audioOutputBannerPresenter() {
    return Preconditions.checkNotNull(parentComponent.audioOutputBannerPresenter(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ProfilesService profilesService() {
    return Preconditions.checkNotNull(parentComponent.profilesService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SourcesSearchCache sourcesSearchCache() {
    return Preconditions.checkNotNull(parentComponent.sourcesSearchCache(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SourcesSearchController sourcesSearchController() {
    return Preconditions.checkNotNull(parentComponent.sourcesSearchController(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SearchSuggestionsController searchSuggestionsController() {
    return Preconditions.checkNotNull(parentComponent.searchSuggestionsController(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SearchInputStream searchInputStream() {
    return Preconditions.checkNotNull(parentComponent.searchInputStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FirebaseShareLinkService firebaseShareLinkService() {
    return Preconditions.checkNotNull(parentComponent.firebaseShareLinkService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public RatingPromptActionsStream ratingPromptActionsStream() {
    return Preconditions.checkNotNull(parentComponent.ratingPromptActionsStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MutableRatingPromptActionsStream mutableRatingPromptActionsStream() {
    return Preconditions.checkNotNull(parentComponent.mutableRatingPromptActionsStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UserApiClient userApiClient() {
    return Preconditions.checkNotNull(parentComponent.userApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UserMetaInfoApiClient userMetaInfoApiClient() {
    return Preconditions.checkNotNull(parentComponent.userMetaInfoApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MetaInfoApiClient metaInfoApiClient() {
    return Preconditions.checkNotNull(parentComponent.metaInfoApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public HearingProfileApiClient hearingProfileApiClient() {
    return Preconditions.checkNotNull(parentComponent.hearingProfileApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PodcastsApiClient podcastsApiClient() {
    return Preconditions.checkNotNull(parentComponent.podcastsApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SupportRequestHelper supportRequestHelper() {
    return Preconditions.checkNotNull(parentComponent.supportRequestHelper(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SettingsService settingsService() {
    return Preconditions.checkNotNull(parentComponent.settingsService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SubscriptionService subscriptionService() {
    return Preconditions.checkNotNull(parentComponent.subscriptionService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingSourcesSharing streamingSourcesSharing() {
    return Preconditions.checkNotNull(parentComponent.streamingSourcesSharing(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UriOpener uriOpener() {
    return Preconditions.checkNotNull(parentComponent.uriOpener(), "Cannot return null from a non-@Nullable component method");
  }

  // Passed through unchanged; this component neither subscribes to nor caches the stream.
  @Override
  public Observable<Triple<Integer, Integer, Intent>> activityResultStream() {
    return Preconditions.checkNotNull(parentComponent.activityResultStream(), "Cannot return null from a non-@Nullable component method");
  }

  // These four listener getters return the memoized objects set up in initialize, so a child
  // screen built twice from this component gets the same listener both times.
  @Override
  public ChangePasswordInteractor.Listener changePasswordListener() {
    return changePasswordListener$streaming_releaseProvider.get();
  }

  @Override
  public SubscriptionSettingsInteractor.Listener subscriptionListener() {
    return subscriptionSettingsListener$streaming_releaseProvider.get();
  }

  @Override
  public TellAboutYourselfInteractor.Listener tellAboutYourselfListener() {
    return tellAboutYourselfListener$streaming_releaseProvider.get();
  }

  @Override
  public PoliciesInteractor.Listener policyListener() {
    return policiesListener$streaming_releaseProvider.get();
  }

  // Performs the same writes as AccountSettingsInteractor_MembersInjector.injectMembers, but takes
  // values from this component's providers and from the parent, checking each parent value for
  // null before writing it.
  private AccountSettingsInteractor injectAccountSettingsInteractor(
      AccountSettingsInteractor instance) {
    // Both presenter writes draw from the same DoubleCheck provider, so the base Interactor and
    // the subclass field receive the same view object.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    AccountSettingsInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // The listener comes straight from the parent and is not kept in a local provider, so each
    // injection asks the parent again.
    AccountSettingsInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.accountSettingsListener(), "Cannot return null from a non-@Nullable component method"));
    AccountSettingsInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    AccountSettingsInteractor_MembersInjector.injectUserApiClient(instance, Preconditions.checkNotNull(parentComponent.userApiClient(), "Cannot return null from a non-@Nullable component method"));
    AccountSettingsInteractor_MembersInjector.injectUserMetaInfoApiClient(instance, Preconditions.checkNotNull(parentComponent.userMetaInfoApiClient(), "Cannot return null from a non-@Nullable component method"));
    AccountSettingsInteractor_MembersInjector.injectSettingsService(instance, Preconditions.checkNotNull(parentComponent.settingsService(), "Cannot return null from a non-@Nullable component method"));
    AccountSettingsInteractor_MembersInjector.injectMobileStreamingPresenter(instance, Preconditions.checkNotNull(parentComponent.mobileStreamingPresenter(), "Cannot return null from a non-@Nullable component method"));
    AccountSettingsInteractor_MembersInjector.injectActivityResultStream(instance, Preconditions.checkNotNull(parentComponent.activityResultStream(), "Cannot return null from a non-@Nullable component method"));
    // Returns the instance it was given; inject ignores this result.
    return instance;
  }

  @Override
  public void inject(MobileStreamingActivity mobileStreamingActivity) {
    // This component only injects the AccountSettingsInteractor
  }

  // Collects the four required inputs. Setters may be called in any order, and a repeated call
  // overwrites the earlier value.
  private static final class Builder implements AccountSettingsBuilder.Component.Builder {
    private AccountSettingsInteractor interactor;

    private AccountSettingsView view;

    private ScreenStack screenStack;

    private AccountSettingsBuilder.ParentComponent parentComponent;

    private Builder() {
    }

    @Override
    public Builder interactor(AccountSettingsInteractor interactorParam) {
      // A null argument is rejected at once with NullPointerException, so a null never reaches
      // build.
      this.interactor = Preconditions.checkNotNull(interactorParam);
      return this;
    }

    @Override
    public Builder view(AccountSettingsView viewParam) {
      this.view = Preconditions.checkNotNull(viewParam);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStackParam) {
      this.screenStack = Preconditions.checkNotNull(screenStackParam);
      return this;
    }

    @Override
    public Builder parentComponent(AccountSettingsBuilder.ParentComponent parentComponentParam) {
      this.parentComponent = Preconditions.checkNotNull(parentComponentParam);
      return this;
    }

    /**
     * Each call creates a new component, so building twice gives two components whose routers,
     * presenters, view models and listeners are separate.
     */
    @Override
    public AccountSettingsBuilder.Component build() {
      // If an input is missing, this throws IllegalStateException naming the first missing type,
      // checked in this order: interactor, view, screen stack, parent.
      Preconditions.checkBuilderRequirement(interactor, AccountSettingsInteractor.class);
      Preconditions.checkBuilderRequirement(view, AccountSettingsView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, AccountSettingsBuilder.ParentComponent.class);
      return new DaggerAccountSettingsBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }
}
