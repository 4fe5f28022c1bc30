/*
 * Extends the radio player view model so favorite state can be set.
 */
package com.weltevan.streaming.modules.player.radio

interface RadioPlayerMutableViewModel : RadioPlayerViewModel {
    fun setIsFavorite(isFavorite: Boolean)
}
