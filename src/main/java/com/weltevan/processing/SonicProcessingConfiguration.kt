/*
 * Holds a process-wide compressorThreshBuffer flag. Each assignment also pushes the value into a
 * Variable, so subscribers to compressorThreshBufferStream see every change.
 */
package com.weltevan.processing

import com.weltevan.toolbox.util.Variable
import io.reactivex.Observable

object SonicProcessingConfiguration {
    private val _compressorThreshBuffer = Variable(true)
    var compressorThreshBuffer: Boolean = true
        set(value) {
            field = value
            _compressorThreshBuffer.set(value)
        }
    val compressorThreshBufferStream: Observable<Boolean>
        get() = _compressorThreshBuffer.asObservable()
}
