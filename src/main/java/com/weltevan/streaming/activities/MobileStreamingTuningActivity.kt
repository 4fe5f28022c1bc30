/*
 * Hosts the tuning flow as a RIB activity. Its root router is built from a tuning component
 * derived from the shared streaming component that MobileStreamingInitializer provides.
 * TuningListener lets the tuning interactor close the activity when tuning ends, and startActivity
 * launches the activity with a plain explicit intent.
 */
package com.weltevan.streaming.activities

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.weltevan.streaming.MobileStreamingInitializer
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingTuningActivityComponent
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingTuningActivityModule
import com.weltevan.streaming.modules.tuning.root.TuningRootBuilder
import com.weltevan.streaming.modules.tuning.tuning.TuningInteractor
import com.uber.rib.core.RibActivity
import com.uber.rib.core.ViewRouter

class MobileStreamingTuningActivity : RibActivity() {

    private var mobileStreamingTuningActivityComponent: MobileStreamingTuningActivityComponent? = null

    override fun createRouter(parentViewGroup: ViewGroup): ViewRouter<*, *, *> {
        // Throws NullPointerException if MobileStreamingInitializer has not created the shared
        // component.
        val mobileStreamingComponent = MobileStreamingInitializer.mobileStreamingComponent!!

        mobileStreamingTuningActivityComponent = mobileStreamingComponent.tuningActivityComponent(
            MobileStreamingTuningActivityModule(this)
        )
        // Non-null here because it was assigned just above.
        mobileStreamingTuningActivityComponent!!.inject(this)

        val tuningRootBuilder = TuningRootBuilder(mobileStreamingTuningActivityComponent!!)
        return tuningRootBuilder.build(parentViewGroup)
    }

    /**
     * Declared as an inner class so that it can call finish on its enclosing activity instance.
     */
    inner class TuningListener : TuningInteractor.Listener {

        override fun tuningDidEnd() {
            finish()
        }
    }

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, MobileStreamingTuningActivity::class.java)
            context.startActivity(intent)
        }
    }
}
