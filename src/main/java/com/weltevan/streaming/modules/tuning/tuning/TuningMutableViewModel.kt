/*
 * The writable side of TuningViewModel: it sets state, ear, change flag and hints, and releases
 * resources on dispose.
 */
package com.weltevan.streaming.modules.tuning.tuning

interface TuningMutableViewModel : TuningViewModel {
    fun setTuningState(tuningState: TuningState)
    fun setActiveEar(activeEar: TuningEar)
    fun setHasChanges(hasChanges: Boolean)
    fun showHint(hintType: TuningInteractor.HintType)
    fun dispose()
}
