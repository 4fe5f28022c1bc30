/*
 * Settings that each SCCall is created with, supplied by implementers; most of them may be null.
 */
package com.weltevan.mic.bl.voip

interface SCCallConfiguration {

    fun dspParametersID(): String?
    fun customAorName(): String?
    fun useCallKit(): Boolean
    fun useProximitySensor(): Boolean
    fun extra(): Map<String, Any>?
}
