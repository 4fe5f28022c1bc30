// Stand-in for io.agora.rtc.IRtcEngineEventHandler of the Agora RTC SDK (native, not served here):
// the media engine's callbacks. RtcEngine raises them on the main looper.
package io.agora.rtc;

/**
 * Five of the SDK's callbacks only; the SDK has many more.
 */
public abstract class IRtcEngineEventHandler {

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    /** This engine has joined channel as uid, elapsed ms after joinChannel. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** Another user is (or came) in this engine's channel. */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** A user left this engine's channel; reason 0 means the user quit. */
    public void onUserOffline(int uid, int reason) {
    }
}
