/*
 * Declares the activity-level Dagger subcomponent, which reuses the parent streaming graph's
 * bindings and field-injects MobileStreamingActivity through inject.
 */
package com.weltevan.streaming.modules.mobile_streaming

import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.streaming.modules.root.RootBuilder
import dagger.Subcomponent

@MobileStreamingActivityScope
@Subcomponent(modules = [MobileStreamingActivityModule::class])
interface MobileStreamingActivityComponent : RootBuilder.ParentComponent, MobileStreamingDependencies {
    fun inject(activity: MobileStreamingActivity)
}
