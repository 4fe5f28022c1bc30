/*
 * Base class for onboarding fragments. It gives typed access to the host activity's dependency
 * component and to the App instance. It also wraps each transition animator so that the bus
 * carries BackEvent(false) when the animation starts and BackEvent(true) when it ends.
 */
package com.weltevan.soniccloud.ui

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import com.weltevan.soniccloud.App
import com.weltevan.soniccloud.event.BackEvent
import com.weltevan.toolbox.BaseFragment
import com.weltevan.toolbox.di.HasComponent
import com.weltevan.toolbox.util.BusProvider

abstract class OnboardingBaseFragment : BaseFragment() {

    /**
     * The host activity must implement HasComponent; Class.cast throws if its component is not an
     * instance of componentType.
     */
    protected fun <C> getComponent(componentType: Class<C>): C {
        return componentType.cast((activity as HasComponent<C>).component)!!
    }

    val application: App
        get() = App.instance

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        var animator: Animator? = null
        try {
            // When nextAnim cannot be loaded, for example when it is 0 because no animation was
            // set, the exception is caught and null is returned.
            animator = AnimatorInflater.loadAnimator(activity, nextAnim)
            // Subscribers get false at the start and true at the end, which brackets the whole
            // transition.
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    BusProvider.bus.post(BackEvent(false))
                }

                override fun onAnimationEnd(animation: Animator) {
                    BusProvider.bus.post(BackEvent(true))
                }
            })
        } catch (e: Exception) {
            // no usable animation resource: run without animation
        }
        return animator
    }
}
