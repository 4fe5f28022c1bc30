/*
 * Wires the tell-about-yourself screen's objects together. A Builder collects the interactor,
 * view, screen stack and parent component, and build constructs the component, whose initialize
 * turns these inputs into providers. The view provider also serves as the presenter source, and
 * the router is made from the component, view and interactor. inject fills the interactor's
 * presenter, listener and user meta info client, taking the last two from the parent component.
 * initialize runs in the constructor, before either public method can be called, because both read
 * its providers.
 */
package com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTellAboutYourselfBuilder_Component implements TellAboutYourselfBuilder.Component {
  private Provider<TellAboutYourselfView> viewProvider;

  private Provider<TellAboutYourselfInteractor.TellAboutYourselfPresenter>
      presenter$streaming_releaseProvider;

  private Provider<TellAboutYourselfBuilder.Component> componentProvider;

  private Provider<TellAboutYourselfInteractor> interactorProvider;

  private Provider<TellAboutYourselfRouter> router$streaming_releaseProvider;

  /**
   * Kept after initialize because inject reads the listener and API client from it on every call.
   */
  private final TellAboutYourselfBuilder.ParentComponent parentComponent;

  private DaggerTellAboutYourselfBuilder_Component(
      TellAboutYourselfBuilder.ParentComponent parentComponentParam,
      TellAboutYourselfInteractor interactorParam, TellAboutYourselfView viewParam,
      ScreenStack screenStackParam) {
    this.parentComponent = parentComponentParam;
    initialize(parentComponentParam, interactorParam, viewParam, screenStackParam);
  }

  public static TellAboutYourselfBuilder.Component.Builder builder() {
    return new Builder();
  }

  private void initialize(final TellAboutYourselfBuilder.ParentComponent parentComponentParam,
      final TellAboutYourselfInteractor interactorParam, TellAboutYourselfView viewParam,
      final ScreenStack screenStackParam) {
    this.viewProvider = InstanceFactory.create(viewParam);
    // The raw cast hands out the view object itself as the presenter. DoubleCheck caches the first
    // result, so every presenter lookup in inject returns that same instance.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    // Wraps this component so the router factory can receive the component that builds it.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // DoubleCheck makes one router per component: the first tellAboutYourselfRouter call creates
    // it and later calls return the cached one.
    this.router$streaming_releaseProvider = 
        DoubleCheck.provider(TellAboutYourselfBuilder_Module_Router$streaming_releaseFactory.create(
            componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(TellAboutYourselfInteractor interactor) {
    injectTellAboutYourselfInteractor(interactor);
  }

  @Override
  public TellAboutYourselfRouter tellAboutYourselfRouter() {
    return router$streaming_releaseProvider.get();
  }

  private TellAboutYourselfInteractor injectTellAboutYourselfInteractor(
      TellAboutYourselfInteractor instance) {
    // The presenter is set twice, once on the base interactor's field and once on this
    // interactor's own field. Both get the same cached view instance.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    TellAboutYourselfInteractor_MembersInjector.injectPresenter(instance,
        presenter$streaming_releaseProvider.get());
    // A null from the parent component fails here with a NullPointerException carrying this
    // message, rather than leaving the field null.
    TellAboutYourselfInteractor_MembersInjector.injectListener(instance,
        Preconditions.checkNotNull(parentComponent.tellAboutYourselfListener(),
            "Cannot return null from a non-@Nullable component method"));
    TellAboutYourselfInteractor_MembersInjector.injectUserMetaInfoApiClient(instance,
        Preconditions.checkNotNull(parentComponent.userMetaInfoApiClient(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private static final class Builder implements TellAboutYourselfBuilder.Component.Builder {
    private TellAboutYourselfInteractor interactor;

    private TellAboutYourselfView view;

    private ScreenStack screenStack;

    private TellAboutYourselfBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(TellAboutYourselfInteractor interactor) {
      // Each setter rejects null at once, so a missing value fails where it was passed rather than
      // later in build.
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(TellAboutYourselfView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder parentComponent(TellAboutYourselfBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public TellAboutYourselfBuilder.Component build() {
      // All four inputs are required. build throws an IllegalStateException naming the first type
      // that was never set, checked in this order.
      Preconditions.checkBuilderRequirement(interactor, TellAboutYourselfInteractor.class);
      Preconditions.checkBuilderRequirement(view, TellAboutYourselfView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, TellAboutYourselfBuilder.ParentComponent.class);
      return new DaggerTellAboutYourselfBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }
}
