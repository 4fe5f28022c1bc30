/*
 * Checks that every key in the mono and stereo lists comes back from init by its name with the
 * same name and signal type, and that no two keys share a sortIndex.
 */
package com.weltevan.processing.dsp

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Sets are stored and sent by key name and read back with init, so every key the app lists must
 * survive name -> init, and the stereo sort order must keep each channel's slot apart.
 */
class DspParametersSetKeyTest {

    @Test
    fun everyListedKeyParsesBackFromItsNameAndSortsApart() {
        val keys = DspParametersSetKey.mono + DspParametersSetKey.stereo
        keys.forEach { key ->
            val parsed = DspParametersSetKey.init(key.name)
            assertEquals(key.name, parsed.name)
            assertEquals(key.signalType, parsed.signalType)
        }
        // If any two keys had the same sortIndex, the set of indices would be smaller than the key
        // list and this equality would fail.
        assertEquals(keys.size, keys.map { it.sortIndex }.toSet().size)
    }
}
