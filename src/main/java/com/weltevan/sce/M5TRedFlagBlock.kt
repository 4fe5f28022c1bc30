/*
 * Callback contract for reporting an M5TRedFlag together with an integer error code.
 */
package com.weltevan.sce

interface M5TRedFlagBlock {

    fun onRedFlagHandler(flag: M5TRedFlag, errorCode: Int)
}
