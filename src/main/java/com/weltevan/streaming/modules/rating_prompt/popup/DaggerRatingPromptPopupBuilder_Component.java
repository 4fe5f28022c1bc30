/*
 * Dagger component that wires up the rating prompt popup. The nested Builder collects the
 * interactor, view, screen stack and parent component, and rejects null or missing values. The
 * constructor then creates every provider once, in initialize. The view object is handed out as
 * the presenter, the component passes itself into the router factory, and the router is memoized.
 * inject fills an interactor's presenter fields and its listener, and the listener is fetched from
 * the parent component each time inject runs.
 */
package com.weltevan.streaming.modules.rating_prompt.popup;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerRatingPromptPopupBuilder_Component implements RatingPromptPopupBuilder.Component {
  // Kept after construction because inject reads the listener from it on every call instead of
  // caching it.
  private final RatingPromptPopupBuilder.ParentComponent parentComponent;

  private Provider<RatingPromptPopupView> viewProvider;

  private Provider<RatingPromptPopupInteractor.RatingPromptPopupPresenter> presenterProvider;

  private Provider<RatingPromptPopupBuilder.Component> componentProvider;

  private Provider<RatingPromptPopupInteractor> interactorProvider;

  private Provider<RatingPromptPopupRouter> routerProvider;

  private DaggerRatingPromptPopupBuilder_Component(RatingPromptPopupBuilder.ParentComponent parentComponent,
      RatingPromptPopupInteractor interactorParam, RatingPromptPopupView viewParam,
      ScreenStack screenStackParam) {
    this.parentComponent = parentComponent;
    initialize(parentComponent, interactorParam, viewParam, screenStackParam);

  }

  public static RatingPromptPopupBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final RatingPromptPopupBuilder.ParentComponent parentComponent,
      final RatingPromptPopupInteractor interactorParam, final RatingPromptPopupView viewParam,
      final ScreenStack screenStackParam) {
    this.viewProvider = InstanceFactory.create(viewParam);
    // The view itself is exposed as the presenter. The raw cast lets a view provider stand where a
    // presenter provider is typed, and DoubleCheck caches the first result.
    this.presenterProvider = DoubleCheck.provider((Provider) viewProvider);
    // The component offers itself as a binding so that the router factory receives this component.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // DoubleCheck makes the router a per-component singleton, so every ratingPromptPopupRouter
    // call after the first returns the same instance.
    this.routerProvider = DoubleCheck.provider((Provider) RatingPromptPopupBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(RatingPromptPopupInteractor interactor) {
    injectRatingPromptPopupInteractor(interactor);
  }

  @Override
  public RatingPromptPopupRouter ratingPromptPopupRouter() {
    return routerProvider.get();
  }

  private RatingPromptPopupInteractor injectRatingPromptPopupInteractor(
      RatingPromptPopupInteractor instance) {
    // The same presenter is set twice: once into the base interactor field through the library
    // injector, and once into this class's own field. Both end up pointing at the view.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // A null listener from the parent component throws here with this message instead of being
    // stored.
    RatingPromptPopupInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.ratingPromptPopupListener(), "Cannot return null from a non-@Nullable component method"));
    RatingPromptPopupInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  private static final class Builder implements RatingPromptPopupBuilder.Component.Builder {
    private RatingPromptPopupInteractor interactor;

    private RatingPromptPopupView view;

    private ScreenStack screenStack;

    private RatingPromptPopupBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(RatingPromptPopupInteractor interactor) {
      // checkNotNull throws on a null argument, so none of the four fields can hold a null that
      // was passed in.
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(RatingPromptPopupView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder parentComponent(RatingPromptPopupBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public RatingPromptPopupBuilder.Component build() {
      // All four values must have been set. A missing one makes build throw before any component
      // is created.
      Preconditions.checkBuilderRequirement(interactor, RatingPromptPopupInteractor.class);
      Preconditions.checkBuilderRequirement(view, RatingPromptPopupView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, RatingPromptPopupBuilder.ParentComponent.class);
      return new DaggerRatingPromptPopupBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }
}
