/*
 * Supplies the tuning activity's listener to its subcomponent, building one TuningListener from
 * the activity passed to the constructor and caching it through the scope.
 */
package com.weltevan.streaming.modules.mobile_streaming

import com.weltevan.streaming.activities.MobileStreamingTuningActivity
import com.weltevan.streaming.modules.tuning.tuning.TuningInteractor
import dagger.Module
import dagger.Provides

@Module
class MobileStreamingTuningActivityModule (
    private val activity: MobileStreamingTuningActivity
) {

    @MobileStreamingTuningActivityScope
    @Provides
    fun tuningListener(): TuningInteractor.Listener {
        return activity.TuningListener()
    }
}
