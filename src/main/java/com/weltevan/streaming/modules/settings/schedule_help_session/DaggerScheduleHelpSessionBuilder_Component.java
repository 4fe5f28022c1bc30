/*
 * Wires one schedule-help-session unit from four instances supplied through the nested Builder: an
 * interactor, a view, a screen stack and a parent component. build() checks that all four are set,
 * and the constructor stores the parent and then fills the provider fields in initialize().
 * Providers wrapped in DoubleCheck keep the first object they produce, so the presenter, tracking
 * interface and router are each created at most once per component. inject() gives the interactor
 * its fields. The listener and URI opener come from the parent component, and the other fields
 * come from the providers.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerScheduleHelpSessionBuilder_Component implements ScheduleHelpSessionBuilder.Component {
  /**
   * Holds this component itself, so the router factory can hand the component to the router it
   * creates.
   */
  private Provider<ScheduleHelpSessionBuilder.Component> componentProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<ScheduleHelpSessionView> viewProvider;

  /**
   * The view cast to the presenter type and cached, so both presenter injections in
   * injectScheduleHelpSessionInteractor receive the same object.
   */
  private Provider<ScheduleHelpSessionInteractor.ScheduleHelpSessionPresenter> presenter$streaming_releaseProvider;

  private Provider<ScheduleHelpSessionInteractor> interactorProvider;

  private Provider<ScheduleHelpSessionRouter> router$streaming_releaseProvider;

  private Provider<ScheduleHelpSessionInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  /**
   * Read on each injection for the listener and URI opener, which are not cached in providers
   * here.
   */
  private final ScheduleHelpSessionBuilder.ParentComponent parentComponent;

  private DaggerScheduleHelpSessionBuilder_Component(
      ScheduleHelpSessionBuilder.ParentComponent parentComponentParam,
      ScheduleHelpSessionInteractor interactorParam,
      ScheduleHelpSessionView viewParam,
      ScreenStack screenStackParam) {
    this.parentComponent = parentComponentParam;
    // The parent must be assigned before or alongside initialize, because injection reads it later
    // rather than through a provider.
    initialize(parentComponentParam, interactorParam, viewParam, screenStackParam);
  }

  /**
   * Entry point: callers must set all four inputs on the returned builder before build(), or
   * build() throws.
   */
  public static ScheduleHelpSessionBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ScheduleHelpSessionBuilder.ParentComponent parentComponentParam,
      final ScheduleHelpSessionInteractor interactorParam,
      final ScheduleHelpSessionView viewParam,
      final ScreenStack screenStackParam) {
    // InstanceFactory providers return the exact instance passed in on every get().
    this.viewProvider = InstanceFactory.create(viewParam);
    // The view is bound as the presenter.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    // Cached, so every interactor injected by this component shares one tracking interface from
    // the Module factory.
    this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider(ScheduleHelpSessionBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    this.componentProvider = InstanceFactory.create(this);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // DoubleCheck makes repeated scheduleHelpSessionRouter() calls return the first router built,
    // not a new one each time.
    this.router$streaming_releaseProvider = DoubleCheck.provider(ScheduleHelpSessionBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, screenStackProvider, interactorProvider));
  }

  @Override
  public void inject(ScheduleHelpSessionInteractor interactor) {
    injectScheduleHelpSessionInteractor(interactor);
  }

  @Override
  public ScheduleHelpSessionRouter scheduleHelpSessionRouter() {
    // The first call builds the router from the component, view, screen stack and interactor;
    // later calls return that same router.
    return router$streaming_releaseProvider.get();
  }

  private ScheduleHelpSessionInteractor injectScheduleHelpSessionInteractor(
      ScheduleHelpSessionInteractor instance) {
    // Sets the presenter field held by the RIB base Interactor.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // Sets the subclass's own presenter field; both fields get the same cached view.
    ScheduleHelpSessionInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // A null listener from the parent fails here with a NullPointerException carrying this
    // message, and the interactor is left partly injected.
    ScheduleHelpSessionInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.scheduleHelpSessionListener(), "Cannot return null from a non-@Nullable component method"));
    ScheduleHelpSessionInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    ScheduleHelpSessionInteractor_MembersInjector.injectUriOpener(instance, Preconditions.checkNotNull(parentComponent.uriOpener(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private static final class Builder implements ScheduleHelpSessionBuilder.Component.Builder {
    private ScheduleHelpSessionInteractor interactor;

    private ScheduleHelpSessionView view;

    private ScreenStack screenStack;

    private ScheduleHelpSessionBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(ScheduleHelpSessionInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(ScheduleHelpSessionView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder parentComponent(ScheduleHelpSessionBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public ScheduleHelpSessionBuilder.Component build() {
      // Each missing input raises IllegalStateException naming its class. The checks run in this
      // order, so the interactor is reported first when several are missing.
      Preconditions.checkBuilderRequirement(interactor, ScheduleHelpSessionInteractor.class);
      Preconditions.checkBuilderRequirement(view, ScheduleHelpSessionView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, ScheduleHelpSessionBuilder.ParentComponent.class);
      // The argument order differs from the setters: the parent comes first, matching the private
      // constructor.
      return new DaggerScheduleHelpSessionBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }
}
