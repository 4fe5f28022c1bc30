/*
 * Holds one Otto Bus shared by the whole process.
 */
package com.weltevan.toolbox.util

import com.squareup.otto.Bus

class BusProvider {
    companion object {
        @JvmField val bus: Bus = Bus()

        fun getBus(): Bus {
            return bus
        }
    }
}
