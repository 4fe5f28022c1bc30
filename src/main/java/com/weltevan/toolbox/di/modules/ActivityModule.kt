package com.weltevan.toolbox.di.modules

import android.app.Activity
import com.weltevan.toolbox.di.PerActivity
import dagger.Module
import dagger.Provides

/**
 * A module to wrap the Activity state and expose it to the graph.
 */
@Module
class ActivityModule(private val activity: Activity) {

    /**
     * Expose the activity to dependents in the graph.
     */
    @Provides
    @PerActivity
    fun activity(): Activity? {
        // Returns the instance given to the constructor, so each component holds exactly one
        // Activity.
        return activity
    }
}
