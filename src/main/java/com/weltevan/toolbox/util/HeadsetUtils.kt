/*
 * Reports the connected headset as an integer code. AudioManager is asked about a wired headset
 * first, then BluetoothAdapter about a connected headset profile, so a wired headset wins when
 * both are present.
 */
package com.weltevan.toolbox.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager

object HeadsetUtils {
    const val TAG = "HeadsetUtils"

    /**
     * 1: wired headset is connected
     * 2: bluetooth headset is connected
     * -1: bluetooth is not supported
     * -2: no headset
     * */
    fun getHeadsetStatus(context: Context): Int {
        // Stays -1 unless a Bluetooth headset is found, and the check at the end turns a leftover
        // -1 into -2, so -1 comes back only when the device has no Bluetooth adapter.
        var result = -1
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //check normal headset
        if (audioManager.isWiredHeadsetOn) {
            Logger.d(TAG, "headset pull in")
            return 1
        } else {
            Logger.d(TAG, "headset pull out")
        }
        //check bluetooth headset
        val mBluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (mBluetoothAdapter == null) {
            Logger.d(TAG, "bt not supported")
            return -1
        } else if (mBluetoothAdapter?.isEnabled!!) {
            // Every state except STATE_CONNECTED, connecting included, collapses to -1, so a
            // pending connection counts as no headset.
            var headsetState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            headsetState = if (headsetState == BluetoothProfile.STATE_CONNECTED) {
                BluetoothProfile.STATE_CONNECTED
            } else {
                -1
            }
            if (headsetState != -1) {
                Logger.d(TAG, "bt headset pull in")
                result = 2
            } else {
                Logger.d(TAG, "bt headset pull out")
            }
        } else {
            Logger.d(TAG, "bt is disabled")
        }

        if (result == -1) {
            Logger.d(TAG, "no headset")
            result = -2
        }
        return result
    }
}
