package com.weltevan.shared.dsp.audio

import android.media.AudioRouting

/*
Event posted when the audio routing has changed
 */
class RoutingChangedEvent(val router: AudioRouting)
