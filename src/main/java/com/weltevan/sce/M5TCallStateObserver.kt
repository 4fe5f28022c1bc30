package com.weltevan.sce

/**
 * The three overloads share one name and Kotlin picks one by parameter list. The two incoming-call
 * variants differ only by the trailing callerAOR.
 */
interface M5TCallStateObserver {

    /**
     * Application handler for new incoming calls
     *
     * @param handler Application handler
     * @param callKey Session identifier
     * @param callID  ID of the call
     */
    fun applicationHandler(handler: M5TApplicationHandlerWrapper, callKey: Int, callID: String)

    /**
     * Application handler for state changes
     *
     * @param handler  Application handler
     * @param newState Call state
     * @param callKey  Session identifier
     */
    fun applicationHandler(handler: M5TApplicationHandlerWrapper, newState: M5TCallState, callKey: Int)

    /**
     * Application handler for new incoming calls
     *
     * @param handler   Application handler
     * @param callKey   Session identifier
     * @param callID    Call identifier
     * @param callerAOR Address of record of the caller
     */
    fun applicationHandler(handler: M5TApplicationHandlerWrapper, callKey: Int, callID: String, callerAOR: String)
}
