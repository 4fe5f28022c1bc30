/*
 * Builds onboarding presenters and puts them into the onboarding activity and fragments. The
 * Builder collects the required ActivityModule and AppComponent and an optional OnboardingModule;
 * build() checks them, and initialize() turns them into providers. activity() returns one Activity
 * per component, while every inject call asks the module for new presenters, reading Retrofit and
 * Api from the AppComponent at that moment.
 */
package com.weltevan.soniccloud.internal.di.components;

import android.app.Activity;

import com.weltevan.soniccloud.internal.di.modules.OnboardingModule;
import com.weltevan.soniccloud.internal.di.modules.OnboardingModule_ProvideFBSigninPresenterFactory;
import com.weltevan.soniccloud.internal.di.modules.OnboardingModule_ProvideOnboardingPresenterFactory;
import com.weltevan.soniccloud.internal.di.modules.OnboardingModule_ProvideSigninPresenterFactory;
import com.weltevan.soniccloud.internal.di.modules.OnboardingModule_ProvideSignupPresenterFactory;
import com.weltevan.soniccloud.ui.OnboardingActivity;
import com.weltevan.soniccloud.ui.OnboardingActivity_MembersInjector;
import com.weltevan.soniccloud.ui.OnboardingContentFragment;
import com.weltevan.soniccloud.ui.OnboardingContentFragment_MembersInjector;
import com.weltevan.soniccloud.ui.SigninFragment;
import com.weltevan.soniccloud.ui.SigninFragment_MembersInjector;
import com.weltevan.toolbox.api.Api;
import com.weltevan.toolbox.di.components.AppComponent;
import com.weltevan.toolbox.di.modules.ActivityModule;
import com.weltevan.toolbox.di.modules.ActivityModule_ActivityFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Component for the onboarding screens. Activity comes from ActivityModule; the presenters come from
 * OnboardingModule, built from the Retrofit and Api that AppComponent exposes.
 */
public final class DaggerOnboardingComponent implements OnboardingComponent {
  private OnboardingModule onboardingModule;

  /**
   * DoubleCheck keeps the first Activity the module returns and hands back the same one on later
   * calls.
   */
  private Provider<Activity> activityProvider;

  /**
   * Not cached: every get() asks the AppComponent again.
   */
  private Provider<Retrofit> retrofitProvider;

  private Provider<Api> apiProvider;

  /**
   * Reached only through Builder.build(), after the required parts were checked.
   */
  private DaggerOnboardingComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    // Never null here, since build() creates a default module when none was set.
    this.onboardingModule = builder.onboardingModule;
    this.retrofitProvider = new RetrofitProvider(builder.appComponent);
    this.apiProvider = new ApiProvider(builder.appComponent);
  }

  @Override
  public Activity activity() {
    return activityProvider.get();
  }

  @Override
  public void inject(OnboardingActivity activity) {
    // Builds two presenters per call, each with its own reads of Retrofit and Api; injecting the
    // same activity again builds new ones.
    OnboardingActivity_MembersInjector.injectPresenter(
        activity,
        OnboardingModule_ProvideSignupPresenterFactory.provideInstance(
            onboardingModule, retrofitProvider, apiProvider));
    OnboardingActivity_MembersInjector.injectOnboardingPresenter(
        activity,
        OnboardingModule_ProvideOnboardingPresenterFactory.provideInstance(
            onboardingModule, retrofitProvider, apiProvider));
  }

  @Override
  public void inject(SigninFragment fragment) {
    // Sign-in fragments get a SigninPresenter, a new one on every call.
    SigninFragment_MembersInjector.injectPresenter(
        fragment,
        OnboardingModule_ProvideSigninPresenterFactory.provideInstance(
            onboardingModule, retrofitProvider, apiProvider));
  }

  @Override
  public void inject(OnboardingContentFragment fragment) {
    // The content fragment gets the FB sign-in presenter.
    OnboardingContentFragment_MembersInjector.injectPresenter(
        fragment,
        OnboardingModule_ProvideFBSigninPresenterFactory.provideInstance(
            onboardingModule, retrofitProvider, apiProvider));
  }

  public static final class Builder {
    private OnboardingModule onboardingModule;

    private ActivityModule activityModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Only the onboarding module has a default. A missing activity module or AppComponent fails
     * here with IllegalStateException rather than later, during injection.
     */
    public OnboardingComponent build() {
      if (onboardingModule == null) {
        this.onboardingModule = new OnboardingModule();
      }
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerOnboardingComponent(this);
    }

    public Builder onboardingModule(OnboardingModule onboardingModule) {
      this.onboardingModule = Preconditions.checkNotNull(onboardingModule);
      return this;
    }

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull rejects null at once with a NullPointerException, so the checks in build()
      // only catch setters that were never called.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /** Reads Retrofit from the AppComponent this component depends on. */
  private static class RetrofitProvider implements Provider<Retrofit> {
    private final AppComponent appComponent;

    RetrofitProvider(AppComponent appComponent) {
      // Holds the component, not a Retrofit, so the instance is looked up on each get().
      this.appComponent = appComponent;
    }

    @Override
    public Retrofit get() {
      // A null from the AppComponent becomes a NullPointerException here instead of reaching a
      // presenter.
      return Preconditions.checkNotNull(
          appComponent.retrofit(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /** Reads Api from the AppComponent this component depends on. */
  private static class ApiProvider implements Provider<Api> {
    private final AppComponent appComponent;

    ApiProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Api get() {
      // Same null check as for Retrofit, applied on each read.
      return Preconditions.checkNotNull(
          appComponent.api(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
