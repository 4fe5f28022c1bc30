/*
 * Picks up to ten random radio stations as the best set and enforces a 24-hour cooldown between
 * picks. The time of the last pick is kept in private shared preferences, so the cooldown survives
 * restarts. shouldUpdate compares that time with the current time, and generateBestSet resets it.
 */
package com.weltevan.streaming.bl.sources.synchronization

import android.content.Context
import android.content.SharedPreferences
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.extension.saveLong
import java.util.Date

class RadioStationsBestSetGeneratorImpl : RadioStationsBestSetGenerator {

    companion object {
        private const val PREF_NAME = "RadioStaionBestSetGenerator"
        private const val LAST_UPDATE_TIMESTAMP_KEY = "last_update"
    }

    private val updateCooldown = 86400000L // 24h

    private val numberOfStations = 10

    private val sharedPreferences: SharedPreferences
        get() = ToolApplication.app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Reads 0 when nothing has been stored yet, so shouldUpdate is true on first use.
     */
    private var lastUpdateTimestamp: Long
        get() = sharedPreferences.getLong(LAST_UPDATE_TIMESTAMP_KEY, 0)
        set(value) {
            sharedPreferences.saveLong(LAST_UPDATE_TIMESTAMP_KEY, value)
        }

    override val shouldUpdate: Boolean
        get() {
            val now = Date().time
            return now - lastUpdateTimestamp > updateCooldown
        }

    override fun generateBestSet(radioStations: List<RadioStation>): List<RadioStation> {
        lastUpdateTimestamp = Date().time

        // For example, 4 stations give max 4 and all of them come back shuffled, while 25 stations
        // give 10.
        val max = radioStations.size.coerceAtMost(numberOfStations)
        val randomizedList = radioStations.shuffled()
        return randomizedList.slice(0 until max)
    }
}
