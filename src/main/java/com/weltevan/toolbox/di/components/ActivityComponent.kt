package com.weltevan.toolbox.di.components

import android.app.Activity
import com.weltevan.toolbox.di.PerActivity
import com.weltevan.toolbox.di.modules.ActivityModule
import dagger.Component

/**
 * A base component upon which fragment's components may depend.  Activity-level components
 * should extend this component.
 *
 * Subtypes of ActivityComponent should be decorated with annotation:
 * [@PerActivity]
 */
@PerActivity
@Component(dependencies = [AppComponent::class], modules = [ActivityModule::class])
interface ActivityComponent {
    //Exposed to sub-graphs.
    fun activity(): Activity?

}
