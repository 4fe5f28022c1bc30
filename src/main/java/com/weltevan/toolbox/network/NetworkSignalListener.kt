/*
 * Listens for signal strength changes and converts each one to a dBm reading. It then tells the
 * application's initializer whether that reading counts as weak.
 */
package com.weltevan.toolbox.network

import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.util.Log
import com.weltevan.toolbox.ToolApplication

class NetworkSignalListener:PhoneStateListener() {

    companion object {
        const val TAG = "NetworkSignalListener"
    }


    var dbm : Int=0

    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
        super.onSignalStrengthsChanged(signalStrength)
        if (signalStrength == null) return
        try {
            if (signalStrength.isGsm) {
                // ASU values 0 to 2 and the 99 unknown marker skip the formula. For example, ASU
                // 10 gives 2*10-113 = -93 dBm.
                if (signalStrength.gsmSignalStrength > 2 && signalStrength.gsmSignalStrength != 99) {
                    dbm = 2 * signalStrength.gsmSignalStrength - 113
                } else {
                    // Fall back to the tenth space-separated field of the raw signal description
                    val strength = signalStrength.toString()
                    val parts = strength.split(" ")
                    dbm = parts[9].toInt()
                }
            } else {
                val evdoDbm = signalStrength.evdoDbm
                val cdmaDbm = signalStrength.cdmaDbm
                // Keeps the lower, weaker of the CDMA and EVDO readings.
                dbm = if (cdmaDbm >= evdoDbm) evdoDbm else cdmaDbm
            }
            // Below -109 dBm counts as weak. A parse or index failure in the fallback path is
            // caught below and skips this update.
            ToolApplication.app.mICInitializer.setWeakNetwork(if(dbm < -109) true else false)
        } catch (e:Exception) {
            Log.e(TAG, "onSignalStrengthsChanged failed", e)
        }
    }

}
