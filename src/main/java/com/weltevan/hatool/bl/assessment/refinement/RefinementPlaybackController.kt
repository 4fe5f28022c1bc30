/*
 * Plays refinement channels and passes an optional ErrorClosure to the play completion. The end of
 * playback is reported through a separately registered finished handler.
 */
package com.weltevan.hatool.bl.assessment.refinement

import com.weltevan.hatool.bl.assessment.refinement.playback.ErrorClosure

interface RefinementPlaybackController {
    var currentChannel: RefinementChannel?
    val isPlaybackStarted: Boolean

    fun pause()
    fun play(channel: RefinementChannel, completion: ((ErrorClosure?) -> Unit)? = null)
    fun resume()
    fun setPlaybackFinishedHandler(handler: (() -> Unit)? = null)
    fun stop()
}
