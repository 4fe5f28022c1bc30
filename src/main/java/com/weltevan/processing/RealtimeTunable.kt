/*
 * Lets a component read and set Double values keyed by a RealtimeTuningMappingParameter.
 */
package com.weltevan.processing

import com.weltevan.processing.tuning.RealtimeTuningMappingParameter

interface RealtimeTunable {
    fun valueForMappingParameter(mappingParameter: RealtimeTuningMappingParameter): Double
    fun setValueForMappingParameter(value: Double, parameter: RealtimeTuningMappingParameter)
}
