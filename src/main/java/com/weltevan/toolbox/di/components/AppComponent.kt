package com.weltevan.toolbox.di.components

import android.app.Application
import android.content.SharedPreferences
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.api.Api
import com.weltevan.toolbox.di.modules.ApiModule
import com.weltevan.toolbox.di.modules.AppModule
import com.weltevan.toolbox.di.modules.NetModule
import dagger.Component
import javax.inject.Singleton
import retrofit2.Retrofit

/**
 * A component whose lifetime is the life of the application.
 */
@Singleton // Constraints this component to one-per-application or unscoped bindings.
@Component(modules = [AppModule::class, NetModule::class, ApiModule::class])
interface AppComponent {

    /**
     * Fills BaseActivity's injected fields from this graph.
     */
    fun inject(activity: BaseActivity?)

    /**
     * Provision methods make these bindings visible to components that depend on this one, such as
     * ActivityComponent.
     */
    fun api(): Api
    fun retrofit(): Retrofit
    fun application(): Application?
    fun sharedPreferences(): SharedPreferences?

}
