package com.weltevan.streaming.modules.tuning.tuning

/**
 * Redeclares the read-only TuningViewModel properties as var, so only holders of this type can
 * change state.
 */
interface TuningMutableViewModel : TuningViewModel {
    override var tuningState: TuningState
    override var activeEar: TuningEar
    override var hasChanges: Boolean
    fun showHint(hintType: TuningInteractor.HintType)
}
