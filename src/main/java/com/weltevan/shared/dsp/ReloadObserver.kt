/*
 * Drains the synchronizer's queue of pending reload completion handlers when a reload stream ends.
 * Each handler gets an error on failure or null on success. Items and the subscription are
 * ignored, and only the terminal event matters.
 */
package com.weltevan.shared.dsp

import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerError
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerErrorEnum
import com.weltevan.shared.dsp.model.CoreDspParametersSet
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ReloadObserver(private val synchronizer: DspParametersSynchronizer) : Observer<CoreDspParametersSet> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: CoreDspParametersSet) {

    }

    override fun onError(e: Throwable) {
        Logger.e("DspParametersSynchronizer", "Reloading DSP parameters... Failed with error: ${e.message}")
        synchronizer.reloadAllParametersCompletionHandlers.forEach {
            it.invoke(DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.UNKNOWN, e.message ?: ""))
        }
        // Clearing the queue and resetting the reloading flag after the handlers run lets the next
        // reload start with fresh handlers instead of notifying these again.
        synchronizer.reloadAllParametersCompletionHandlers.clear()
        synchronizer.isReloadingAllParameters = false
    }

    override fun onComplete() {
        Logger.d("DspParametersSynchronizer", "Reloading DSP parameters... Done ${synchronizer.reloadAllParametersCompletionHandlers.size}")
        synchronizer.reloadAllParametersCompletionHandlers.forEach {
            it.invoke(null)
        }
        synchronizer.reloadAllParametersCompletionHandlers.clear()
        synchronizer.isReloadingAllParameters = false
    }
}
