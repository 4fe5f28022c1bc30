/*
 * Declares the Dagger subcomponent for the tuning activity, which injects that activity and is the
 * parent for the tuning root builder and for mobile streaming dependents.
 */
package com.weltevan.streaming.modules.mobile_streaming

import com.weltevan.streaming.activities.MobileStreamingTuningActivity
import com.weltevan.streaming.modules.tuning.root.TuningRootBuilder
import dagger.Subcomponent

@Subcomponent(
    modules = [MobileStreamingTuningActivityModule::class]
)
@MobileStreamingTuningActivityScope
interface MobileStreamingTuningActivityComponent
    : TuningRootBuilder.ParentComponent
    , MobileStreamingDependencies {

    fun inject(activity: MobileStreamingTuningActivity)
}
