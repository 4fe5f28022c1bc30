/*
 * Routes a bottom tab bar built from the injected items, giving each tab its own ScreenStack and
 * child router, and opens or closes one streaming source on top of the selected tab. attachTabs
 * must run first, because it fills the lateinit router and stack lists that selectTab, showSource
 * and handleBackPress index by tab position. Those lists, the view's stacks and items all share
 * one order. selectTab tracks selectedIndex and notifies tab interactors implementing
 * TabBarActionPerforming about deselect, select and reselect. showSource and hideSource keep
 * openStreamingSourceRouter and openedSource in step, so at most one source router is attached.
 */
package com.weltevan.streaming.modules.tab_bar

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.common.RoutingToStreamingSource
import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceBuilder
import com.weltevan.streaming.modules.rating_prompt.root.RatingPromptBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Router
import com.uber.rib.core.ViewRouter
import com.uber.rib.workflow.core.ActionableItem

class TabBarRouter(
    view: TabBarView,
    interactor: TabBarInteractor,
    component: TabBarBuilder.Component,
    private val screenStack: ScreenStack,
    private val items: Array<TabBarItem>,
    private val openStreamingSourceBuilder: OpenStreamingSourceBuilder,
    private val ratingPromptBuilder: RatingPromptBuilder
) : ViewRouter<TabBarView, TabBarInteractor, TabBarBuilder.Component>(view, interactor, component),
    RoutingToStreamingSource {

    /**
     * Fixed positions into items, which selectTab(tab) passes straight through, so the array order
     * must match these values; for example, FAVORITES selects items[2].
     */
    enum class Tab(val index: Int) {
        TODAY(0),
        BROWSE(1),
        FAVORITES(2),
        FEEDBACK(3)
    }


    /**
     * Set by showSource and cleared by hideSource together with the source router; it is null
     * while no source is shown.
     */
    var openedSource: StreamingSource? = null
        private set

    /**
     * Stays null until the first valid selectTab call; after that it is a valid position in items.
     */
    var selectedIndex: Int? = null
        private set

    /**
     * Filled by attachTabs; reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var tabRouters: List<ViewRouter<*,*,*>>
    private lateinit var tabScreenStacks: List<ScreenStack>

    /**
     * Non-null exactly while a source router is attached; showSource checks it to refuse a second
     * source.
     */
    private var openStreamingSourceRouter: Router<*,*>? = null

    /**
     * Forwards the press to the selected tab's own stack and reports it as consumed with true,
     * whatever that stack returns, including when no tab has been selected yet.
     */
    override fun handleBackPress(): Boolean {
        Logger.i(TAG, "Handling back press")
        selectedIndex?.let { index ->
            tabScreenStacks[index].handleBackPress()
        }
        return true
    }

    /**
     * Builds the rating prompt on the router's shared screenStack rather than on a tab stack, and
     * attaches it as a child.
     */
    fun attachRatingPromptObserver() {
        Logger.i(TAG, "Attaching rating prompt observer")
        val router = ratingPromptBuilder.build(screenStack)
        attachChild(router)
    }

    /**
     * For each item, in array order, a fresh stack gets the listener and the item's router is
     * pushed as its root screen without animation. The router is then attached as a child and the
     * stack is registered with the view, whose menu ids depend on this same order.
     */
    fun attachTabs(screenStackListener: ScreenStack.Listener) {
        Logger.i(TAG, "Attaching tabs...")
        val newTabRouters = mutableListOf<ViewRouter<*,*,*>>()
        val newTabScreenStacks = mutableListOf<ScreenStack>()
        items.forEach { item ->
            val screenStack = ScreenStack(view.context)
            screenStack.addListener(screenStackListener)
            val router = item.build(screenStack)
            val screen = ViewRouterScreen(router)
            screenStack.pushScreen(screen, false)
            attachChild(router)
            newTabRouters.add(router)
            newTabScreenStacks.add(screenStack)
            view.add(screenStack = screenStack, title = item.title, icon = item.icon)
        }
        // Assigned only after the loop, so the lists hold every tab at once.
        this.tabRouters = newTabRouters
        this.tabScreenStacks = newTabScreenStacks
        Logger.i(TAG, "Attaching tabs... Done")
    }

    fun selectTab(tab: Tab): ActionableItem? {
        return selectTab(atIndex = tab.index)
    }

    /**
     * Selects or reselects tab with the specified index.
     *
     * @return `null` if invalid index is passed or the tab's interactor is not
     * an actionable item, otherwise the tab's interactor as actionable item
     */
    fun selectTab(atIndex: Int): ActionableItem? {
        Logger.i(TAG, "Selecting tab at index $atIndex...")
        if (0 <= atIndex && atIndex < items.size) {
            if (selectedIndex == null || atIndex != selectedIndex) {
                // Select new tab
                Logger.i(TAG, "Selecting tab at index $atIndex... Selecting new tab")
                // Deselection goes to the previous tab before selectedIndex is overwritten;
                // otherwise the old index would be lost.
                if (selectedIndex != null) {
                    // Had selected different tab before, need to notify it about deselection
                    val interactor = tabRouters[selectedIndex!!].interactor
                    if (interactor is TabBarActionPerforming) {
                        interactor.performDeselectAction()
                    }
                }
                // Set selected tab as active
                this.selectedIndex = atIndex

                // The view swaps the container to this tab's stack and updates the menu without
                // emitting its own selection event.
                view.selectTab(atIndex = atIndex)
                // Notify newly selected tab about selection
                val interactor = tabRouters[atIndex].interactor
                if (interactor is TabBarActionPerforming) {
                    interactor.performSelectAction()
                }
            } else {
                // Reselect tab
                Logger.i(TAG, "Selecting tab at index $atIndex... Tab already selected")
                // Selecting the already selected tab, for example calling selectTab(1) twice,
                // triggers only performReselectAction, with no deselect and no view change.
                val interactor = tabRouters[atIndex].interactor
                if (interactor is TabBarActionPerforming) {
                    interactor.performReselectAction()
                }
            }
            Logger.i(TAG, "Selecting tab at index $atIndex... Done")
            // Notify interested observers about actions performed by the tab
            val interactor = tabRouters[atIndex].interactor
            if (interactor is ActionableItem) {
                return interactor
            } else {
                return null
            }
        } else {
            // Negative or too-large indices change nothing and return null.
            Logger.w(TAG, "Selecting tab at index $atIndex... Skipped: Wrong index")
            return null
        }
    }

    override fun showSource(source: StreamingSource, animateTransition: Boolean, startPlayback: Boolean) {
        Logger.i(TAG, "Showing source $source...")

        // Check that there is no source currently displayed
        if (openStreamingSourceRouter != null) {
            // There is currently a source being displayed
            Logger.i(TAG, "Showing source $source... Skipped: Already shown")
            return
        }

        // Requires a selected tab: the source screen is built on tabScreenStacks[selectedIndex],
        // and selectedIndex!! throws if no tab was ever selected.
        this.openedSource = source
        val router = openStreamingSourceBuilder.build(
            tabScreenStacks[selectedIndex!!],
            source,
            startPlayback,
            animateTransition
        )
        this.openStreamingSourceRouter = router
        attachChild(router)
        Logger.i(TAG, "Showing source $source... Done")
    }

    override fun hideSource() {
        Logger.i(TAG, "Hiding source...")

        // The local copy lets the null check smart-cast the mutable property.
        val router = openStreamingSourceRouter
        if (router == null) {
            Logger.i(TAG, "Hiding source... Skipped: Not shown")
            return
        }

        // Detaches before clearing the fields, so showSource keeps refusing until the child is
        // gone.
        detachChild(router)
        openStreamingSourceRouter = null
        this.openedSource = null
        Logger.i(TAG, "Hiding source... Done")
    }

    companion object {
        const val TAG = "TabBarRouter"
    }
}
