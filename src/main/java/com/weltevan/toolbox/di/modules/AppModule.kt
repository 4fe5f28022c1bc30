package com.weltevan.toolbox.di.modules

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * A module to wrap the Application state and expose it to the graph.
 */
@Module
class AppModule (private var mApplication: Application) {

    /**
     * Allow the application to be injected.
     */
    @Provides
    @Singleton
    fun provideApplication(): Application? {
        return mApplication
    }

    /**
     * Allow the application context to be injected.
     */
    @Provides
    @Singleton
    fun provideContext(): Context {
        // Application context rather than an Activity, so Singleton holders of it never keep an
        // Activity alive.
        return mApplication.applicationContext
    }
}
