/*
 * Presenter that loads DSP parameter sets from a cache observer on the IO dispatcher and hands
 * them to a view on the main dispatcher, and deletes a set through the shared synchronizer. Each
 * operation first tells the view it started, then reports success or failure. setProfileView must
 * run before either call, because both lateinit fields are read.
 */
package com.weltevan.mic.ui.profile

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersCacheObserver
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProfilePresenterImpl : ProfilePresenter {
    companion object {
        const val TAG = "ProfilePresenterImpl"
    }

    private lateinit var observer: DspParametersCacheObserver
    lateinit var view: ProfileView

    final override fun setProfileView(view: ProfileView, observer: DspParametersCacheObserver) {
        this.view = view
        this.observer = observer
    }

    final override fun loadProfiles(
        scrollToPosition: Boolean,
        changeDefaultParameters: Boolean,
    ) {
        // The view is told on the caller's thread before the fetch starts, so its loading state
        // appears before any result arrives.
        view.startLoadProfiles(scrollToPosition)

        GlobalScope.launch(Dispatchers.IO) {
            val allParams = observer.getAllParams()

            // This child coroutine switches to Main so the view is only updated on the UI thread.
            launch(Dispatchers.Main) {
                Logger.d(TAG, "Load all params. Done...")
                view.onLoadProfilesSuccess(allParams, scrollToPosition, changeDefaultParameters)
            }
        }
    }

    final override fun deleteProfile(
        dspParametersSet: DspParametersSet,
        parametersID: String
    ) {
        view.startDeleteProfile()
        // The callback picks success or failure by whether error is null; parametersID is passed
        // back only on failure.
        DspService.shared.synchronizer?.delete(dspParametersSet) { error ->
            if (error == null) {
                view.onDeleteProfileSuccess()
            } else {
                view.onDeleteProfileFailed(error, parametersID)
            }
        }
    }
}
