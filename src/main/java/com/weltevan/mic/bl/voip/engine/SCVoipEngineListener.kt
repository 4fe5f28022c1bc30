/*
 * Receives call lifecycle events from a VoIP engine, each naming its call by identifier string;
 * connection failures also carry an engine error.
 */
package com.weltevan.mic.bl.voip.engine

import com.weltevan.mic.bl.voip.SCVoipEngineError

interface SCVoipEngineListener {

    fun didUpdateExternalId(externalId: String, call: String)

    fun didStartConnecting(call: String)

    fun didConnect(call: String)

    fun didFailToConnect(call: String, error: SCVoipEngineError)

    fun didBecomeActive(call: String)

    fun didPutOnHold(call: String)

    fun didTerminate(call: String)

}
