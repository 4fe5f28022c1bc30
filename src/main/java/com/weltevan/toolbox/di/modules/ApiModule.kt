/*
 * Provides the singleton Api by letting the injected Retrofit generate an implementation of the
 * Api interface.
 */
package com.weltevan.toolbox.di.modules

import com.weltevan.toolbox.api.Api
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
class ApiModule {

    @Provides
    @Singleton
    fun provideApi(retrofit: Retrofit): Api {
        return retrofit.create(Api::class.java)
    }

}
