/*
 * Lifecycle states that the audio controller operations report back.
 */
package com.weltevan.mic.bl.voip.engine.agora.audio;

public enum AudioStatus {
    INITIALISING,
    RUNNING,
    STOPPED
}
