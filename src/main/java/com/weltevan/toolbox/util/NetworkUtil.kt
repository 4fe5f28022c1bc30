/*
 * Answers connectivity questions through the application context. getNetworkInfo reads the active
 * network from ConnectivityManager, and the availability and type queries build on it, treating a
 * missing network or a failed lookup as no network.
 */
package com.weltevan.toolbox.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.weltevan.toolbox.ToolApplication

object NetworkUtil {
    const val TAG = "NetworkUtil"

    fun isNetworkAvailable(): Boolean {
        val networkInfo: NetworkInfo? = getNetworkInfo()
        // A null NetworkInfo, from no active network or a failed lookup, counts as unavailable.
        return networkInfo?.isConnected ?: false
    }

    private fun getNetworkInfo(): NetworkInfo? {
        val connMgr: ConnectivityManager = ToolApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = try {
            connMgr.activeNetworkInfo
        } catch (e: Exception) {
            null
        }
        return networkInfo
    }

    fun getNetworkType(): String {
        val networkInfo: NetworkInfo? = getNetworkInfo()
        // Type names come from NetworkInfo, such as WIFI or MOBILE; with no network an empty name
        // is returned.
        val curNetType = networkInfo?.typeName ?: ""
        Logger.d(TAG, "Current Network Type: $curNetType")
        return curNetType
    }

    fun fetchSSIDInfo(): String {
        val wifiManager = ToolApplication.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Returns the whole WifiInfo description from toString, not only the SSID.
        return wifiManager.connectionInfo.toString()
    }
}
