/*
 * Assembles the profile selector's object graph from a parent component plus the interactor and
 * view handed to the builder. The builder checks that all three were set, and the constructor then
 * wires every provider once in initialize. After that, inject fills an interactor's fields and
 * profileselectorRouter hands out the router. The presenter, view model, tracking interface and
 * router are each created at most once per component through DoubleCheck, while the listener and
 * the ProfilesService written into the interactor are read from the parent on every inject call.
 */
package com.weltevan.streaming.modules.profile_selector;

import com.weltevan.streaming.bl.profiles.ProfilesService;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerProfileSelectorBuilder_Component implements ProfileSelectorBuilder.Component {
  /**
   * Kept because injectProfileSelectorInteractor reads the listener and the ProfilesService
   * straight from the parent rather than through a provider.
   */
  private final ProfileSelectorBuilder.ParentComponent parentComponent;

  private Provider<ProfileSelectorView> viewProvider;

  private Provider<ProfileSelectorInteractor.ProfileSelectorPresenter> presenterProvider;

  private Provider<ProfilesService> profilesServiceProvider;

  private Provider<ProfileSelectorViewModel> viewModelProvider;

  private Provider<ProfileSelectorInteractor.TrackingInterface> trackingInterfaceProvider;

  private Provider<ProfileSelectorBuilder.Component> componentProvider;

  private Provider<ProfileSelectorInteractor> interactorProvider;

  private Provider<ProfileSelectorRouter> routerProvider;

  private DaggerProfileSelectorBuilder_Component(ProfileSelectorBuilder.ParentComponent parentComponentParam, ProfileSelectorInteractor interactorParam,
      ProfileSelectorView viewParam) {
    this.parentComponent = parentComponentParam;
    // Must run inside the constructor: inject and profileselectorRouter both dereference the
    // provider fields, which stay null until initialize sets them.
    initialize(parentComponentParam, interactorParam, viewParam);
  }

  /**
   * Callers must supply interactor, view and parentComponent before build, in any order, or build
   * throws.
   */
  public static ProfileSelectorBuilder.Component.Builder builder() {
    return new DaggerProfileSelectorBuilder_Component.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ProfileSelectorBuilder.ParentComponent parentComponentParam,
      final ProfileSelectorInteractor interactorParam, final ProfileSelectorView viewParam) {
    this.viewProvider = InstanceFactory.create(viewParam);
    // The view itself serves as the presenter
    this.presenterProvider = DoubleCheck.provider((Provider) viewProvider);
    // Defers the parent lookup until the view model factory first asks; since the view model is
    // cached, in practice the service is fetched once per component for it.
    this.profilesServiceProvider = new ProfileSelectorBuilder_ParentComponent_ProfilesServiceProvider(parentComponentParam);
    this.viewModelProvider = DoubleCheck.provider(ProfileSelectorBuilder_Module_ViewModel$streaming_releaseFactory.create(profilesServiceProvider));
    this.trackingInterfaceProvider = DoubleCheck.provider(ProfileSelectorBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // Wraps this very component so the router factory receives the component that created it.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // The router depends on the component, view and interactor; DoubleCheck makes every
    // profileselectorRouter call on one component return the same router.
    this.routerProvider = DoubleCheck.provider(ProfileSelectorBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(ProfileSelectorInteractor interactor) {
    injectProfileSelectorInteractor(interactor);
  }

  @Override
  public ProfileSelectorRouter profileselectorRouter() {
    return routerProvider.get();
  }

  private ProfileSelectorInteractor injectProfileSelectorInteractor(ProfileSelectorInteractor instance) {
    // The presenter is written twice, to the base Interactor field through the library injector
    // and to the subclass field. Both writes get the same object, the view, because
    // presenterProvider is a DoubleCheck around the view provider.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    ProfileSelectorInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // A null listener from the parent raises NullPointerException with this message instead of
    // leaving the field null.
    ProfileSelectorInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.profileSelectorListener(), "Cannot return null from a non-@Nullable component method"));
    ProfileSelectorInteractor_MembersInjector.injectProfilesService(instance, Preconditions.checkNotNull(parentComponent.profilesService(), "Cannot return null from a non-@Nullable component method"));
    // Both come from cached providers, so a second interactor injected by the same component
    // shares this view model and tracking interface.
    ProfileSelectorInteractor_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    ProfileSelectorInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterfaceProvider.get());
    return instance;
  }

  /**
   * Each setter rejects null at once; calling one twice keeps the later value.
   */
  private static final class Builder implements ProfileSelectorBuilder.Component.Builder {
    private ProfileSelectorView view;

    private ProfileSelectorInteractor interactor;

    private ProfileSelectorBuilder.ParentComponent parentComponent;

    @Override
    public DaggerProfileSelectorBuilder_Component.Builder interactor(
        ProfileSelectorInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public DaggerProfileSelectorBuilder_Component.Builder view(ProfileSelectorView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DaggerProfileSelectorBuilder_Component.Builder parentComponent(
        ProfileSelectorBuilder.ParentComponent component) {
      this.parentComponent = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public ProfileSelectorBuilder.Component build() {
      // Checks run interactor, view, then parentComponent, so an IllegalStateException names the
      // first missing one.
      Preconditions.checkBuilderRequirement(interactor, ProfileSelectorInteractor.class);
      Preconditions.checkBuilderRequirement(view, ProfileSelectorView.class);
      Preconditions.checkBuilderRequirement(parentComponent, ProfileSelectorBuilder.ParentComponent.class);
      return new DaggerProfileSelectorBuilder_Component(parentComponent, interactor, view);
    }
  }

  private static class ProfileSelectorBuilder_ParentComponent_ProfilesServiceProvider implements Provider<ProfilesService> {
    private final ProfileSelectorBuilder.ParentComponent parentComponent;

    ProfileSelectorBuilder_ParentComponent_ProfilesServiceProvider(ProfileSelectorBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public ProfilesService get() {
      // Calls the parent afresh on each get; a null result throws NullPointerException.
      return Preconditions.checkNotNull(parentComponent.profilesService(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
