/*
 * Assembles the subscription settings screen from four inputs: the builder collects the
 * interactor, view, screen stack and parent component, and build() checks that each was set before
 * calling the constructor. The constructor runs initialize() at once, wrapping the inputs in
 * providers, so every provider exists before any other method can be called. The view is served as
 * the presenter through a caching provider. The router is made lazily from this component, the
 * view and the interactor. inject() fills the interactor's fields from that presenter and from
 * three values it asks the parent component for.
 */
package com.weltevan.streaming.modules.settings.account_settings.subscription;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerSubscriptionSettingsBuilder_Component implements SubscriptionSettingsBuilder.Component {
    /**
     * Kept past initialize() because every inject() call asks it again for the listener, presenter
     * and service; nothing from it is cached.
     */
    private final SubscriptionSettingsBuilder.ParentComponent parentComponent;

    /**
     * DoubleCheck keeps the first value it gets, and since it wraps the view's InstanceFactory,
     * every get() returns the same view object.
     */
    private Provider<SubscriptionSettingsInteractor.SubscriptionSettingsPresenter> presenter$streaming_releaseProvider;

    /**
     * Hands this component to the router factory, so the router can later build child screens from
     * it.
     */
    private Provider<SubscriptionSettingsBuilder.Component> componentProvider;

    private Provider<SubscriptionSettingsInteractor> interactorProvider;

    private Provider<SubscriptionSettingsView> viewProvider;

    /**
     * Cached, so the first subscriptionsettingsRouter() call creates the router and later calls
     * return that same object.
     */
    private Provider<SubscriptionSettingsRouter> router$streaming_releaseProvider;

    private DaggerSubscriptionSettingsBuilder_Component(SubscriptionSettingsBuilder.ParentComponent parentComponent, SubscriptionSettingsInteractor interactor, SubscriptionSettingsView view, ScreenStack screenStack) {
        this.parentComponent = parentComponent;
        initialize(parentComponent, interactor, view, screenStack);
    }

    public static SubscriptionSettingsBuilder.Component.Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SubscriptionSettingsBuilder.ParentComponent parentComponent, SubscriptionSettingsInteractor interactor, SubscriptionSettingsView view, ScreenStack screenStack) {

        // Must come before the presenter provider, which wraps this one and would otherwise
        // capture a null field.
        this.viewProvider = InstanceFactory.create(view);
        // The view doubles as the presenter.
        this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);

        this.componentProvider = InstanceFactory.create(this);
        this.interactorProvider = InstanceFactory.create(interactor);
        // Nothing is built here; the factory pulls the component, view and interactor only on the
        // first get(), and DoubleCheck ensures that happens once.
        this.router$streaming_releaseProvider = DoubleCheck.provider(SubscriptionSettingsBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider));
    }

    @Override

    public void inject(SubscriptionSettingsInteractor interactor) {
        // The returned instance is dropped; the fields are set on the caller's object in place.
        injectSubscriptionSettingsInteractor(interactor);
    }

    @Override

    public SubscriptionSettingsRouter subscriptionsettingsRouter() {
        return router$streaming_releaseProvider.get();
    }

    private SubscriptionSettingsInteractor injectSubscriptionSettingsInteractor(SubscriptionSettingsInteractor instance) {
        // Both the base Interactor field and the subclass field receive the presenter, and because
        // its provider caches, both get the same view object.
        Interactor_MembersInjector.injectPresenter(
                instance, presenter$streaming_releaseProvider.get());
        SubscriptionSettingsInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
        // If the parent returns null, checkNotNull throws a NullPointerException here, after both
        // presenter fields were already written, so the interactor is left partly filled.
        SubscriptionSettingsInteractor_MembersInjector.injectListener(
                instance,
                Preconditions.checkNotNull(
                        parentComponent.subscriptionListener(),
                        "Cannot return null from a non-@Nullable component method"));
        SubscriptionSettingsInteractor_MembersInjector.injectMobileStreamingPresenter(
                instance,
                Preconditions.checkNotNull(
                        parentComponent.mobileStreamingPresenter(),
                        "Cannot return null from a non-@Nullable component method"));
        SubscriptionSettingsInteractor_MembersInjector.injectSubscriptionService(
                instance,
                Preconditions.checkNotNull(
                        parentComponent.subscriptionService(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Collects the four inputs through setters in any order; build() enforces that all were given.
     */
    private static final class Builder implements SubscriptionSettingsBuilder.Component.Builder {
        private SubscriptionSettingsInteractor interactor;

        private SubscriptionSettingsView view;

        private ScreenStack screenStack;

        private SubscriptionSettingsBuilder.ParentComponent parentComponent;

        @Override
        public Builder interactor(SubscriptionSettingsInteractor interactor) {
            // Each setter rejects null at once with a NullPointerException instead of waiting for
            // build().
            this.interactor = Preconditions.checkNotNull(interactor);
            return this;
        }

        @Override
        public Builder view(SubscriptionSettingsView view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public Builder screenStack(ScreenStack screenStack) {
            this.screenStack = Preconditions.checkNotNull(screenStack);
            return this;
        }

        @Override
        public Builder parentComponent(SubscriptionSettingsBuilder.ParentComponent parentComponent) {
            this.parentComponent = Preconditions.checkNotNull(parentComponent);
            return this;
        }

        @Override
        public SubscriptionSettingsBuilder.Component build() {
            // checkBuilderRequirement throws IllegalStateException naming the class of the first
            // missing input, so skipping the screenStack call fails just as skipping the view
            // would.
            Preconditions.checkBuilderRequirement(interactor, SubscriptionSettingsInteractor.class);
            Preconditions.checkBuilderRequirement(view, SubscriptionSettingsView.class);
            Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
            Preconditions.checkBuilderRequirement(parentComponent, SubscriptionSettingsBuilder.ParentComponent.class);
            return new DaggerSubscriptionSettingsBuilder_Component(parentComponent, interactor, view, screenStack);
        }
    }
}
