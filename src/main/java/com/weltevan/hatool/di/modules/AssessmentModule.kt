/*
 * Dagger module that binds UploadResultPresenter to UploadResultPresenterImpl, taking Retrofit and
 * Api from the component's dependencies.
 */
package com.weltevan.hatool.di.modules

import com.weltevan.hatool.presenter.UploadResultPresenter
import com.weltevan.hatool.presenter.UploadResultPresenterImpl
import com.weltevan.toolbox.api.Api
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class AssessmentModule {

    /**
     * Unscoped, so every injection gets a new presenter.
     */
    @Provides
    fun provideUploadResultPresenter(retrofit: Retrofit, api: Api): UploadResultPresenter =
            UploadResultPresenterImpl(retrofit, api)
}
