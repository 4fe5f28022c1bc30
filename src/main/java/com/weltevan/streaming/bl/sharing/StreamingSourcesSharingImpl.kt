/*
 * Runs one share action from start to finish. It shows loading, asks the content generator for the
 * message, hides loading, and passes the message to the presenter's share UI. Each outcome is
 * reported to tracking, to the presenter's feedback and to the log. The collaborators default to
 * implementations built from the activity and the link service, but the constructor can replace
 * them. share returns as soon as generation has started, and the optional completion runs from the
 * nested callbacks after an outcome has been handled.
 */
package com.weltevan.streaming.bl.sharing

import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.util.Logger

internal class StreamingSourcesSharingImpl(
    val activity: MobileStreamingActivity,
    firebaseShareLinkService: FirebaseShareLinkService,
    val trackingInterface: TrackingInterface = TrackingInterfaceImpl(),
    val contentGenerator: StreamingSourcesSharingContentGenerator =
        StreamingSourcesSharingContentGeneratorImpl(activity, firebaseShareLinkService),
    val presenter: StreamingSourcesSharingPresenter = StreamingSourcesSharingPresenterImpl(activity)
) : StreamingSourcesSharing {
    /**
     * sharingStarted is reported before any work begins. After that, each result from content
     * generation or from the share UI triggers one of the other three methods.
     */
    interface TrackingInterface {
        fun sharingStarted()
        fun sharingCancelled()
        fun sharingFinished(withActivity: String, source: StreamingSource)
        fun sharingFailed(withError: String)
    }

    /**
     * Each method creates the matching StreamingSourcesSharingTracking event and calls track on it
     * right away.
     */
    class TrackingInterfaceImpl : TrackingInterface {
        override fun sharingStarted() {
            StreamingSourcesSharingTracking.Started.track()
        }

        override fun sharingCancelled() {
            StreamingSourcesSharingTracking.Cancelled.track()
        }

        override fun sharingFinished(withActivity: String, source: StreamingSource) {
            StreamingSourcesSharingTracking.Finished(withActivity, source).track()
        }

        override fun sharingFailed(withError: String) {
            StreamingSourcesSharingTracking.Failed(withError).track()
        }
    }

    override fun share(streamingSource: StreamingSource, completion: (() -> Unit)?) {
        Logger.i(TAG, "Sharing streaming source: $streamingSource...")

        // Tracking and loading start before generation so the loading state covers the short-link
        // request.
        trackingInterface.sharingStarted()
        presenter.showLoading()

        Logger.i(TAG, "Sharing streaming source: $streamingSource... Generating content")

        // hideLoading runs first on both success and failure, so the loading state is gone before
        // the share UI or the failure feedback appears.
        contentGenerator.prepareContent(streamingSource) { result ->
            presenter.hideLoading()

            result
                .onSuccess { content ->
                    Logger.i(TAG, "Sharing streaming source: $streamingSource... Content generated, sharing source")

                    presenter.shareSource(content.message) { sharingResult ->
                        when (sharingResult) {
                            is StreamingSourcesSharingPresenter.SharingResult.Succeeded -> {
                                // The component name string reported by the presenter is recorded
                                // as the activity that received the share.
                                trackingInterface.sharingFinished(
                                    withActivity = sharingResult.componentName,
                                    source = streamingSource
                                )
                                presenter.showSuccess()
                                Logger.i(TAG, "Sharing streaming source: $streamingSource... Done")
                            }
                            is StreamingSourcesSharingPresenter.SharingResult.Failed -> {
                                trackingInterface.sharingFailed(sharingResult.errorMessage)
                                presenter.showFailure()
                                Logger.e(TAG, "Sharing streaming source: $streamingSource... Failed: ${sharingResult.errorMessage}")
                            }

                            is StreamingSourcesSharingPresenter.SharingResult.Cancelled -> {
                                // A cancellation shows neither success nor failure feedback; it is
                                // only tracked and logged.
                                trackingInterface.sharingCancelled()
                                Logger.i(TAG, "Sharing streaming source: $streamingSource... Cancelled")
                            }
                        }
                        // This runs after whichever of the three outcomes was handled, so the
                        // caller is notified only once feedback and tracking are done.
                        completion?.invoke()
                    }
                }.onFailure { error ->
                    Logger.e(TAG, "Sharing streaming source: $streamingSource... Failed: ${error.message}")
                    // Content generation failed, so the share UI is never opened. A missing error
                    // message falls back to a fixed text for tracking.
                    trackingInterface.sharingFailed(error.message ?: "Failed to generate content")
                    presenter.showFailure()
                    completion?.invoke()
                }
        }

        // This is logged right after generation starts, usually before any of the log lines inside
        // the callbacks.
        Logger.i(TAG, "Sharing streaming source: $streamingSource... Exit")
    }

    companion object {
        const val TAG = "StreamingSourcesSharingImpl"
    }
}
