/*
 * Drives the feedback screen: on activation it pushes the model and mode to the presenter and
 * subscribes to its send and close streams, turning them into service calls and close requests to
 * the listener. All subscriptions sit in one CompositeDisposable that is cleared when the
 * interactor resigns, so they are remade on each activation. As a workflow item, reportProblem
 * selects the problem entry and waits for a ReportProblem to be sent, while sendProblemLogs files
 * a support request with a problem text. Tab selection and deselection are forwarded to tracking.
 */
package com.weltevan.streaming.modules.feedback

import android.os.Handler
import com.weltevan.streaming.bl.feedback.Feedback
import com.weltevan.streaming.bl.feedback.FeedbackService
import com.weltevan.streaming.bl.feedback.FeedbackTracking
import com.weltevan.streaming.bl.support.SupportRequestHelper
import com.weltevan.streaming.modules.tab_bar.TabBarActionPerforming
import com.weltevan.streaming.workflows.actionable_items.FeedbackActionableItem
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import com.uber.rib.workflow.core.Step
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class FeedbackInteractor : Interactor<FeedbackInteractor.FeedbackPresenter, FeedbackRouter>(),
        TabBarActionPerforming, FeedbackActionableItem {

    companion object {
        const val TAG = "FeedbackInteractor"
    }

    interface TrackingInterface {
        fun opened()
        fun closed()
    }

    class TrackingInterfaceImpl : TrackingInterface {
        override fun opened() {
            FeedbackTracking.Opened.track()
        }

        override fun closed() {
            FeedbackTracking.Closed.track()
        }
    }

    interface FeedbackPresenter {
        fun setFeedbackModel(feedbackModel: FeedbackModel)
        fun setMode(mode: FeedbackBuilder.FeedbackMode)
        fun close(): Observable<Any>
        fun sendFeedback(): Observable<Feedback>
        fun selectItem(item: FeedbackModel.Item)
    }

    interface Listener {
        fun closeFeedback()
    }

    @Inject
    lateinit var presenter: FeedbackPresenter
    @Inject
    lateinit var trackingInterface: TrackingInterface
    @Inject
    lateinit var listener: Listener
    @Inject
    lateinit var feedbackModel: FeedbackModel
    @Inject
    lateinit var mode: FeedbackBuilder.FeedbackMode
    @Inject
    lateinit var feedbackService: FeedbackService
    @Inject
    lateinit var supportRequestHelper: SupportRequestHelper

    private val compositeDisposable = CompositeDisposable()
    /**
     * Null until reportProblem runs; before that, the safe call below drops sent problems instead
     * of forwarding them to a workflow step.
     */
    private var reportProblemSubject: PublishSubject<Step.Data<String, FeedbackActionableItem>>? = null

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active")
        super.didBecomeActive(savedInstanceState)
        configurePresenter()
    }

    override fun willResignActive() {
        super.willResignActive()
        // clear disposes the current subscriptions but keeps the container usable, so the next
        // didBecomeActive can add new ones.
        compositeDisposable.clear()
    }

    private fun configurePresenter() {
        val presenter = presenter

        presenter.setFeedbackModel(feedbackModel)
        presenter.setMode(mode)

        compositeDisposable.addAll(
                presenter.sendFeedback().subscribe { feedback ->
                    Logger.i(TAG, "Sending feedback")
                    feedbackService.sendFeedback(feedback)

                    // A ReportProblem is first emitted to any waiting workflow step, then closing
                    // is posted on a Handler 1000 ms later; every other kind of feedback closes at
                    // once.
                    if (feedback is Feedback.ReportProblem) {
                        reportProblemSubject?.onNext(Step.Data<String, FeedbackActionableItem>(
                                feedback.problem.toString(),
                                this))
                        Handler().postDelayed({ listener.closeFeedback() }, 1000)
                    } else {
                        listener.closeFeedback()
                    }
                },
                presenter.close()
                        .subscribe {
                            Logger.i(TAG, "Closing feedback")
                            listener.closeFeedback()
                        }
        )
    }

    override fun handleBackPress(): Boolean {
        Logger.i(TAG, "Handling back press")
        // The press is always reported as handled, but only FULLSCREEN closes, so in MODAL it is
        // consumed with no effect.
        if (mode == FeedbackBuilder.FeedbackMode.FULLSCREEN) {
            listener.closeFeedback()
        }
        return true
    }

    override fun performSelectAction() {
        Logger.i(TAG, "Performing select action")
        trackingInterface.opened()
    }

    override fun performDeselectAction() {
        Logger.i(TAG, "Performing deselect action")
        trackingInterface.closed()
    }

    override fun reportProblem(): Step<String, FeedbackActionableItem> {
        // A new subject per call replaces any earlier one, so only the most recent reportProblem
        // step receives the next sent problem.
        reportProblemSubject = PublishSubject.create()

        return Step.from(Single.defer {
            Logger.i(TAG, "Performing report problem step of FeedbackActionableItem")
            Single.create<Step.Data<String, FeedbackActionableItem>> { emitter ->
                val problem = feedbackModel.model
                        .first { it.title == "I had a problem" }
                presenter.selectItem(problem as FeedbackModel.Item)
                // The step succeeds with the first value the subject emits, which only the
                // sendFeedback subscription produces; if this subscription is cleared on resign
                // first, the step stays pending.
                compositeDisposable.add(reportProblemSubject!!.subscribe(emitter::onSuccess))
            }
        })
    }

    override fun sendProblemLogs(problem: String): Step<Step.NoValue, FeedbackActionableItem> {
        return Step.from(Single.defer {
            Logger.i(TAG, "Performing send problem logs step of FeedbackActionableItem")
            // Runs at subscription time because of defer; the step then completes with no value
            // and passes this interactor on as the next actionable item.
            supportRequestHelper.createSupportRequest(
                    "Send Logs",
                    "$problem\n\nSending logs to help debug the problem."
            )
            Single.just(Step.Data.toActionableItem<FeedbackActionableItem>(this))
        })
    }
}
