/*
 * Callback contract through which a VoIP call reports each stage of its lifecycle, from connecting
 * to termination, to a listener.
 */
package com.weltevan.mic.bl.voip.engine.m5t

interface M5TVoipEngineCallDelegate {
    fun didStartConnecting(call: M5TVoipEngineCall)
    /**
     * Only this callback passes an external identifier alongside the call.
     */
    fun didUpdate(externalId: String, call: M5TVoipEngineCall)
    fun didBecomeActive(call: M5TVoipEngineCall)
    fun didConnect(call: M5TVoipEngineCall)
    fun didPutOnHold(call: M5TVoipEngineCall)
    fun didFailToConnect(call: M5TVoipEngineCall)
    fun didTerminate(call: M5TVoipEngineCall)
}
