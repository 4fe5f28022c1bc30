/*
 * Dagger component for the assessment results screen. A Builder collects the interactor, view,
 * screen stack and parent component, and build() rejects any that is missing. The constructor
 * wires providers once in initialize(). The view model and router are wrapped in DoubleCheck, so
 * each is created at most once per component. inject() fills an interactor's fields from these
 * providers and from the parent component. assessmentresultsRouter() returns the cached router.
 */
package com.weltevan.streaming.modules.settings.assessment_results;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerAssessmentResultsBuilder_Component implements AssessmentResultsBuilder.Component {
  /**
   * Supplies the listener, hearing profile API client and mobile streaming presenter. Each is
   * fetched again on every inject call rather than cached.
   */
  private final AssessmentResultsBuilder.ParentComponent parentComponent;

  private Provider<AssessmentResultsBuilder.Component> componentProvider;

  private Provider<AssessmentResultsView> viewProvider;

  private Provider<AssessmentResultsInteractor.AssessmentResultsPresenter> presenter$streaming_releaseProvider;

  private Provider<AssessmentResultsMutableViewModel> viewModel$streaming_releaseProvider;

  private Provider<AssessmentResultsInteractor> interactorProvider;

  private Provider<AssessmentResultsRouter> router$streaming_releaseProvider;

  private DaggerAssessmentResultsBuilder_Component(AssessmentResultsBuilder.ParentComponent parentComponent,
      AssessmentResultsInteractor interactorArg, AssessmentResultsView viewArg,
      ScreenStack screenStackArg) {
    this.parentComponent = parentComponent;

    initialize(parentComponent, interactorArg, viewArg, screenStackArg);
  }

  public static AssessmentResultsBuilder.Component.Builder builder() {
    return new Builder();
  }

  private void initialize(final AssessmentResultsBuilder.ParentComponent parentComponent,
      final AssessmentResultsInteractor interactorArg, final AssessmentResultsView viewArg,
      final ScreenStack screenStackArg) {
    // InstanceFactory returns the given view on every get(). The raw Provider cast below lets that
    // view be handed out as the presenter type.
    this.viewProvider = InstanceFactory.create(viewArg);
    // The view also serves as the presenter.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    // Because of DoubleCheck, every interactor injected by this component shares one view model.
    this.viewModel$streaming_releaseProvider = DoubleCheck.provider(AssessmentResultsBuilder_Module_ViewModel$streaming_releaseFactory.create());
    // The component provides itself so the router can receive it. This assignment must come before
    // the router provider below, which keeps the provider references passed to it.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorArg);
    // The router is built on the first assessmentresultsRouter() call and reused after that.
    this.router$streaming_releaseProvider = DoubleCheck.provider(AssessmentResultsBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(AssessmentResultsInteractor interactor) {
    injectAssessmentResultsInteractor(interactor);
  }

  @Override
  public AssessmentResultsRouter assessmentresultsRouter() {
    return router$streaming_releaseProvider.get();
  }

  private AssessmentResultsInteractor injectAssessmentResultsInteractor(
      AssessmentResultsInteractor instance) {
    // Both presenter fields come from one DoubleCheck provider, so they receive the same instance.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    AssessmentResultsInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // A null from any parent component method throws a NullPointerException with the message
    // shown.
    AssessmentResultsInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.assesmentResultsListener(), "Cannot return null from a non-@Nullable component method"));
    AssessmentResultsInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    AssessmentResultsInteractor_MembersInjector.injectHearingProfileApiClient(instance, Preconditions.checkNotNull(parentComponent.hearingProfileApiClient(), "Cannot return null from a non-@Nullable component method"));
    AssessmentResultsInteractor_MembersInjector.injectMobileStreamingPresenter(instance, Preconditions.checkNotNull(parentComponent.mobileStreamingPresenter(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each setter rejects null at once. build() throws an IllegalStateException naming the type of
   * any value whose setter was never called.
   */
  private static final class Builder implements AssessmentResultsBuilder.Component.Builder {
    private AssessmentResultsInteractor interactor;

    private AssessmentResultsView view;

    private ScreenStack screenStack;

    private AssessmentResultsBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(AssessmentResultsInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(AssessmentResultsView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder parentComponent(AssessmentResultsBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public AssessmentResultsBuilder.Component build() {
      Preconditions.checkBuilderRequirement(interactor, AssessmentResultsInteractor.class);
      Preconditions.checkBuilderRequirement(view, AssessmentResultsView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, AssessmentResultsBuilder.ParentComponent.class);
      return new DaggerAssessmentResultsBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }
}
