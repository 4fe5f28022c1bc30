/*
 * Assembles the feedback screen's object graph with Dagger. The nested Builder collects five
 * required inputs, build() hands them to the constructor, and initialize() wires providers for the
 * view, presenter, model, tracking interface, interactor, screen stack and router. inject() then
 * fills the interactor's fields from those providers and from the parent component, and
 * feedbackRouter() hands out the router. The constructor calls initialize() last, so every
 * provider exists before either method can be used.
 */
package com.weltevan.streaming.modules.feedback;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFeedbackBuilder_Component implements FeedbackBuilder.Component {
  /**
   * Held as a plain field because injectFeedbackInteractor passes it straight to the interactor
   * without going through a provider.
   */
  private final FeedbackBuilder.FeedbackMode mode;

  /**
   * Queried on every inject call for the feedback service, listener and support request helper;
   * none of these results is cached here.
   */
  private final FeedbackBuilder.ParentComponent parentComponent;

  private Provider<FeedbackView> viewProvider;

  /**
   * Backed by the view itself: this provider memoizes viewProvider, so the presenter given to the
   * interactor is the same FeedbackView instance.
   */
  private Provider<FeedbackInteractor.FeedbackPresenter> presenter$streaming_releaseProvider;

  private Provider<FeedbackModel> feedbackModel$streaming_releaseProvider;

  private Provider<FeedbackInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<FeedbackBuilder.Component> componentProvider;

  private Provider<FeedbackInteractor> interactorProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<FeedbackRouter> router$streaming_releaseProvider;

  private DaggerFeedbackBuilder_Component(
      FeedbackBuilder.ParentComponent parentComponentParam,
      FeedbackInteractor interactorParam,
      FeedbackView viewParam,
      ScreenStack screenStackParam,
      FeedbackBuilder.FeedbackMode modeParam) {
    this.parentComponent = parentComponentParam;
    this.mode = modeParam;
    // Runs after both final fields are set, so all providers exist by the time the constructor
    // returns.
    initialize(parentComponentParam, interactorParam, viewParam, screenStackParam, modeParam);
  }

  public static FeedbackBuilder.Component.Builder builder() {
    return new Builder();
  }

  private void initialize(final FeedbackBuilder.ParentComponent parentComponentParam,
      final FeedbackInteractor interactorParam, final FeedbackView viewParam,
      final ScreenStack screenStackParam, final FeedbackBuilder.FeedbackMode modeParam) {
    this.viewProvider = InstanceFactory.create(viewParam);
    // The raw Provider cast lets the view provider stand in for a presenter provider. DoubleCheck
    // caches the first get(), so later calls return that same object.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    // The model and the tracking interface each come from a shared stateless factory. DoubleCheck
    // caches each one, so every inject on this component receives the same model and tracking
    // object.
    this.feedbackModel$streaming_releaseProvider = DoubleCheck.provider((Provider) FeedbackBuilder_Module_FeedbackModel$streaming_releaseFactory.create());
    this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider((Provider) FeedbackBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // The component provides itself to the router. The reference is only read when the router is
    // first requested, which is after construction.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // The router is built lazily on the first feedbackRouter() call from the component, view,
    // interactor and screen stack. DoubleCheck returns that same router on every later call.
    this.router$streaming_releaseProvider = DoubleCheck.provider((Provider) FeedbackBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider, screenStackProvider));
  }

  @Override
  public void inject(FeedbackInteractor interactor) {
    injectFeedbackInteractor(interactor);
  }

  @Override
  public FeedbackRouter feedbackRouter() {
    return router$streaming_releaseProvider.get();
  }

  private FeedbackInteractor injectFeedbackInteractor(FeedbackInteractor instance) {
    // The presenter is written twice, once to the base Interactor field and once to
    // FeedbackInteractor's own field; both receive the same cached view object.
    Interactor_MembersInjector.<FeedbackInteractor.FeedbackPresenter>injectPresenter(instance, presenter$streaming_releaseProvider.get());
    FeedbackInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // Parent component results are checked on each inject. A null service, listener or helper
    // throws NullPointerException with the message shown.
    FeedbackInteractor_MembersInjector.injectFeedbackService(instance, Preconditions.checkNotNull(parentComponent.feedbackService(), "Cannot return null from a non-@Nullable component method"));
    FeedbackInteractor_MembersInjector.injectFeedbackModel(instance, feedbackModel$streaming_releaseProvider.get());
    FeedbackInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    FeedbackInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.feedbackListener(), "Cannot return null from a non-@Nullable component method"));
    FeedbackInteractor_MembersInjector.injectMode(instance, mode);
    FeedbackInteractor_MembersInjector.injectSupportRequestHelper(instance, Preconditions.checkNotNull(parentComponent.supportRequestHelper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private static final class Builder implements FeedbackBuilder.Component.Builder {
    private FeedbackInteractor interactor;

    private FeedbackView view;

    private ScreenStack screenStack;

    private FeedbackBuilder.FeedbackMode mode;

    private FeedbackBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(FeedbackInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(FeedbackView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder mode(FeedbackBuilder.FeedbackMode mode) {
      this.mode = Preconditions.checkNotNull(mode);
      return this;
    }

    @Override
    public Builder parentComponent(FeedbackBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public FeedbackBuilder.Component build() {
      // Any required input that was never set makes build() throw IllegalStateException naming the
      // missing type. The setters already reject null, so an unset field is the only way to fail
      // here.
      Preconditions.checkBuilderRequirement(interactor, FeedbackInteractor.class);
      Preconditions.checkBuilderRequirement(view, FeedbackView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(mode, FeedbackBuilder.FeedbackMode.class);
      Preconditions.checkBuilderRequirement(parentComponent, FeedbackBuilder.ParentComponent.class);
      return new DaggerFeedbackBuilder_Component(parentComponent, interactor, view, screenStack, mode);
    }
  }
}
