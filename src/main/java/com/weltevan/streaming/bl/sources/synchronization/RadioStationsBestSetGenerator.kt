package com.weltevan.streaming.bl.sources.synchronization

import com.weltevan.streaming.bl.sources.model.RadioStation

/**
 * Defines an object which can determine if best radio stations should update,
 * and cooldown phase after finished updating
 */
interface RadioStationsBestSetGenerator {

    val shouldUpdate: Boolean

    /**
     * In RadioStationsBestSetGeneratorImpl, calling this also restarts the cooldown that
     * shouldUpdate checks.
     */
    fun generateBestSet(radioStations: List<RadioStation>): List<RadioStation>

}
