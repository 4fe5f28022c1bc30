/*
 * A writable TuningState. Its set operator stores a float per parameter in the inherited storage.
 */
package com.weltevan.streaming.modules.tuning.tuning

class MutableTuningState() : TuningState() {
    operator fun set(value: Float, parameter: TuningParameter) {
        storage[parameter] = value
    }
}
