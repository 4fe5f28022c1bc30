/*
 * Builds the dependency graph for one search-suggestions unit and uses it to fill the fields of a
 * SearchSuggestionsInteractor. The nested Builder collects the interactor, view, screen stack and
 * parent component, checks that all four were given, and passes them to the constructor. The
 * constructor calls initialize, which wires the providers together. Afterwards, inject pulls the
 * presenter, view model and tracking interface from this component's cached providers, and pulls
 * the remaining values from the parent component on every call. searchsuggestionsRouter hands out
 * one router per component instance.
 */
package com.weltevan.streaming.modules.search.suggestions;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSearchSuggestionsBuilder_Component implements SearchSuggestionsBuilder.Component {
  /**
   * Wraps this component itself so that the router factory can receive it as an ordinary
   * dependency.
   */
  private Provider<SearchSuggestionsBuilder.Component> componentProvider;

  private Provider<SearchSuggestionsView> viewProvider;

  private Provider<SearchSuggestionsInteractor> interactorProvider;

  /**
   * Kept after construction because inject reads the search input stream, controller, sources
   * cache and listener from it on each call.
   */
  private final SearchSuggestionsBuilder.ParentComponent parentComponent;

  /**
   * Backed by the view provider, so the presenter handed to the interactor is the same view
   * instance supplied to the builder.
   */
  private Provider<SearchSuggestionsInteractor.SearchSuggestionsPresenter> presenter$streaming_releaseProvider;

  private Provider<SearchSuggestionsMutableViewModel> viewModel$streaming_releaseProvider;

  private Provider<SearchSuggestionsInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<SearchSuggestionsRouter> router$streaming_releaseProvider;

  /**
   * Private, so instances come only from builder().build(), after all four arguments have passed
   * their non-null checks.
   */
  private DaggerSearchSuggestionsBuilder_Component(SearchSuggestionsBuilder.ParentComponent parentComponentParam, SearchSuggestionsInteractor interactorParam, SearchSuggestionsView viewParam, ScreenStack screenStackParam) {
    this.parentComponent = parentComponentParam;
    initialize(parentComponentParam, interactorParam, viewParam, screenStackParam);
  }

  public static SearchSuggestionsBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final SearchSuggestionsBuilder.ParentComponent parentComponentParam,
      final SearchSuggestionsInteractor interactorParam,
      final SearchSuggestionsView viewParam, final ScreenStack screenStackParam) {
    this.viewProvider = InstanceFactory.create(viewParam);
    // The raw cast reuses the view provider as a presenter provider, and DoubleCheck caches the
    // value it returns on the first get.
    this.presenter$streaming_releaseProvider = DoubleCheck
        .provider((Provider) viewProvider);
    // DoubleCheck makes the view model a per-component singleton: the first get calls the module
    // factory, and later gets return that same object.
    this.viewModel$streaming_releaseProvider = DoubleCheck
        .provider(SearchSuggestionsBuilder_Module_ViewModel$streaming_releaseFactory.create());
    this.trackingInterface$streaming_releaseProvider = DoubleCheck
        .provider(SearchSuggestionsBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // Must run before the router provider is built, because the router factory takes
    // componentProvider as an argument.
    this.componentProvider = InstanceFactory.create((SearchSuggestionsBuilder.Component) this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // The router factory reads the component, the view and the interactor lazily, and DoubleCheck
    // keeps the first router it builds.
    this.router$streaming_releaseProvider = DoubleCheck
        .provider(SearchSuggestionsBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(SearchSuggestionsInteractor interactor) {
    injectSearchSuggestionsInteractor(interactor);
  }

  @Override
  public SearchSuggestionsRouter searchsuggestionsRouter() {
    return router$streaming_releaseProvider.get();
  }

  private SearchSuggestionsInteractor injectSearchSuggestionsInteractor(
      SearchSuggestionsInteractor instance) {
    // Sets the presenter through the library's Interactor injector and then through this package's
    // injector; both calls get the same cached view.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    SearchSuggestionsInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // Each call asks the parent again, and a null answer throws NullPointerException with the
    // quoted message instead of storing null.
    SearchSuggestionsInteractor_MembersInjector.injectSearchInputStream(instance, Preconditions.checkNotNull(parentComponent.searchInputStream(), "Cannot return null from a non-@Nullable component method"));
    SearchSuggestionsInteractor_MembersInjector.injectSearchSuggestionsController(instance, Preconditions.checkNotNull(parentComponent.searchSuggestionsController(), "Cannot return null from a non-@Nullable component method"));
    SearchSuggestionsInteractor_MembersInjector.injectStreamingSourcesCache(instance, Preconditions.checkNotNull(parentComponent.streamingSourcesCache(), "Cannot return null from a non-@Nullable component method"));
    SearchSuggestionsInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    SearchSuggestionsInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    SearchSuggestionsInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.searchSuggestionsListener(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each setter rejects null right away, so a missing value can only come from a setter that was
   * never called.
   */
  private static final class Builder implements SearchSuggestionsBuilder.Component.Builder {
    private SearchSuggestionsInteractor interactor;

    private SearchSuggestionsView view;

    private ScreenStack screenStack;

    private SearchSuggestionsBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(SearchSuggestionsInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(SearchSuggestionsView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder parentComponent(SearchSuggestionsBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public SearchSuggestionsBuilder.Component build() {
      // checkBuilderRequirement throws IllegalStateException naming the class of the first value
      // that is still unset.
      Preconditions.checkBuilderRequirement(interactor, SearchSuggestionsInteractor.class);
      Preconditions.checkBuilderRequirement(view, SearchSuggestionsView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, SearchSuggestionsBuilder.ParentComponent.class);
      return new DaggerSearchSuggestionsBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }
}
