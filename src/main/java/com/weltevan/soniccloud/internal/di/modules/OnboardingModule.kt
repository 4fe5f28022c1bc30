/*
 * Binds each of the four onboarding presenter interfaces to its implementation, building each one
 * from the same Retrofit and Api. None of the provider methods carries a scope annotation, so
 * Dagger builds a new presenter for every injection instead of sharing one across screens.
 */
package com.weltevan.soniccloud.internal.di.modules

import com.weltevan.soniccloud.presenter.FBSigninPresenter
import com.weltevan.soniccloud.presenter.FBSigninPresenterImpl
import com.weltevan.soniccloud.presenter.OnboardingPresenter
import com.weltevan.soniccloud.presenter.OnboardingPresenterImpl
import com.weltevan.soniccloud.presenter.SigninPresenter
import com.weltevan.soniccloud.presenter.SigninPresenterImpl
import com.weltevan.soniccloud.presenter.SignupPresenter
import com.weltevan.soniccloud.presenter.SignupPresenterImpl
import com.weltevan.toolbox.api.Api
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class OnboardingModule() {

    /**
     * Unscoped, so two injection sites get separate SignupPresenterImpl objects, and a view set on
     * one is not seen by the other.
     */
    @Provides
    fun provideSignupPresenter(retrofit: Retrofit, api: Api): SignupPresenter {
        return SignupPresenterImpl(retrofit, api)
    }

    @Provides
    fun provideSigninPresenter(retrofit: Retrofit, api: Api): SigninPresenter {
        return SigninPresenterImpl(retrofit, api)
    }

    @Provides
    fun provideFBSigninPresenter(retrofit: Retrofit, api: Api): FBSigninPresenter {
        return FBSigninPresenterImpl(retrofit, api)
    }

    @Provides
    fun provideOnboardingPresenter(retrofit: Retrofit, api: Api): OnboardingPresenter {
        return OnboardingPresenterImpl(retrofit, api)
    }
}
