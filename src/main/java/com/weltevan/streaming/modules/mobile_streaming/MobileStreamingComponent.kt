/*
 * Root streaming graph built from MobileStreamingModule; each factory method creates a child
 * subcomponent from the module instance passed to it.
 */
package com.weltevan.streaming.modules.mobile_streaming

import dagger.Component

@MobileStreamingScope
@Component(modules = [MobileStreamingModule::class])
interface MobileStreamingComponent : MobileStreamingDependencies {
    fun activityComponent(activityModule: MobileStreamingActivityModule): MobileStreamingActivityComponent
    fun tuningActivityComponent(module: MobileStreamingTuningActivityModule): MobileStreamingTuningActivityComponent
}
