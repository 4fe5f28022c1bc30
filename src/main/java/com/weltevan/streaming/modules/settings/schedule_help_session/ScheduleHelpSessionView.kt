/*
 * The screen's view, inflated from a layout, acts as the interactor's presenter. Toolbar
 * navigation clicks are pushed into a subject and exposed as the back stream, and clicks on the
 * schedule button are exposed through RxBinding. It also reports a fixed screen id for tracking.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding2.view.RxView
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.common.TrackablePresentable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ScheduleHelpSessionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), ScheduleHelpSessionInteractor.ScheduleHelpSessionPresenter,
    TrackablePresentable {

    /**
     * A PublishSubject sends only to current subscribers, so back clicks made before the
     * interactor subscribes are lost.
     */
    private val backButtonPressedSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * Child views exist only once inflation has finished, so the toolbar lookup has to happen here
     * and not in the constructor.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Hook up `back` button
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            backButtonPressedSubject.onNext(Unit)
        }
    }

    override fun showSchedulePage(): Observable<Any> {
        // RxView.clicks installs the button's click listener on subscription, so only the most
        // recent subscriber receives clicks.
        return RxView.clicks(findViewById<Button>(R.id.scheduleButton))
    }

    override fun backButtonPressed(): Observable<Any> {
        return backButtonPressedSubject
    }

    override val trackingScreenId: String get() {
        return "ms_schedule_help_session"
    }
}
