/*
 * Handles a help screen with a back action and a schedule action. The view, its presenter and a
 * UriOpener are injected along with a close listener, and all of these lateinit fields must be set
 * before activation. On activation the interactor subscribes to the presenter's back and schedule
 * streams. A back press from either the toolbar or the hardware key asks the listener to close the
 * screen. A schedule press opens a fixed web address through the UriOpener.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session

import android.net.Uri
import com.weltevan.streaming.bl.uri_opener.UriOpener
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ScheduleHelpSessionInteractor :
    Interactor<ScheduleHelpSessionInteractor.ScheduleHelpSessionPresenter, ScheduleHelpSessionRouter>() {

    @Inject
    lateinit var listener: Listener

    @Inject
    lateinit var presenter: ScheduleHelpSessionPresenter

    @Inject
    lateinit var trackingInterface: TrackingInterface

    @Inject
    lateinit var uriOpener: UriOpener

    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        // The base class runs first, so the RIB is fully active before subscriptions start.
        super.didBecomeActive(savedInstanceState)
        configureObservers()
        Logger.i(TAG, "Handling did become active... Done")
    }

    /**
     * Returning true consumes the press, so nothing further handles it, and closing is left to the
     * listener.
     */
    override fun handleBackPress(): Boolean {
        Logger.i(TAG, "Handling hardware back press")
        listener.closeScheduleHelpSession()
        return true
    }

    private fun configureObservers() {
        // Both subscriptions are collected together so they can be disposed as one group.
        compositeDisposable.addAll(
            presenter.backButtonPressed().subscribe {
                Logger.i(TAG, "Handling back button pressed")
                listener.closeScheduleHelpSession()
            },
            presenter.showSchedulePage().subscribe {
                Logger.i(TAG, "Displaying schedule page")
                // The address is parsed again on each press and handed to the opener, which
                // decides how it is shown.
                val uri = Uri.parse("https://support.example/hc/en-us/requests/new")
                uriOpener.openUri(uri)
            }
        )
    }

    /**
     * Each callback fires the matching singleton event from ScheduleHelpSessionTracking.
     */
    internal class TrackingInterfaceImpl : TrackingInterface {
        override fun scheduleOpened() {
            ScheduleHelpSessionTracking.Opened.track()
        }

        override fun scheduleClosed() {
            ScheduleHelpSessionTracking.Closed.track()
        }

        override fun scheduleInitiated() {
            ScheduleHelpSessionTracking.Initiated.track()
        }
    }

    /**
     * Listener interface for events that ScheduleHelpSessionInteractor dispatches.
     */
    interface Listener {
        fun closeScheduleHelpSession()
    }

    /**
     * Presenter interface implemented by this RIB's view.
     */
    interface ScheduleHelpSessionPresenter {
        /**
         * Only the arrival of an item matters, so these streams are typed as Any and their values
         * are ignored.
         */
        fun backButtonPressed(): Observable<Any>
        fun showSchedulePage(): Observable<Any>
    }

    interface TrackingInterface {
        fun scheduleOpened()
        fun scheduleClosed()
        fun scheduleInitiated()
    }

    companion object {
        const val TAG = "ScheduleHelpSessionInteractor"
    }
}
