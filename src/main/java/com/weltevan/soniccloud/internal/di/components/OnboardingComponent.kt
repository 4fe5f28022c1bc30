/*
 * Dagger component, scoped per activity, that builds the onboarding presenters from
 * OnboardingModule and activity bindings from ActivityModule. It injects them into the onboarding
 * activity and its sign-in and content fragments. The Retrofit and Api the presenters need must
 * come from ActivityModule or from what AppComponent exposes.
 */
package com.weltevan.soniccloud.internal.di.components

import com.weltevan.soniccloud.internal.di.modules.OnboardingModule
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.soniccloud.ui.OnboardingContentFragment
import com.weltevan.soniccloud.ui.SigninFragment
import com.weltevan.toolbox.di.PerActivity
import com.weltevan.toolbox.di.components.ActivityComponent
import com.weltevan.toolbox.di.components.AppComponent
import com.weltevan.toolbox.di.modules.ActivityModule
import dagger.Component

@PerActivity
@Component(modules = [OnboardingModule::class, ActivityModule::class],
        dependencies = [AppComponent::class])
interface OnboardingComponent: ActivityComponent {
    /**
     * Dagger injects members by the declared type, so a subclass of these screens needs its own
     * overload to have its fields filled.
     */
    fun inject(activity: OnboardingActivity)
    fun inject(fragment: SigninFragment)
    fun inject(fragment: OnboardingContentFragment)
}
