/*
 * Builds an AssessmentComponent from an ActivityModule and an AppComponent, which are both
 * required, and an AssessmentModule, which is created if none is given. The activity is resolved
 * once and cached for the component's lifetime. Each inject call builds a fresh
 * UploadResultPresenter from the AppComponent's retrofit and api and sets it on the activity.
 */
package com.weltevan.hatool.di.components;

import android.app.Activity;

import com.weltevan.hatool.di.modules.AssessmentModule;
import com.weltevan.hatool.di.modules.AssessmentModule_ProvideUploadResultPresenterFactory;
import com.weltevan.hatool.presenter.UploadResultPresenter;
import com.weltevan.hatool.ui.assessment.ResultProcessingActivity;
import com.weltevan.hatool.ui.assessment.ResultProcessingActivity_MembersInjector;
import com.weltevan.toolbox.di.components.AppComponent;
import com.weltevan.toolbox.di.modules.ActivityModule;
import com.weltevan.toolbox.di.modules.ActivityModule_ActivityFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAssessmentComponent implements AssessmentComponent {
  /**
   * Wrapped in DoubleCheck, so the module is asked for the Activity only once per component.
   */
  private Provider<Activity> activityProvider;

  private AppComponent appComponent;

  private AssessmentModule assessmentModule;

  private DaggerAssessmentComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Nothing is cached here, so every call makes a new presenter. A null retrofit or api fails at
   * this point with the given message.
   */
  private UploadResultPresenter getUploadResultPresenter() {
    return AssessmentModule_ProvideUploadResultPresenterFactory.proxyProvideUploadResultPresenter(assessmentModule, Preconditions.checkNotNull(appComponent.retrofit(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.api(), "Cannot return null from a non-@Nullable component method"));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The provider is built here, but it does not resolve the Activity until activity() is first
    // called.
    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.assessmentModule = builder.assessmentModule;
    this.appComponent = builder.appComponent;
  }

  @Override
  public Activity activity() {
    return activityProvider.get();
  }

  @Override
  public void inject(ResultProcessingActivity activity) {
    injectResultProcessingActivity(activity);
  }

  private ResultProcessingActivity injectResultProcessingActivity(ResultProcessingActivity instance) {
    // Sets the presenter field on the given activity and returns that same instance.
    ResultProcessingActivity_MembersInjector.injectPresenter(instance, getUploadResultPresenter());
    return instance;
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private AssessmentModule assessmentModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Missing required parts fail here rather than later during injection. The order of the checks
     * decides which error a caller sees first.
     */
    public AssessmentComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (assessmentModule == null) {
        this.assessmentModule = new AssessmentModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAssessmentComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // A null argument is rejected right away instead of at build time.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder assessmentModule(AssessmentModule assessmentModule) {
      this.assessmentModule = Preconditions.checkNotNull(assessmentModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
