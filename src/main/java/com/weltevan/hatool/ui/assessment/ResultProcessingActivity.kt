/*
 * startActivity stores the completion, launches the screen and then calls finishActivityIfNeeded
 * on the starting context. In onCreate the Dagger assessment component injects the presenter. The
 * screen then registers itself as the presenter's UploadView and starts the first upload. The
 * UploadView methods switch the screen between its busy, failed and finished states. The retry
 * button starts another upload on the same presenter.
 */
package com.weltevan.hatool.ui.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.di.components.DaggerAssessmentComponent
import com.weltevan.hatool.presenter.UploadResultPresenter
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.hatool.ui.view.UploadView
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.di.modules.ActivityModule

/**
 * Uploads the collected measurements through the upload presenter while a spinner turns. On
 * success the screen closes and the completion gets true; on failure the error is shown with a
 * button to try again.
 */
class ResultProcessingActivity : HatBaseActivity(), UploadView {

    companion object {
        /**
         * Held statically because a lambda cannot travel in an Intent; the screen reports once
         * and then clears it.
         */
        private var completion: ((Boolean) -> Unit)? = null

        /**
         * A null context falls back to the application.
         */
        fun startActivity(currentContext: Context?, completion: (Boolean) -> Unit) {
            ResultProcessingActivity.completion = completion
            val context = currentContext ?: ToolApplication.app
            val intent = Intent(context, ResultProcessingActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
        }
    }

    // Set by the assessment component's injector.
    lateinit var presenter: UploadResultPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.result_processing_layout)

        // Injection must come before the retry listener and the first upload, which both use the
        // presenter; reading the lateinit field earlier would throw.
        DaggerAssessmentComponent.builder()
            .appComponent(ToolApplication.app.applicationComponent)
            .activityModule(ActivityModule(this))
            .build()
            .inject(this)

        findViewById<Button>(R.id.retryButton).setOnClickListener {
            presenter.uploadResult()
        }

        // The view is set before uploadResult, so the presenter has a screen to report to from the
        // first upload.
        presenter.setUploadView(this)
        presenter.uploadResult()
    }

    // UploadView
    // ==========

    override fun startUpload() {
        // Busy state: spinner and in-progress text are shown, and retry is hidden so a second
        // upload cannot be started meanwhile.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.statusLabel).setText(R.string.result_processing_in_progress)
        findViewById<Button>(R.id.retryButton).visibility = View.GONE
    }

    override fun uploadSuccess() {
        // Taken out and cleared before finish and the call, so the completion runs only once.
        val completion = ResultProcessingActivity.completion
        ResultProcessingActivity.completion = null
        finish()
        completion?.invoke(true)
    }

    /**
     * A failure keeps the screen open and leaves the stored completion in place, so a later
     * successful retry still reports.
     */
    override fun uploadFailed(error: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // The error text fills the format argument of the failed-status string resource.
        findViewById<TextView>(R.id.statusLabel).text = getString(R.string.result_processing_failed, error)
        findViewById<Button>(R.id.retryButton).visibility = View.VISIBLE
    }

    // BaseActivity
    // ============

    override fun getTrackingScreenID(): String? {
        return "hat_result_processing"
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }
}
