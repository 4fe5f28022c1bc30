/*
 * Drives the tab bar while active: on activation it binds the view model to the presenter,
 * attaches the tabs, selects the first one and subscribes to player state and presenter button
 * streams. Presenter events go to tracking first and then to the router or
 * MobileStreamingPresenter, while player state and screen-stack moves write the two hidden flags
 * on the shared view model. All subscriptions live in one CompositeDisposable, which
 * willResignActive clears along with removing the screen stack listener.
 */
package com.weltevan.streaming.modules.tab_bar

import com.weltevan.streaming.MobileStreamingPresenter
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.streaming.workflows.actionable_items.BrowseActionableItem
import com.weltevan.streaming.workflows.actionable_items.TabBarActionableItem
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import com.uber.rib.core.screenstack.ViewProvider
import com.uber.rib.workflow.core.Step

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class TabBarInteractor : Interactor<TabBarInteractor.TabBarPresenter, TabBarRouter>(), TabBarActionableItem {
    @Inject lateinit var mobileStreamingPresenter: MobileStreamingPresenter
    @Inject lateinit var presenter: TabBarPresenter
    @Inject lateinit var screenStack: ScreenStack
    @Inject lateinit var viewModel: TabBarMutableViewModel
    @Inject lateinit var streamingSourcesCache: StreamingSourcesCache
    @Inject lateinit var streamingPlayer: StreamingPlayer
    @Inject lateinit var trackingInterface: TrackingInterface

    /**
     * clear rather than dispose in willResignActive keeps this container reusable, since adding to
     * a disposed CompositeDisposable disposes the new item immediately.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * One instance is both registered on the screen stack and passed to attachTabs, so removal on
     * resign targets the same object.
     */
    private val screenStackListener = ScreenStackListener()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)
        presenter.setViewModel(viewModel)
        // Registered before tabs are attached and the first tab selected, so screen moves caused
        // by those calls already update tabBarIsHidden.
        screenStack.addListener(screenStackListener)
        router.attachTabs(screenStackListener)
        router.selectTab(0)
        router.attachRatingPromptObserver()
        configureObservers()
        Logger.i(TAG, "Handling did become active... Done")
    }

    override fun willResignActive() {
        compositeDisposable.clear()
        screenStack.listeners.remove(screenStackListener)
        super.willResignActive()
    }

    private fun configureObservers() {
        Logger.i(TAG, "Configuring observers")
        compositeDisposable.addAll(
            streamingPlayer.stateStream()
                .map { it == StreamingPlayerState.Playing }
                .distinctUntilChanged()
                .subscribe { isPlaying ->
                    Logger.i(TAG, "Handling is playing $isPlaying")
                    viewModel.nowPlayingIsHidden = !isPlaying
                },
            presenter.selectedTab().subscribe { index ->
                Logger.i(TAG, "Selecting tab at index $index")
                trackingInterface.selectedTab(index)
                router.selectTab(index)
            },
            presenter.callButtonPressed().subscribe {
                Logger.i(TAG, "Handling call button pressed")
                trackingInterface.callButtonPressed()
                mobileStreamingPresenter.openMobileClient()
            },
            presenter.nowPlayingButtonPressed().subscribe {
                Logger.i(TAG, "Handling now playing button pressed")
                trackingInterface.nowPlayingPressed()
                // With no current source the press is still tracked but nothing is shown.
                val source = streamingPlayer.source ?: return@subscribe
                router.showSource(source)
            }
        )
    }

    override fun selectBrowseTab(): Step<Step.NoValue, BrowseActionableItem> {
        return Step.from(
            Single.defer {
                Logger.i(TAG, "Performing select browse tab step of TabBarActionableItem")
                // The cast throws ClassCastException if the Browse tab's router is not a
                // BrowseActionableItem, which defer turns into a failed Single.
                val item = router.selectTab(TabBarRouter.Tab.BROWSE) as BrowseActionableItem
                Single.just(Step.Data.toActionableItem(item))
            }
        )
    }

    interface TabBarPresenter {

        fun callButtonPressed(): Observable<Any>
        fun nowPlayingButtonPressed(): Observable<Any>
        fun selectedTab(): Observable<Int>

        fun setViewModel(viewModel: TabBarViewModel)

    }

    interface TrackingInterface {

        fun callButtonPressed()
        fun nowPlayingPressed()
        fun selectedTab(atIndex: Int)

    }

    class TrackingInterfaceImpl: TrackingInterface {

        override fun callButtonPressed() {
            TabBarTracking.CallButtonPressed.track()
        }

        override fun nowPlayingPressed() {
            TabBarTracking.NowPlayingPressed.track()
        }

        override fun selectedTab(atIndex: Int) {
            TabBarTracking.SelectedTab(atIndex).track()
        }

    }

    inner class ScreenStackListener: ScreenStack.Listener {

        override fun willMoveToScreen(screen: ViewProvider) {
            // Only ViewRouterScreen screens with hidesTabBar hide the bar; moving to any other
            // screen shows it again.
            val shouldHide = screen is ViewRouterScreen<*> && screen.hidesTabBar
            viewModel.tabBarIsHidden = shouldHide
        }

        override fun didMoveToScreen(screen: ViewProvider) { }

    }

    companion object {

        const val TAG = "TabBarInteractor"

    }

}
