/*
 * Models player states as four singleton objects plus Error, which carries a message; toString
 * yields readable names such as "Error - Unknown".
 */
package com.weltevan.streaming.bl.player

sealed class StreamingPlayerState {
    object Loading : StreamingPlayerState()
    object Playing : StreamingPlayerState()
    object Paused : StreamingPlayerState()
    object Stopped : StreamingPlayerState()
    /**
     * Error is a plain class, so equality is by identity and stateStream's duplicate filter lets
     * each new Error instance through.
     */
    class Error(val message: String): StreamingPlayerState()

    override fun toString(): String {
        return when(this) {
            is StreamingPlayerState.Loading -> "Loading"
            is StreamingPlayerState.Playing -> "Playing"
            is StreamingPlayerState.Paused -> "Paused"
            is StreamingPlayerState.Stopped -> "Stopped"
            is StreamingPlayerState.Error -> "Error - $message"
        }
    }
}
