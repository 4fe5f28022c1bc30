/*
 * Assembles the object graph for the all-results search screen from six caller-supplied values and
 * uses it to fill the interactor's fields and hand out a router. The nested Builder collects the
 * values and build() rejects any that is missing. The constructor stores the loader and parent
 * component, then initialize() wraps each value in a provider and chains them into the view-model,
 * tracking and router factories. inject() and searchAllResultsRouter() then read from those
 * providers, so both depend on initialize() having run inside the constructor first.
 */
package com.weltevan.streaming.modules.search.all_results;

import com.weltevan.streaming.bl.search.SourcesPagingLoader;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "ArraysAsListWithZeroOrOneArgument",
        "BadImportOrder",
        "DoubleBraceInitialization",
        "FieldCanBeLocal",
        "FutureReturnValueIgnored",
        "LocalCanBeFinal",
        "MissingOverride",
        "NoFunctionalReturnType",
        "PrivateConstructorForUtilityClass",
        "RedundantSuppression",
        "StaticMethodOnlyUsedInOtherStaticMethod",
        "UseCorrectTypeParameter",
})
public final class DaggerSearchAllResultsBuilder_Component implements SearchAllResultsBuilder.Component {
  // Passed straight into the interactor's two loader fields rather than read through
  // sourcesPagingLoaderProvider, which only feeds the view-model factory.
  private final SourcesPagingLoader sourcesPagingLoader;

  // Kept so that each injection can ask it for the interactor's listener.
  private final SearchAllResultsBuilder.ParentComponent parentComponent;

  private Provider<SearchAllResultsInteractor.SearchAllResultsPresenter> presenter$streaming_releaseProvider;

  private Provider<String> titleProvider;

  private Provider<SourcesPagingLoader> sourcesPagingLoaderProvider;

  private Provider<SearchAllResultsViewModel> viewModel$streaming_releaseProvider;

  private Provider<SearchAllResultsInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<SearchAllResultsBuilder.Component> componentProvider;

  private Provider<SearchAllResultsView> viewProvider;

  private Provider<SearchAllResultsInteractor> interactorProvider;

  private Provider<SearchAllResultsRouter> router$streaming_releaseProvider;

  // Private, so build() is the only way to create an instance. Both fields are assigned before
  // initialize() runs because initialize() passes this to a provider.
  private DaggerSearchAllResultsBuilder_Component(
      SearchAllResultsBuilder.ParentComponent parentComponent, SearchAllResultsInteractor interactor,
      SearchAllResultsView view, ScreenStack screenStack, String title, SourcesPagingLoader sourcesPagingLoader) {
    this.sourcesPagingLoader = sourcesPagingLoader;
    this.parentComponent = parentComponent;
    initialize(parentComponent, interactor, view, screenStack, title, sourcesPagingLoader);

  }

  // Returns a fresh Builder each time, and each Builder yields a separate component with its own
  // cached view model, tracking interface and router.
  public static SearchAllResultsBuilder.Component.Builder builder() {
    return new DaggerSearchAllResultsBuilder_Component.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final SearchAllResultsBuilder.ParentComponent parentComponent,
      final SearchAllResultsInteractor interactor, final SearchAllResultsView view,
      final ScreenStack screenStack, final String title, final SourcesPagingLoader sourcesPagingLoader) {
    this.viewProvider = InstanceFactory.create(view);
    // The presenter provider wraps the view provider through a raw cast, so the presenter given to
    // the interactor is the same view object passed to the builder. DoubleCheck caches the first
    // result for the component's lifetime.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    this.titleProvider = InstanceFactory.create(title);
    this.sourcesPagingLoaderProvider = InstanceFactory.create(sourcesPagingLoader);
    // The title and loader are combined once. Every later get() returns that same view model, so
    // the interactor and anything else using this provider share one instance.
    this.viewModel$streaming_releaseProvider = DoubleCheck.provider(SearchAllResultsBuilder_Module_ViewModel$streaming_releaseFactory.create(titleProvider, sourcesPagingLoaderProvider));
    this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider(SearchAllResultsBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // Hands the router factory this component itself, which is why the component must exist before
    // the router provider is wired.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactor);
    // Declared after the component, view and interactor providers because the factory needs all
    // three. DoubleCheck makes repeated searchAllResultsRouter() calls return one router.
    this.router$streaming_releaseProvider = DoubleCheck.provider(SearchAllResultsBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(SearchAllResultsInteractor interactor) {
    injectSearchAllResultsInteractor(interactor);
  }

  @Override
  public SearchAllResultsRouter searchAllResultsRouter() {
    // The first call builds the router through the module. Later calls return the cached instance.
    return router$streaming_releaseProvider.get();
  }

  private SearchAllResultsInteractor injectSearchAllResultsInteractor(
      SearchAllResultsInteractor instance) {
    // Sets the presenter twice, once on the base Interactor field and once on this class's own
    // field. DoubleCheck gives the same object to both.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    SearchAllResultsInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    SearchAllResultsInteractor_MembersInjector.injectSourcesPagingLoader(instance, sourcesPagingLoader);
    SearchAllResultsInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    SearchAllResultsInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    // The listener is fetched from the parent on every injection and is not cached. A null
    // listener throws NullPointerException with the quoted message before any field after this one
    // is set.
    SearchAllResultsInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.listener(), "Cannot return null from a non-@Nullable component method"));
    // The loader field receives the same loader object as sourcesPagingLoader.
    SearchAllResultsInteractor_MembersInjector.injectLoader(instance, sourcesPagingLoader);
    return instance;
  }

  // Each setter rejects null right away, so a missing value shows up either there or at build()
  // time.
  private static final class Builder implements SearchAllResultsBuilder.Component.Builder {
    private SearchAllResultsInteractor interactor;

    private SearchAllResultsView view;

    private ScreenStack screenStack;

    private String title;

    private SourcesPagingLoader sourcesPagingLoader;

    private SearchAllResultsBuilder.ParentComponent parentComponent;

    @Override
    public DaggerSearchAllResultsBuilder_Component.Builder interactor(
        SearchAllResultsInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public DaggerSearchAllResultsBuilder_Component.Builder view(SearchAllResultsView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DaggerSearchAllResultsBuilder_Component.Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public DaggerSearchAllResultsBuilder_Component.Builder title(String title) {
      this.title = Preconditions.checkNotNull(title);
      return this;
    }

    @Override
    public DaggerSearchAllResultsBuilder_Component.Builder sourcesPagingLoader(
        SourcesPagingLoader sourcesPagingLoader) {
      this.sourcesPagingLoader = Preconditions.checkNotNull(sourcesPagingLoader);
      return this;
    }

    @Override
    public DaggerSearchAllResultsBuilder_Component.Builder parentComponent(
        SearchAllResultsBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    /**
     * Checks the fields in a fixed order and throws on the first one still unset. For example, if
     * only title was never called, the checks pass interactor, view and screenStack and then fail
     * at String.class.
     */
    @Override
    public SearchAllResultsBuilder.Component build() {
      Preconditions.checkBuilderRequirement(interactor, SearchAllResultsInteractor.class);
      Preconditions.checkBuilderRequirement(view, SearchAllResultsView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(title, String.class);
      Preconditions.checkBuilderRequirement(sourcesPagingLoader, SourcesPagingLoader.class);
      Preconditions.checkBuilderRequirement(parentComponent, SearchAllResultsBuilder.ParentComponent.class);
      // screenStack is checked as required and passed to the constructor along with the other five
      // values.
      return new DaggerSearchAllResultsBuilder_Component(parentComponent, interactor, view, screenStack, title, sourcesPagingLoader);
    }
  }
}
