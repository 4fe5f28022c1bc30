/*
 * Names the three connection kinds that NetworkStatus.init maps onto status values, with display
 * text from toString.
 */
package com.weltevan.toolbox.network

class Reachability
{
   enum class Connection {
       None,
       Wifi,
       Cellular;
       override fun toString(): String {
           val value = when(this) {
               Connection.Cellular -> "Cellular"
               Connection.Wifi -> "WiFi"
               Connection.None -> "No Connection"
           }
           return value
       }
   }
}
