/*
 * Pairs of getters and setters keep the headset and weak-network flags. The remaining methods are
 * call lifecycle hooks that take no parameters and return nothing.
 */
package com.weltevan.toolbox

/**
 * What the rest of the app may ask of the calling client (call audio state and the calls
 * themselves); the app supplies the implementation through ToolApplication.mICInitializer.
 */
abstract class AbstractMICInitializer {

    abstract fun isHeadsetOn(): Boolean

    abstract fun setHeadsetOn(headsetOn: Boolean)

    abstract fun isWeakNetwork(): Boolean

    abstract fun setWeakNetwork(weakNetwork: Boolean)

    abstract fun handleCallStarted()

    abstract fun handleResumeScoFromSpeaker()

    abstract fun handleCallTerminated()

    abstract fun terminateAllCalls()
}
