/*
 * Uploads the measurements held by HearingAssessmentDirector's shared result manager and reports
 * start, failure or success to the attached UploadView. setUploadView should come before
 * uploadResult; with no view set, the upload still runs and its outcome is only logged.
 */
package com.weltevan.hatool.presenter

import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.ui.view.UploadView
import com.weltevan.toolbox.api.Api
import com.weltevan.toolbox.util.Logger
import javax.inject.Inject
import retrofit2.Retrofit

class UploadResultPresenterImpl @Inject constructor(val retrofit: Retrofit, val api: Api) : UploadResultPresenter {

    companion object {
        const val TAG = "UploadResult"
    }

    /**
     * Nullable, so that calls made with no view set are skipped instead of failing.
     */
    private var view: UploadView? = null

    override fun setUploadView(view: UploadView) {
        this.view = view
    }

    override fun uploadResult() {

        view?.startUpload()

        // The callback reads view when it fires, so it reaches whichever view is set at that
        // moment.
        HearingAssessmentDirector.sharedInstance.resultManager.uploadMeasurements(retrofit, api, object: UploadResultCallback {

            override fun uploadFailed(error: String) {

                Logger.d(TAG, "Failed to upload measurements: $error")

                view?.uploadFailed(error)
            }

            override fun uploadSuccess() {

                Logger.d(TAG, "Uploaded measurements")

                view?.uploadSuccess()
            }
        })
    }

    interface UploadResultCallback {

        fun uploadSuccess()

        fun uploadFailed(error: String)
    }
}
