/*
 * Manages a stack of screen views inside one full-size FrameLayout, plus at most one modal screen
 * laid over it. Pushing and popping update backStack at once, then either swap views directly or
 * queue a PushTransition. Modals use CrossfadeTransition through the same queue, so animations run
 * one at a time in the order they were requested. Each view provider is told when its view
 * appears, is hidden or is removed. Registered listeners hear willMoveToScreen before a move and
 * didMoveToScreen after it. Appearances are reported for tracking only once the container is
 * attached to a window.
 */
package com.weltevan.streaming.ui.screen_stack

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.streaming.ui.screen_stack.transitions.CrossfadeTransition
import com.weltevan.streaming.ui.screen_stack.transitions.PushTransition
import com.weltevan.streaming.ui.screen_stack.transitions.Transition
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.screenstack.ScreenStackBase
import com.uber.rib.core.screenstack.ViewProvider

class ScreenStack(
    context: Context,
    private val trackingInterface: TrackingInterface = TrackingInterfaceImpl()
) : ScreenStackBase {

    companion object {
        const val TAG = "ScreenStack"
    }

    interface TrackingInterface {
        fun trackScreenAppeared(screenId: String)
    }

    class TrackingInterfaceImpl : TrackingInterface {
        override fun trackScreenAppeared(screenId: String) {
            TrackingService.sharedInstance.trackScreenAppearance(screenId)
        }
    }

    interface Listener {
        fun willMoveToScreen(screen: ViewProvider)
        fun didMoveToScreen(screen: ViewProvider)
    }

    /**
     * Every stacked and modal screen view is added to this container, which fills its parent.
     */
    val parentViewGroup: ViewGroup = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * The callback reads backStack, which is declared below this block. This works only because
     * the callback runs at attach time, after construction has finished.
     */
    init {
        // The first screen is tracked here because trackViewAppeared skips while the container has
        // no parent. Nothing is tracked if the back stack is still empty at attach time.
        parentViewGroup.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                backStack.lastOrNull()?.let { trackViewAppeared(it.second) }
            }

            override fun onViewDetachedFromWindow(v: View) {

            }
        })
    }

    /**
     * Throws NoSuchElementException when the back stack is empty, since last() has no element to
     * return; it ignores any modal screen.
     */
    val topmostView: android.view.View
        get() {
            return backStack.last().second
        }

    /**
     * Kept apart from backStack, so a modal does not count towards size() and is never removed by
     * popping.
     */
    private var modallyPresentedScreen: Pair<ViewProvider, View>? = null

    private val backStack: MutableList<Pair<ViewProvider, View>> = mutableListOf()

    /**
     * The head of this list is the running transition; later entries wait until it completes.
     */
    private val transitionsQueue: MutableList<Transition> = mutableListOf()

    internal val listeners: MutableList<Listener> = mutableListOf()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun size(): Int {
        return backStack.size
    }

    override fun pushScreen(viewProvider: ViewProvider) {
        pushScreen(viewProvider, true)
    }

    /**
     * willMoveToScreen fires before the new view is built. backStack is updated right away, so
     * size() already counts the new screen while its animation is still queued.
     */
    override fun pushScreen(viewProvider: ViewProvider, shouldAnimate: Boolean) {
        listeners.forEach { listener -> listener.willMoveToScreen(viewProvider) }
        // On an empty stack both parts are null, so the first push always takes the direct path
        // below.
        val (oldViewProvider, oldView) = backStack.getOrNull(backStack.size - 1) ?: Pair(
            null,
            null
        )
        val newView = viewProvider.buildView(parentViewGroup)
        backStack.add(Pair(viewProvider, newView))
        // A non-null oldView means the pair came from the back stack, so oldViewProvider is set as
        // well when the completion callback runs.
        if (shouldAnimate && oldView != null) {
            val transition =
                PushTransition(parentViewGroup, oldView, newView, Transition.Direction.FORWARD)

            transition.addListener(object : Transition.Listener {
                override fun onTransitionComplete() {
                    oldViewProvider!!.onViewHidden()
                    viewProvider.onViewAppeared()
                    trackViewAppeared(newView)
                    listeners.forEach { listener -> listener.didMoveToScreen(viewProvider) }
                }
            })

            enqueueTransition(transition)
        } else {
            // Direct path: the views are swapped now. Then the hidden provider, the new provider,
            // tracking and listeners are notified, in that order.
            parentViewGroup.removeView(oldView)
            oldViewProvider?.onViewHidden()
            parentViewGroup.addView(newView)
            viewProvider.onViewAppeared()
            trackViewAppeared(newView)
            listeners.forEach { listener -> listener.didMoveToScreen(viewProvider) }
        }
    }

    override fun popScreen() {
        popScreen(true)
    }

    override fun popScreen(shouldAnimate: Boolean) {
        // Targets the entry just below the top; for a stack of size 3 this calls popBackTo(1,
        // shouldAnimate).
        popBackTo(backStack.size - 2, shouldAnimate)
    }

    override fun popBackTo(index: Int, shouldAnimate: Boolean) {
        // A single screen or an empty stack is never popped, so the root stays in place.
        if (backStack.size <= 1) return

        // Here newVisibleScreen is the current top being removed, and oldTopScreen is the entry at
        // index that becomes visible.
        val (newVisibleScreen, newVisibleScreenView) = backStack.last()
        val (oldTopScreen, oldTopScreenView) = backStack[index]

        // Drops every entry above index, top first. For size 4 and index 1, entry 3 (the visible
        // top) is removed without a callback, while entry 2 gets onViewRemoved at once. The top's
        // onViewRemoved waits until its view leaves the container below.
        for (i in backStack.size - 1 downTo index + 1) {
            backStack.removeAt(i).let { if (it.second !== newVisibleScreenView) it.first.onViewRemoved() }
        }

        listeners.forEach { it.willMoveToScreen(oldTopScreen) }

        if (!shouldAnimate) {
            parentViewGroup.removeView(newVisibleScreenView)
            newVisibleScreen.onViewRemoved()
            parentViewGroup.addView(oldTopScreenView)
            oldTopScreen.onViewAppeared()
            trackViewAppeared(oldTopScreenView)
            listeners.forEach { it.didMoveToScreen(oldTopScreen) }
        } else {
            val transition = PushTransition(
                parentViewGroup,
                newVisibleScreenView,
                oldTopScreenView,
                Transition.Direction.BACKWARD
            )
            transition.addListener(object : Transition.Listener {
                override fun onTransitionComplete() {
                    newVisibleScreen.onViewRemoved()
                    oldTopScreen.onViewAppeared()
                    trackViewAppeared(oldTopScreenView)
                    listeners.forEach { it.didMoveToScreen(oldTopScreen) }
                }
            })
            enqueueTransition(transition)
        }
    }

    fun popToRoot(shouldAnimate: Boolean = true) {
        popBackTo(0, shouldAnimate)
    }

    override fun handleBackPress(): Boolean {
        return handleBackPress(true)
    }

    override fun handleBackPress(shouldAnimate: Boolean): Boolean {
        // A modal takes priority over the stack. The back press goes to the provider's onBackPress
        // and is reported as handled; nothing is popped here, so closing is left to that provider.
        if (modallyPresentedScreen != null) {
            modallyPresentedScreen!!.first.onBackPress()
            return true
        }

        if (!backStack.isEmpty()) {
            backStack.last().first.onBackPress()
            return true
        }

        return false
    }

    fun showModalScreen(
        viewProvider: ViewProvider,
        shouldAnimate: Boolean = true,
        completion: (() -> Unit)? = null
    ) {
        // An existing modal is hidden first with the default animation, so its fade-out is queued
        // ahead of the new modal's fade-in.
        if (modallyPresentedScreen != null) {
            hideModalScreen()
        }

        val newView = viewProvider.buildView(parentViewGroup)
        // Set before any animation runs, so a back press during the fade-in already reaches the
        // new modal.
        modallyPresentedScreen = Pair(viewProvider, newView)

        if (shouldAnimate) {
            val transition = CrossfadeTransition(
                parentViewGroup, parentViewGroup, newView, Transition.Direction.FORWARD, true
            )

            transition.addListener(object : Transition.Listener {
                override fun onTransitionComplete() {
                    viewProvider.onViewAppeared()
                    trackViewAppeared(newView)
                    // On both paths, completion runs only after onViewAppeared and tracking.
                    completion?.invoke()
                }
            })

            enqueueTransition(transition)
        } else {
            parentViewGroup.addView(newView)
            viewProvider.onViewAppeared()
            trackViewAppeared(newView)
            completion?.invoke()
        }
    }

    fun hideModalScreen(shouldAnimate: Boolean = true, completion: (() -> Unit)? = null) {
        // Returns without calling completion when no modal is shown.
        val (modalViewProvider, modalView) = modallyPresentedScreen ?: return
        // Cleared before the animation starts, so back presses and a following showModalScreen no
        // longer see the leaving modal.
        modallyPresentedScreen = null

        if (shouldAnimate) {
            val transition = CrossfadeTransition(
                parentViewGroup, modalView, parentViewGroup, Transition.Direction.BACKWARD, true
            )
            transition.addListener(object : Transition.Listener {
                override fun onTransitionComplete() {
                    modalViewProvider.onViewRemoved()
                    completion?.invoke()
                }
            })
            enqueueTransition(transition)
        } else {
            parentViewGroup.removeView(modalView)
            modalViewProvider.onViewRemoved()
            completion?.invoke()
        }
    }

    internal fun trackViewAppeared(view: android.view.View) {
        Logger.d(TAG, "Tracking view appeared...")
        // A detached container means the screen is not on display yet; the attach listener in init
        // reports the top screen later.
        if (parentViewGroup.parent == null) {
            Logger.d(TAG, "Tracking view appeared... Skipped: Not added to window")
            return
        }
        // Only views implementing TrackablePresentable carry a screen id to report.
        if (view !is TrackablePresentable) {
            Logger.d(TAG, "Tracking view appeared... Skipped: View is not trackable")
            return
        }
        trackingInterface.trackScreenAppeared(view.trackingScreenId)
        Logger.d(TAG, "Tracking view appeared... Done: Tracked screen ${view.trackingScreenId}")
    }

    private fun enqueueTransition(transition: Transition) {
        transitionsQueue.add(transition)
        // A size of 1 means nothing else was running, so this transition starts now. Otherwise it
        // waits for the transitions ahead of it.
        if (transitionsQueue.size == 1) {
            dequeueTransition()
        }
    }

    private fun dequeueTransition() {
        // Chains transitions: when the head completes, it removes itself and starts the next one,
        // so at most one animates at a time. An empty queue ends the chain.
        transitionsQueue.firstOrNull()?.let { transition ->
            transition.addListener(
                object : Transition.Listener {
                    override fun onTransitionComplete() {
                        transitionsQueue.remove(transition)
                        dequeueTransition()
                    }
                }
            )
            transition.animate()
        }
    }
}
