/*
 * Drives the audio of a two-party call through an RtcEngine: joining and leaving a channel, a
 * looping ringback tone while waiting, and speaker and mute settings. A private State moves from
 * IDLE to WAITING_FOR_PARTNER when the local join callback fires, to PARTNER_JOINED when the
 * remote join callback fires, and to CONVERSATION in startConversation; a successful leave returns
 * it to IDLE. The separate canStartMedia flag decides whether audio and ringback actually run, so
 * media may be started before or after joining. Whichever of the two happens second starts the
 * ringback and reapplies the stored speaker and mute choices.
 */
package com.weltevan.mic.bl.voip.engine.agora

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Environment
import com.weltevan.mic.R
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.util.Logger
import io.agora.rtc.RtcEngine
import java.io.File

class AgoraMediaManager(
    val mediaKit: RtcEngine,
    val mediaCallbacksHandler: AgoraMediaCallbacksHandler) {

    companion object {
        const val TAG = "AgoraMediaManager"

        private var callRecordingPath: String? = null

        fun setCallRecordingPath(callRecordingPath: String?) {
            Companion.callRecordingPath = callRecordingPath
        }

        /**
         * Returns the absolute path of agora_call.wav in the external storage root, built fresh on
         * each call.
         */
        fun getCallRecordingPath(): String {
            return File(Environment.getExternalStorageDirectory(), "agora_call.wav").absolutePath
        }
    }

    private var player: MediaPlayer? = null

    /**
     * True between startMedia and stopMedia; gates the ringback and the replay of stored
     * preferences.
     */
    private var canStartMedia = false
    /**
     * Assigning these directly only records a choice; the engine sees it on the next startMedia,
     * local join or apply call.
     */
    var isSpeakerEnabled = false
    var isMicrophoneMuted = false
    private var state = State.IDLE

    fun startMedia() {
        Logger.d(TAG, "Starting media for state $state...")
        // Repeated calls are ignored until stopMedia clears the flag, so audio is enabled once per
        // start.
        if (!canStartMedia) {
            canStartMedia = true
            mediaKit.enableAudio()
            when (state) {
                State.WAITING_FOR_PARTNER, State.PARTNER_JOINED -> startRingback()
                State.CONVERSATION -> startConversation()
                else -> Logger.d(TAG, "Starting media, Ignore this state $state")
            }

            // In IDLE the preferences stay stored and are pushed later by the local-join handler.
            // The mute only reaches the engine in CONVERSATION.
            if (state != State.IDLE) {
                if (isMicrophoneMuted) applyMicrophoneMuted(true)
                if (isSpeakerEnabled) applySpeakerEnabled(true)
            }
            Logger.d(TAG, "Starting media for state $state... Done")
        } else {
            Logger.d(TAG, "Starting media for state $state... Skipped: Media has already started")
        }
    }

    /**
     * Preferences are reset so the next start begins unmuted on the earpiece. State is left alone,
     * so the channel stays joined.
     */
    fun stopMedia() {
        Logger.d(TAG, "Stopping media for state $state...")
        if (canStartMedia) {
            canStartMedia = false
            isSpeakerEnabled = false
            isMicrophoneMuted = false

            stopRingback()
            mediaKit.disableAudio()
            Logger.d(TAG, "Stopping media for state $state... Done")
        } else {
            Logger.d(TAG, "Stopping media for state $state... Skipped: Media has already stopped")
        }
    }

    /**
     * Sends the mute to the engine only in CONVERSATION; in other states it just records the
     * choice and returns true. A status other than 0 returns false and keeps the old value.
     * Example: mute true while WAITING_FOR_PARTNER makes no engine call, sets isMicrophoneMuted
     * and returns true.
     */
    fun applyMicrophoneMuted(mute: Boolean): Boolean {
        Logger.d(TAG, "Setting microphone muted $mute...")
        var success = true
        if (state == State.CONVERSATION) {
            Logger.d(TAG, "Setting microphone muted $mute... Sending action to MediaKit...")
            val status = mediaKit.muteLocalAudioStream(mute)
            if (status == 0) {
                Logger.d(TAG, "Setting microphone muted $mute... Sending action to MediaKit... Done")
            } else {
                Logger.d(TAG, "Setting microphone muted $mute... Sending action to MediaKit... Failed with status $status")
                success = false
            }
        }
        if (success) {
            isMicrophoneMuted = mute
        }
        Logger.d(TAG, "Setting microphone muted $mute... Done: $success")
        return success
    }

    /**
     * Same pattern as applyMicrophoneMuted, but the engine is called in every state except IDLE.
     */
    fun applySpeakerEnabled(enable: Boolean): Boolean {
        Logger.d(TAG, "Setting speaker enabled $enable...")
        var success = true
        if (state != State.IDLE) {
            Logger.d(TAG, "Setting speaker enabled $enable... Sending action to MediaKit...")
            val status = mediaKit.setEnableSpeakerphone(enable)
            if (status == 0) {
                Logger.d(TAG, "Setting speaker enabled $enable... Sending action to MediaKit... Done")
            } else {
                Logger.d(TAG, "Setting speaker enabled $enable... Sending action to MediaKit... Failed with status $status")
                success = false
            }
        }
        if (success) {
            isSpeakerEnabled = enable
        }
        Logger.d(TAG, "Setting speaker enabled $enable... Done: $success")
        return success
    }

    /**
     * A negative joinChannel status reports false at once and registers no handlers. Otherwise
     * true is reported only later, from the LOCAL_USER_JOINED handler.
     */
    fun join(channel: String, token: String, uid: Int, completion: ((Boolean) -> Unit)? = null) {
        Logger.d(TAG, "Joining channel $channel...")
        val status = mediaKit.joinChannel(token, channel, null, uid)
        if (status < 0) {
            Logger.d(TAG, "Joining channel $channel... Failed with status $status")
            completion?.invoke(false)
        } else {
            // If media has started, the ringback begins and the preferences are pushed. If not,
            // audio is disabled so nothing plays before startMedia.
            mediaCallbacksHandler.addCallbackHandler(AgoraMediaCallbacksHandler.CallbackType.LOCAL_USER_JOINED, {
                Logger.d(TAG, "Joining channel $channel... Handling local user joined..")
                state = State.WAITING_FOR_PARTNER

                if (canStartMedia) {
                    startRingback()
                    if (isMicrophoneMuted) applyMicrophoneMuted(true)
                    if (isSpeakerEnabled) applySpeakerEnabled(true)
                } else {
                    mediaKit.disableAudio()
                }

                Logger.d(TAG, "Joining channel $channel... Done")
                completion?.invoke(true)
            })

            // The ringback keeps playing after the partner joins; only startConversation or
            // stopMedia stops it.
            mediaCallbacksHandler.addCallbackHandler(AgoraMediaCallbacksHandler.CallbackType.REMOTE_USER_JOINED, {
                Logger.d(TAG, "Joining channel $channel... Handling remote user joined...")
                state = State.PARTNER_JOINED

                Logger.d(TAG, "Joining channel $channel... Handling remote user joined... Done")
            })
        }
        Logger.d(TAG, "Joining channel $channel... Exit")
    }

    /**
     * If the partner has already joined, the callback runs at once on the caller's thread.
     * Otherwise one more REMOTE_USER_JOINED handler is added.
     */
    fun setPartnerJoinedCallback(callback: () -> Unit) {
        Logger.d(TAG, "Setting partner joined callback...")
        if (state != State.PARTNER_JOINED) {
            mediaCallbacksHandler.addCallbackHandler(AgoraMediaCallbacksHandler.CallbackType.REMOTE_USER_JOINED, {
                Logger.d(TAG, "Setting partner joined callback... Handling partner joined... Done")
                callback()
            })
            Logger.d(TAG, "Setting partner joined callback... Exit")
        } else {
            Logger.d(TAG, "Setting partner joined callback... Skipped: Partner has already joined")
            callback()
        }
    }

    fun leave() {
        Logger.d(TAG, "Leaving current channel...")
        // On a negative status, state and preferences are left unchanged. canStartMedia is
        // untouched in both cases.
        val status = mediaKit.leaveChannel()
        if (status < 0) {
            Logger.d(TAG, "Leaving current channel... Failed with status $status")
        } else {
            isSpeakerEnabled = false
            isMicrophoneMuted = false
            state = State.IDLE
            Logger.d(TAG, "Leaving current channel... Done")
        }
    }

    /**
     * Only valid from PARTNER_JOINED. The state still becomes CONVERSATION when media has not
     * started, so a later startMedia takes the CONVERSATION branch.
     */
    fun startConversation() {
        Logger.d(TAG, "Starting conversation...")
        if (state == State.PARTNER_JOINED) {
            if (canStartMedia) {
                stopRingback()

                if (FeatureFlag.RTP_DUMP_ENABLED.isEnabled()) {
                    getCallRecordingPath()
                }
            }

            state = State.CONVERSATION
            Logger.d(TAG, "Starting conversation... Done")
        } else {
            Logger.d(TAG, "Starting conversation... Skipped: Wrong state")
        }
    }

    /**
     * Needs both a started media flag and a waiting state. The null check keeps a second call from
     * starting a second looping tone.
     */
    internal fun startRingback() {
        Logger.d(TAG, "Starting ringer...")
        if (canStartMedia) {
            if (state == State.WAITING_FOR_PARTNER || state == State.PARTNER_JOINED) {
                if (player == null) {
                    try {
                        val audioManager = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // Puts the device in communication mode on the earpiece before the tone
                        // plays. Callers reapply the speaker choice after this.
                        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                        audioManager.isSpeakerphoneOn = false
                        player = MediaPlayer.create(ToolApplication.app, R.raw.ringer)
                        player?.isLooping = true
                        player?.start()
                    } catch (e: Exception) {
                        Logger.e(TAG, "Starting ringer failed...", e)
                    }
                    Logger.d(TAG, "Starting ringer... Done")
                } else {
                    Logger.d(TAG, "Starting ringer... Skipped: Player has been already started")
                }
            } else {
                Logger.d(TAG, "Starting ringer... Skipped: Wrong state")
            }
        } else {
            Logger.d(TAG, "Starting ringer... Skipped: Can't start media")
        }
    }

    /**
     * Does nothing when no player exists. Clearing the reference lets startRingback create a new
     * player next time.
     */
    private fun stopRingback() {
        Logger.d(TAG, "Stopping ringer...")
        player?.stop()
        player?.release()
        player = null
        Logger.d(TAG, "Stopping ringer... Done")
    }

    /**
     * Tracks channel progress only; whether audio runs is tracked separately by canStartMedia.
     */
    private enum class State {
        IDLE,
        WAITING_FOR_PARTNER,
        PARTNER_JOINED,
        CONVERSATION
    }
}
