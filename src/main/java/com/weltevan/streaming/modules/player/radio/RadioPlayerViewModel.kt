/*
 * Lists what the radio player view reads beyond the base model: a fixed station title plus artist,
 * title, processing and favorite streams.
 */
package com.weltevan.streaming.modules.player.radio

import com.weltevan.streaming.modules.player.base.BasePlayerViewModel

import io.reactivex.Observable

interface RadioPlayerViewModel : BasePlayerViewModel {
    val stationTitle: String

    fun artistStream(): Observable<String>

    fun titleStream(): Observable<String>

    fun processingIsEnabled(): Observable<Boolean>

    fun isFavoriteStream(): Observable<Boolean>
}
