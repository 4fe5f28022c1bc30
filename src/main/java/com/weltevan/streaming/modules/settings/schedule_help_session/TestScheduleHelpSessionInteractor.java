/*
 * Builds a ScheduleHelpSessionInteractor for tests by assigning its four dependencies directly,
 * without a component or provider.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session;

import com.weltevan.streaming.bl.uri_opener.UriOpener;

public class TestScheduleHelpSessionInteractor {

    /**
     * Not instantiable; only the static create is meant to be used.
     */
    private TestScheduleHelpSessionInteractor() {
    }

    public static ScheduleHelpSessionInteractor create(
            ScheduleHelpSessionInteractor.ScheduleHelpSessionPresenter presenter,
            ScheduleHelpSessionInteractor.Listener listener,
            ScheduleHelpSessionInteractor.TrackingInterface trackingInterface,
            UriOpener uriOpener
    ) {
        // Only the subclass presenter field is set here. Unlike the component's injection, this
        // leaves the base RIB Interactor's presenter untouched.
        ScheduleHelpSessionInteractor scheduleHelpSessionInteractor =
                new ScheduleHelpSessionInteractor();
        scheduleHelpSessionInteractor.presenter = presenter;
        scheduleHelpSessionInteractor.listener = listener;
        scheduleHelpSessionInteractor.trackingInterface = trackingInterface;
        scheduleHelpSessionInteractor.uriOpener = uriOpener;
        // No null checks are made, so any argument may be left null for a test that does not touch
        // it.
        return scheduleHelpSessionInteractor;
    }
}
