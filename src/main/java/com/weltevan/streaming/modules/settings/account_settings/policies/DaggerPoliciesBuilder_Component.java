/*
 * Builds the dependency graph for the policies screen from five values given to its Builder: the
 * parent component, interactor, view, ScreenStack and a PolicyType. build() demands all five. The
 * constructor keeps the parent component and the policy as fields and wires the providers in
 * initialize. inject(...) fills an existing interactor, and policiesRouter() returns a router
 * created at most once per component. The same interactor instance is both injected and passed to
 * the router factory.
 */
package com.weltevan.streaming.modules.settings.account_settings.policies;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPoliciesBuilder_Component implements PoliciesBuilder.Component {
  private Provider<PoliciesView> viewProvider;

  private Provider<PoliciesInteractor.PoliciesPresenter> presenterProvider;

  private final PoliciesBuilder.ParentComponent parentComponent;

  /**
   * Held as a plain field rather than a provider, so every inject call writes this same PolicyType
   * into the interactor.
   */
  private final PolicyType policy;

  private Provider<PoliciesBuilder.Component> componentProvider;

  private Provider<PoliciesInteractor> interactorProvider;

  private Provider<PoliciesRouter> routerProvider;

  private DaggerPoliciesBuilder_Component(PoliciesBuilder.ParentComponent parentComponent,
      PoliciesInteractor interactor, PoliciesView view, ScreenStack screenStack,
      PolicyType policy) {
    this.parentComponent = parentComponent;
    this.policy = policy;
    initialize(parentComponent, interactor, view, screenStack, policy);
  }

  public static PoliciesBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final PoliciesBuilder.ParentComponent parentComponent,
      final PoliciesInteractor interactor, final PoliciesView view, final ScreenStack screenStack,
      final PolicyType policy) {
    this.viewProvider = InstanceFactory.create(view);
    // The view object doubles as the presenter. The cast view provider is wrapped in DoubleCheck,
    // so presenterProvider returns whatever was passed to view().
    this.presenterProvider = DoubleCheck.provider((Provider) viewProvider);
    // componentProvider, viewProvider and interactorProvider must all be assigned before
    // routerProvider captures them below; otherwise the factory would hold null providers.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create((interactor));

    // Memoized through DoubleCheck, so repeated policiesRouter() calls return one router, built by
    // PoliciesBuilder.Module's static method.
    this.routerProvider = DoubleCheck.provider(
        PoliciesBuilder_Module_Router$streaming_releaseFactory.create(
            (Provider) componentProvider, (Provider) viewProvider, (Provider) interactorProvider));
  }

  @Override
  public void inject(PoliciesInteractor interactor) {
    injectPoliciesInteractor(interactor);
  }

  @Override
  public PoliciesRouter policiesRouter() {
    return routerProvider.get();
  }

  private PoliciesInteractor injectPoliciesInteractor(PoliciesInteractor instance) {
    // Two presenter fields are set from presenterProvider: the one held by the rib core Interactor
    // base and this interactor's own.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    PoliciesInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // A null policyListener from the parent component throws NullPointerException here, after both
    // presenter fields have already been set.
    PoliciesInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.policyListener(), "Cannot return null from a non-@Nullable component method"));
    // No null check is needed here, because the Builder's policy setter already rejected null.
    PoliciesInteractor_MembersInjector.injectPolicyType(instance, policy);
    return instance;
  }

  private static final class Builder implements PoliciesBuilder.Component.Builder {
    private PoliciesBuilder.ParentComponent parentComponent;

    private PoliciesInteractor interactor;

    private PoliciesView view;

    private ScreenStack screenStack;

    private PolicyType policy;

    private Builder() {
    }

    @Override
    public DaggerPoliciesBuilder_Component.Builder interactor(PoliciesInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public DaggerPoliciesBuilder_Component.Builder view(PoliciesView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DaggerPoliciesBuilder_Component.Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public DaggerPoliciesBuilder_Component.Builder policy(PolicyType policy) {
      // Setters reject null immediately, which is why build() only has to detect values that were
      // never set.
      this.policy = Preconditions.checkNotNull(policy);
      return this;
    }

    @Override
    public DaggerPoliciesBuilder_Component.Builder parentComponent(PoliciesBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public PoliciesBuilder.Component build() {
      // Throws IllegalStateException for the first of the five values left unset, checked in this
      // order.
      Preconditions.checkBuilderRequirement(interactor, PoliciesInteractor.class);
      Preconditions.checkBuilderRequirement(view, PoliciesView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(policy, PolicyType.class);
      Preconditions.checkBuilderRequirement(parentComponent, PoliciesBuilder.ParentComponent.class);
      return new DaggerPoliciesBuilder_Component(parentComponent, interactor, view, screenStack, policy);
    }
  }
}
