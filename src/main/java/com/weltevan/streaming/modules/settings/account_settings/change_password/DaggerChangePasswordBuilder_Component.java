/*
 * Builds the dependency graph for the change-password screen from four values given to its
 * Builder: the parent component, the interactor, the view and a ScreenStack. build() requires all
 * four to be set, and the constructor then wires the providers in initialize. inject(...) fills an
 * existing interactor from those providers and from the parent component. changepasswordRouter()
 * returns a router created at most once per component instance. The interactor is supplied from
 * outside, and the same instance is both injected and handed to the router factory.
 */
package com.weltevan.streaming.modules.settings.account_settings.change_password;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerChangePasswordBuilder_Component implements ChangePasswordBuilder.Component {
  private Provider<ChangePasswordView> viewProvider;

  private Provider<ChangePasswordInteractor.ChangePasswordPresenter> presenterProvider;

  /**
   * Kept as a field because the listener and userApiClient are fetched from it on every inject
   * call rather than cached.
   */
  private final ChangePasswordBuilder.ParentComponent parentComponent;

  private Provider<ChangePasswordBuilder.Component> componentProvider;

  private Provider<ChangePasswordInteractor> interactorProvider;

  private Provider<ChangePasswordRouter> routerProvider;

  private DaggerChangePasswordBuilder_Component(ChangePasswordBuilder.ParentComponent parentComponent,
      ChangePasswordInteractor interactor, ChangePasswordView view, ScreenStack screenStack) {
    this.parentComponent = parentComponent;
    initialize(parentComponent, interactor, view, screenStack);
  }

  public static ChangePasswordBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ChangePasswordBuilder.ParentComponent parentComponent,
      final ChangePasswordInteractor interactor, final ChangePasswordView view,
      final ScreenStack screenStack) {
    this.viewProvider = InstanceFactory.create(view);
    // The view object also serves as the presenter. The view provider is cast and wrapped in
    // DoubleCheck, so presenterProvider yields the same object that was given to view().
    this.presenterProvider = DoubleCheck.provider((Provider) viewProvider);
    // Wraps this component so the router factory receives the graph it belongs to. This line,
    // viewProvider and interactorProvider must all be assigned before routerProvider is built
    // below; otherwise the factory would capture null providers.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create((interactor));

    // DoubleCheck memoizes the router. The first changepasswordRouter() call creates it through
    // the module's static method, and every later call returns that same instance.
    this.routerProvider = DoubleCheck.provider(
        ChangePasswordBuilder_Module_Router$streaming_releaseFactory.create(
            (Provider) componentProvider, (Provider) viewProvider, (Provider) interactorProvider));
  }

  @Override
  public void inject(ChangePasswordInteractor interactor) {
    injectChangePasswordInteractor(interactor);
  }

  @Override
  public ChangePasswordRouter changepasswordRouter() {
    return routerProvider.get();
  }

  private ChangePasswordInteractor injectChangePasswordInteractor(
      ChangePasswordInteractor instance) {
    // Both the base presenter and this interactor's presenter get their value from
    // presenterProvider, which returns the view object each time.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    ChangePasswordInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // If the parent component returns null for the listener or the userApiClient, checkNotNull
    // throws NullPointerException with this message. Injection then stops partway, with the
    // presenter fields already set.
    ChangePasswordInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.changePasswordListener(), "Cannot return null from a non-@Nullable component method"));
    ChangePasswordInteractor_MembersInjector.injectUserApiClient(instance, Preconditions.checkNotNull(parentComponent.userApiClient(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private static final class Builder implements ChangePasswordBuilder.Component.Builder {
    private ChangePasswordBuilder.ParentComponent parentComponent;

    private ChangePasswordInteractor interactor;

    private ChangePasswordView view;

    private ScreenStack screenStack;

    private Builder() {
    }

    @Override
    public DaggerChangePasswordBuilder_Component.Builder interactor(ChangePasswordInteractor interactor) {
      // Each setter rejects null at once, so a bad value is reported at the call that passed it.
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public DaggerChangePasswordBuilder_Component.Builder view(ChangePasswordView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DaggerChangePasswordBuilder_Component.Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public DaggerChangePasswordBuilder_Component.Builder parentComponent(ChangePasswordBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public ChangePasswordBuilder.Component build() {
      // checkBuilderRequirement throws IllegalStateException naming the class of a value that was
      // never set. All four values are mandatory and are checked in this order.
      Preconditions.checkBuilderRequirement(interactor, ChangePasswordInteractor.class);
      Preconditions.checkBuilderRequirement(view, ChangePasswordView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, ChangePasswordBuilder.ParentComponent.class);
      return new DaggerChangePasswordBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }
}
