/*
 * Dagger component, scoped per activity, that combines AppComponent's bindings with the activity
 * and assessment modules to inject ResultProcessingActivity.
 */
package com.weltevan.hatool.di.components

import com.weltevan.hatool.di.modules.AssessmentModule
import com.weltevan.hatool.ui.assessment.ResultProcessingActivity
import com.weltevan.toolbox.di.PerActivity
import com.weltevan.toolbox.di.components.ActivityComponent
import com.weltevan.toolbox.di.components.AppComponent
import com.weltevan.toolbox.di.modules.ActivityModule
import dagger.Component

@PerActivity
@Component(
        dependencies = [AppComponent::class],
        modules = [ActivityModule::class, AssessmentModule::class]
)
interface AssessmentComponent : ActivityComponent {

    /**
     * Dagger matches members injection by the declared parameter type, so each activity type needs
     * its own inject method.
     */
    fun inject(activity: ResultProcessingActivity)
}
