/*
 * Dagger component for the mic screens. Builder collects an ActivityModule and an AppComponent,
 * and optionally a MicModule. build checks them and hands itself to the private constructor, which
 * sets up a cached Activity provider and keeps the MicModule. Each inject method that has work to
 * do sets the target's presenter through the matching MicModule_*Factory proxy, which calls the
 * module method again on every injection. The inject methods for MICTabBarActivity and
 * ContactListActivity have empty bodies.
 */
package com.weltevan.mic.di.components;

import android.app.Activity;

import com.weltevan.mic.di.modules.MicModule;
import com.weltevan.mic.di.modules.MicModule_ProvideContactPresenterFactory;
import com.weltevan.mic.di.modules.MicModule_ProvideHistoryPresenterFactory;
import com.weltevan.mic.di.modules.MicModule_ProvideProfilePresenterFactory;
import com.weltevan.mic.di.modules.MicModule_ProvideVoicemailPresenterFactory;
import com.weltevan.mic.ui.MICTabBarActivity;
import com.weltevan.mic.ui.contact.ContactFragment;
import com.weltevan.mic.ui.contact.ContactFragment_MembersInjector;
import com.weltevan.mic.ui.contact.ContactListActivity;
import com.weltevan.mic.ui.history.call.HistoryDataFragment;
import com.weltevan.mic.ui.history.call.HistoryDataFragment_MembersInjector;
import com.weltevan.mic.ui.history.voicemail.VoicemailFragment;
import com.weltevan.mic.ui.history.voicemail.VoicemailFragment_MembersInjector;
import com.weltevan.mic.ui.profile.DspSettingsActivity;
import com.weltevan.mic.ui.profile.DspSettingsActivity_MembersInjector;
import com.weltevan.toolbox.di.components.AppComponent;
import com.weltevan.toolbox.di.modules.ActivityModule;
import com.weltevan.toolbox.di.modules.ActivityModule_ActivityFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMicComponent implements MicComponent {
  /**
   * One MicModule shared by all four presenter injections; it is never null here because build
   * supplies a default.
   */
  private MicModule micModule;

  /**
   * Wrapped by DoubleCheck, so the first get() builds the Activity through
   * ActivityModule_ActivityFactory and every later get() on this component returns that same
   * instance.
   */
  private Provider<Activity> activityProvider;

  /**
   * Only reachable through Builder.build, so the builder has already passed its checks.
   */
  private DaggerMicComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(Builder builder) {
    this.activityProvider =
        DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    this.micModule = builder.micModule;
  }

  @Override
  public Activity activity() {
    return activityProvider.get();
  }

  @Override
  public void inject(MICTabBarActivity mICTabBarActivity) {}

  @Override
  public void inject(ContactListActivity contactListActivity) {}

  @Override
  public void inject(ContactFragment contactFragment) {
    injectContactFragment(contactFragment);
  }

  @Override
  public void inject(HistoryDataFragment historyDataFragment) {
    injectHistoryDataFragment(historyDataFragment);
  }

  @Override
  public void inject(VoicemailFragment voicemailFragment) {
    injectVoicemailFragment(voicemailFragment);
  }

  @Override
  public void inject(DspSettingsActivity dspSettingsActivity) {
    injectDspSettingsActivity(dspSettingsActivity);
  }

  /**
   * Each call asks micModule.provideContactPresenter() afresh, so two fragments get the results of
   * two separate calls; a null result throws NullPointerException before the field is set.
   */
  private ContactFragment injectContactFragment(ContactFragment instance) {
    ContactFragment_MembersInjector.injectPresenter(
        instance, MicModule_ProvideContactPresenterFactory.proxyProvideContactPresenter(micModule));
    return instance;
  }

  private HistoryDataFragment injectHistoryDataFragment(HistoryDataFragment instance) {
    HistoryDataFragment_MembersInjector.injectPresenter(
        instance, MicModule_ProvideHistoryPresenterFactory.proxyProvideHistoryPresenter(micModule));
    return instance;
  }

  private VoicemailFragment injectVoicemailFragment(VoicemailFragment instance) {
    VoicemailFragment_MembersInjector.injectPresenter(
        instance,
        MicModule_ProvideVoicemailPresenterFactory.proxyProvideVoicemailPresenter(micModule));
    return instance;
  }

  private DspSettingsActivity injectDspSettingsActivity(DspSettingsActivity instance) {
    DspSettingsActivity_MembersInjector.injectPresenter(
        instance, MicModule_ProvideProfilePresenterFactory.proxyProvideProfilePresenter(micModule));
    return instance;
  }

  /**
   * Each setter rejects null with NullPointerException through Preconditions.checkNotNull. Calling
   * a setter twice keeps the last value.
   */
  public static final class Builder {
    private MicModule micModule;

    private AppComponent appComponent;

    private ActivityModule activityModule;

    private Builder() {}

    /**
     * Checks activityModule first, so with both required modules missing the message names
     * ActivityModule. A missing MicModule is not an error: a new one is stored in the builder, and
     * a second build reuses it.
     */
    public MicComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (micModule == null) {
        this.micModule = new MicModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMicComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder micModule(MicModule micModule) {
      this.micModule = Preconditions.checkNotNull(micModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
