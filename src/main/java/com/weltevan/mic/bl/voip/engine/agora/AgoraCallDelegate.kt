/*
 * Receives lifecycle events for AgoraCall objects, passing the call object itself; unlike the
 * engine listener, connection failure carries no error value.
 */
package com.weltevan.mic.bl.voip.engine.agora

/**
 * The interface implemented the call delegate
 */
interface AgoraCallDelegate {

    fun didUpdate(externalId: String, call: AgoraCall)

    fun didStartConnecting(call: AgoraCall)

    fun didConnect(call: AgoraCall)

    fun didFailToConnect(call: AgoraCall)

    fun didTerminate(call: AgoraCall)

    fun didBecomeActive(call: AgoraCall)

    fun didPutOnHold(call: AgoraCall)

}
