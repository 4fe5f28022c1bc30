/*
 * Resets the synchronizer's reload state by dropping queued completion handlers and clearing the
 * reloading flag.
 */
package com.weltevan.shared.dsp

internal class ReloadDefaultsCleanup(private val synchronizer: DspParametersSynchronizer) : () -> Unit {
    override fun invoke() {
        this.synchronizer.reloadDefaultParametersCompletionHandlers.clear()
        this.synchronizer.isReloadingDefaultParameters = false
    }
}
