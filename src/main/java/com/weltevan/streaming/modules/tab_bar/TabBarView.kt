/*
 * Hosts the bottom navigation menu and a container that shows the selected tab's screen stack,
 * acting as the presenter for the tab bar interactor. The router calls add for each tab in order
 * and then selectTab. After the second tab an extra mic item sits in the menu, so menu positions
 * differ from tab indices by one, and both the listener and selectTab convert between them. User
 * taps go out through selectedTabSubject, while programmatic selections are muted by a flag.
 * Visibility of the tab bar and the now-playing button follows the view model's streams once
 * setViewModel is called.
 */
package com.weltevan.streaming.modules.tab_bar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jakewharton.rxbinding2.view.RxView
import com.weltevan.streaming.R
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class TabBarView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), TabBarInteractor.TabBarPresenter {

    private lateinit var viewModel: TabBarViewModel

    // A PublishSubject, so subscribers get only taps made after they subscribe, with no replay of
    // the last one.
    private val selectedTabSubject = PublishSubject.create<Int>()

    // Same order as the router's tab lists, so a tab index picks its stack directly.
    private val tabStacks = mutableListOf<ScreenStack>()

    // True only during selectTab's menu update, so the listener does not echo that change back as
    // a user tap.
    private var isSelectingMenuItemProgrammatically = false

    private val compositeDisposable = CompositeDisposable()

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Configure navigation view

        findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .setOnNavigationItemSelectedListener { item ->
                if (!isSelectingMenuItemProgrammatically) {
                    // Menu indices after the second item are shifted by the _Microphone_ (feedback) item
                    val index = findViewById<BottomNavigationView>(R.id.bottom_navigation)
                        .menu.children.indexOf(item)
                    // Maps menu position to tab index: positions 0 and 1 pass through, position 3
                    // becomes tab 2 and position 4 becomes tab 3.
                    val tabIndex = when {
                        index > 1 -> (index - 1)
                        else -> index
                    }
                    selectedTabSubject.onNext(tabIndex)
                }
                // Returning true lets the menu show the item as selected.
                true
            }

        // Configure container

        findViewById<ConstraintLayout>(R.id.bottom_navigation_container)
            .bringChildToFront(
                findViewById<ImageView>(R.id.ivCall))
        // The call button was raised to the front of the container above; a layout pass is
        // requested so the new order takes effect.
        findViewById<ConstraintLayout>(R.id.bottom_navigation_container)
            .requestLayout()
    }

    private fun configureObservers() {
        // Both subscriptions are held in compositeDisposable. With TabBarViewModelImpl the current
        // values are replayed on subscribe, so the initial visibility is applied right away.
        compositeDisposable.addAll(
            viewModel.nowPlayingIsHiddenStream()
                .subscribe { isHidden ->
                    findViewById<ImageView>(R.id.ivNowPlaying)
                        .visibility = if (isHidden) View.GONE else View.VISIBLE
                },
            viewModel.tabBarIsHiddenStream().subscribe { isHidden ->
                if (isHidden) hideTabBar() else showTabBar()
            }
        )
    }

    // The item id is the menu size before insertion. tabStacks keeps call order, so it lines up
    // with the router's tab indices; ids after the mic item are one above their tab index.
    fun add(screenStack: ScreenStack, title: String, icon: Drawable) {
        tabStacks.add(screenStack)
        findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.apply {
            val index = findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.size()
            with(add(Menu.NONE, index, Menu.NONE, title)) {
                setTitle(title)
                setIcon(icon)
                isEnabled = true
            }

            // Insert _Microphone_ (feedback) item after adding second item
            if (findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.size() == 2) {
                findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.add("mic")
            }
        }
    }

    fun selectTab(atIndex: Int) {
        // Out-of-range indices are ignored, including any call made before add.
        if (atIndex in tabStacks.indices) {
            isSelectingMenuItemProgrammatically = true
            // Converts tab index to item id: tab 1 keeps id 1, while tab 2 maps to id 3 as
            // assigned in add.
            findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = if (atIndex > 1) atIndex + 1 else atIndex
            isSelectingMenuItemProgrammatically = false

            // Only one stack's view is in the container at a time; the previous tab's view is
            // removed, not hidden.
            findViewById<FrameLayout>(R.id.container_view).removeAllViews()
            findViewById<FrameLayout>(R.id.container_view)
                .addView(tabStacks[atIndex].parentViewGroup)
        }
    }

    fun hideTabBar() {
        // Copies the current params and drops the bottom margin so content reaches the bottom
        // edge, then hides the bar.
        ConstraintLayout.LayoutParams(findViewById<FrameLayout>(R.id.container_view).layoutParams)
            .apply {
                bottomMargin = 0
                findViewById<FrameLayout>(R.id.container_view).layoutParams = this
            }
        findViewById<ConstraintLayout>(R.id.bottom_navigation_container).visibility = View.GONE
    }

    fun showTabBar() {
        ConstraintLayout.LayoutParams(findViewById<FrameLayout>(R.id.container_view).layoutParams)
            .apply {
                // getDimension returns pixels as a float, and toInt truncates, so the margin
                // equals the bar height in whole pixels.
                bottomMargin = resources.getDimension(R.dimen.tab_bar_height).toInt()
                findViewById<FrameLayout>(R.id.container_view).layoutParams = this
            }
        findViewById<ConstraintLayout>(R.id.bottom_navigation_container).visibility = View.VISIBLE
    }

    // TabBarPresenter implementation

    override fun setViewModel(viewModel: TabBarViewModel) {
        // Must be set before configureObservers, which reads the lateinit viewModel.
        this.viewModel = viewModel
        configureObservers()
    }

    // Each call wraps the button in a fresh click stream.
    override fun nowPlayingButtonPressed(): Observable<Any> =
        RxView.clicks(findViewById<ImageView>(R.id.ivNowPlaying))

    override fun selectedTab(): Observable<Int> = selectedTabSubject

    override fun callButtonPressed(): Observable<Any> =
        RxView.clicks(findViewById<ImageView>(R.id.ivCall))
}
