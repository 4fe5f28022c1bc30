/*
 * Maps Android telephony network type codes to four coarse cellular generations. Each generation
 * carries a short label that NetworkStatus.description appends for cellular connections.
 */
package com.weltevan.toolbox.network

import android.telephony.TelephonyManager

enum class CellularType(val value:String) {
    /**
     * The label strings are display text, and TYPE_UNKNOWN shows the generic WWAN label rather
     * than a generation.
     */
    TYPE_UNKNOWN("WWAN"), TYPE_2G("EDGE"), TYPE_3G("3G"), TYPE_4G("LTE");

    companion object {
        /**
         * Groups the TelephonyManager constants by generation. Any code not listed falls to
         * TYPE_UNKNOWN, including NETWORK_TYPE_UNKNOWN and newer types such as NR, so supporting a
         * new radio type means adding its constant to a branch.
         */
        fun initFromType(networkType:Int):CellularType {
            when(networkType) {
                        /* NETWORK_TYPE_GPRS     */ TelephonyManager.NETWORK_TYPE_GPRS,
                /* NETWORK_TYPE_EDGE     */  TelephonyManager.NETWORK_TYPE_EDGE,
                /* NETWORK_TYPE_CDMA     */  TelephonyManager.NETWORK_TYPE_CDMA,
                /* NETWORK_TYPE_1xRTT    */  TelephonyManager.NETWORK_TYPE_1xRTT,
                /* NETWORK_TYPE_IDEN     */  TelephonyManager.NETWORK_TYPE_IDEN
                -> return TYPE_2G

                    /* NETWORK_TYPE_UMTS     */  TelephonyManager.NETWORK_TYPE_UMTS,
                /* NETWORK_TYPE_EVDO_0   */  TelephonyManager.NETWORK_TYPE_EVDO_0,
                /* NETWORK_TYPE_EVDO_A   */  TelephonyManager.NETWORK_TYPE_EVDO_A,
                /* NETWORK_TYPE_HSDPA    */  TelephonyManager.NETWORK_TYPE_HSDPA,
                /* NETWORK_TYPE_HSUPA    */  TelephonyManager.NETWORK_TYPE_HSUPA,
                /* NETWORK_TYPE_HSPA     */  TelephonyManager.NETWORK_TYPE_HSPA,
                /* NETWORK_TYPE_EVDO_B   */  TelephonyManager.NETWORK_TYPE_EVDO_B,
                /* NETWORK_TYPE_EHRPD    */  TelephonyManager.NETWORK_TYPE_EHRPD,
                /* NETWORK_TYPE_HSPAP    */  TelephonyManager.NETWORK_TYPE_HSPAP
                -> return TYPE_3G

                    /* NETWORK_TYPE_LTE      */  TelephonyManager.NETWORK_TYPE_LTE
                -> return TYPE_4G

                    /* NETWORK_TYPE_UNKNOWN  */  else
                -> return TYPE_UNKNOWN
            }
        }
    }
}
