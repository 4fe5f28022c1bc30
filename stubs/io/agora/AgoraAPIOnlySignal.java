// Stand-in for io.agora.AgoraAPIOnlySignal of the Agora Signaling SDK (native, not served here): a
// plain signalling client over an in-process server with a simulated far end. Results reach the
// ICallBack set with callbackSet, on the calling thread.
//  - login2 succeeds for this client's app id with an account and a token; logout always answers
//    onLogout (also when no session was open).
//  - An invite sent with channelInviteUser2 reaches the far end (onInviteReceivedByPeer); it rings
//    for RING_MILLIS, then the far end accepts (onInviteAcceptedByPeer) and joins the media
//    channel of the same name. peerRefuses / peerEnds make the far end refuse or hang up instead.
//  - inviteFromPeer is the far end calling a logged-in account (the push path): the caller joins
//    the media channel, then onInviteReceived is delivered. channelInviteRefuse / channelInviteEnd
//    make the far end leave the media channel; channelInviteEnd also answers onInviteEndByMyself.
//  - DTMF sent on an invite is kept for the far end (dtmfReceived).
package io.agora;

import android.os.Handler;
import android.os.Looper;

import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;

public class AgoraAPIOnlySignal implements IAgoraAPI {

    /** How long the far end rings before accepting an invite. */
    public static final long RING_MILLIS = 1000;

    private static final int LOGIN_E_APP_ID = 1;
    private static final int LOGIN_E_CREDENTIALS = 2;
    private static final int LOGOUT_E_USER = 0;
    private static final int LOGOUT_E_NOT_LOGGED_IN = 1;
    private static final int INVITE_E_NOT_LOGGED_IN = 1;
    private static final int INVITE_E_BAD_ARGUMENT = 2;

    private static final Object SERVER = new Object();
    /** Logged-in accounts -> their client. */
    private static final Map<String, AgoraAPIOnlySignal> SESSIONS = new HashMap<>();
    /** "channel\naccount" -> the DTMF digits the far end received on that invite. */
    private static final Map<String, StringBuilder> DTMF = new HashMap<>();

    private static final class Invite {
        final String channel;
        final String peer;
        final int peerUid;
        final boolean incoming;
        boolean peerInMedia;
        Runnable pendingAnswer;
        final Handler handler = new Handler(Looper.getMainLooper());

        Invite(String channel, String peer, boolean incoming) {
            this.channel = channel;
            this.peer = peer;
            this.peerUid = uidOf(peer);
            this.incoming = incoming;
        }
    }

    private final String appId;
    private volatile ICallBack callback;
    private String account;
    private int uid;
    private boolean loggedIn;
    private final Map<String, Invite> invites = new HashMap<>();

    protected AgoraAPIOnlySignal(String appId) {
        this.appId = appId;
    }

    @Override
    public void callbackSet(ICallBack callback) {
        this.callback = callback;
    }

    @Override
    public void login2(String appId, String account, String token, int uid, String deviceId,
                       int retryTimeInS, int retryCount) {
        // deviceId, retryTimeInS and retryCount are ignored and login finishes at once with no
        // connection, so no retry happens and onReconnecting and onReconnected are never raised,
        // unlike the SDK, whose login retries as these arguments set.
        ICallBack cb = callback;
        synchronized (SERVER) {
            if (!this.appId.equals(appId)) {
                if (cb != null) cb.onLoginFailed(LOGIN_E_APP_ID);
                return;
            }
            if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
                if (cb != null) cb.onLoginFailed(LOGIN_E_CREDENTIALS);
                return;
            }
            if (loggedIn) {
                SESSIONS.remove(this.account);
            }
            this.account = account;
            this.uid = uid != 0 ? uid : uidOf(account);
            loggedIn = true;
            SESSIONS.put(account, this);
            if (cb != null) cb.onLoginSuccess(this.uid, 0);
        }
    }

    @Override
    public void logout() {
        ICallBack cb = callback;
        synchronized (SERVER) {
            boolean hadSession = loggedIn;
            if (hadSession) {
                for (Invite invite : invites.values()) {
                    cancelAnswer(invite);
                    leaveMedia(invite);
                }
                invites.clear();
                SESSIONS.remove(account);
                loggedIn = false;
            }
            if (cb != null) cb.onLogout(hadSession ? LOGOUT_E_USER : LOGOUT_E_NOT_LOGGED_IN);
        }
    }

    @Override
    public void channelInviteUser2(final String channelId, final String peer, final String extra) {
        final ICallBack cb = callback;
        synchronized (SERVER) {
            if (!loggedIn) {
                if (cb != null) cb.onInviteFailed(channelId, peer, 0, INVITE_E_NOT_LOGGED_IN, extra);
                return;
            }
            if (channelId == null || channelId.isEmpty() || peer == null || peer.isEmpty()) {
                if (cb != null) cb.onInviteFailed(channelId, peer, 0, INVITE_E_BAD_ARGUMENT, extra);
                return;
            }
            final Invite invite = new Invite(channelId, peer, false);
            invites.put(key(channelId, peer), invite);
            if (cb != null) cb.onInviteReceivedByPeer(channelId, peer, invite.peerUid);
            // This acceptance runs later on the main looper, so onInviteAcceptedByPeer arrives
            // there rather than on the calling thread, while the SDK raises every callback on its
            // own thread.
            invite.pendingAnswer = new Runnable() {
                @Override
                public void run() {
                    synchronized (SERVER) {
                        if (invite.pendingAnswer != this || invites.get(key(channelId, peer)) != invite) {
                            return;
                        }
                        invite.pendingAnswer = null;
                        ICallBack now = callback;
                        if (now != null) now.onInviteAcceptedByPeer(channelId, peer, invite.peerUid, "{}");
                        invite.peerInMedia = true;
                        RtcEngine.remoteUserJoined(channelId, invite.peerUid);
                    }
                }
            };
            invite.handler.postDelayed(invite.pendingAnswer, RING_MILLIS);
        }
    }

    @Override
    public void channelInviteAccept(String channelId, String peer, int uid, String extra) {
        synchronized (SERVER) {
            Invite invite = invites.get(key(channelId, peer));
            if (invite != null && invite.incoming && !invite.peerInMedia) {
                invite.peerInMedia = true;
                RtcEngine.remoteUserJoined(channelId, invite.peerUid);
            }
        }
    }

    @Override
    public void channelInviteRefuse(String channelId, String peer, int uid, String extra) {
        synchronized (SERVER) {
            Invite invite = invites.remove(key(channelId, peer));
            if (invite != null) {
                leaveMedia(invite);
            }
        }
    }

    @Override
    public void channelInviteEnd(String channelId, String peer, int uid) {
        ICallBack cb = callback;
        synchronized (SERVER) {
            Invite invite = invites.remove(key(channelId, peer));
            if (invite == null) {
                return;
            }
            cancelAnswer(invite);
            leaveMedia(invite);
            if (cb != null) cb.onInviteEndByMyself(channelId, peer, invite.peerUid);
        }
    }

    @Override
    public void channelInviteDTMF(String channelId, String peer, String dtmf) {
        synchronized (SERVER) {
            if (dtmf == null || !invites.containsKey(key(channelId, peer))) {
                return;
            }
            StringBuilder received = DTMF.get(key(channelId, peer));
            if (received == null) {
                received = new StringBuilder();
                DTMF.put(key(channelId, peer), received);
            }
            received.append(dtmf);
        }
    }

    // region the far end

    /**
     * The far end (peer) calls the logged-in account on channelId: it joins the media channel
     * of that name and the invite is delivered as onInviteReceived. False when account has no
     * session.
     */
    public static boolean inviteFromPeer(String account, String channelId, String peer, String extra) {
        synchronized (SERVER) {
            AgoraAPIOnlySignal client = SESSIONS.get(account);
            if (client == null) {
                return false;
            }
            Invite invite = new Invite(channelId, peer, true);
            client.invites.put(key(channelId, peer), invite);
            invite.peerInMedia = true;
            RtcEngine.remoteUserJoined(channelId, invite.peerUid);
            ICallBack cb = client.callback;
            if (cb != null) cb.onInviteReceived(channelId, peer, invite.peerUid, extra);
            return true;
        }
    }

    /** The far end refuses a ringing invite it received on channelId. */
    public static boolean peerRefuses(String channelId, String peer) {
        synchronized (SERVER) {
            for (AgoraAPIOnlySignal client : SESSIONS.values()) {
                Invite invite = client.invites.get(key(channelId, peer));
                if (invite != null && !invite.incoming && invite.pendingAnswer != null) {
                    client.invites.remove(key(channelId, peer));
                    cancelAnswer(invite);
                    ICallBack cb = client.callback;
                    if (cb != null) cb.onInviteRefusedByPeer(channelId, peer, invite.peerUid, "{}");
                    return true;
                }
            }
            return false;
        }
    }

    /** The far end hangs up the invite on channelId and leaves the media channel. */
    public static boolean peerEnds(String channelId, String peer) {
        synchronized (SERVER) {
            for (AgoraAPIOnlySignal client : SESSIONS.values()) {
                Invite invite = client.invites.remove(key(channelId, peer));
                if (invite != null) {
                    cancelAnswer(invite);
                    leaveMedia(invite);
                    ICallBack cb = client.callback;
                    if (cb != null) cb.onInviteEndByPeer(channelId, peer, invite.peerUid, "{}");
                    return true;
                }
            }
            return false;
        }
    }

    /** The DTMF digits the far end received on the invite on channelId ("" if none). */
    public static String dtmfReceived(String channelId, String peer) {
        synchronized (SERVER) {
            StringBuilder received = DTMF.get(key(channelId, peer));
            return received == null ? "" : received.toString();
        }
    }

    // endregion

    private static void cancelAnswer(Invite invite) {
        if (invite.pendingAnswer != null) {
            invite.handler.removeCallbacks(invite.pendingAnswer);
            invite.pendingAnswer = null;
        }
    }

    private static void leaveMedia(Invite invite) {
        if (invite.peerInMedia) {
            invite.peerInMedia = false;
            RtcEngine.remoteUserLeft(invite.channel, invite.peerUid);
        }
    }

    private static String key(String channelId, String peer) {
        return channelId + "\n" + peer;
    }

    /** A far-end account's media uid: the account itself when numeric. */
    private static int uidOf(String account) {
        try {
            return Integer.parseInt(account);
        } catch (NumberFormatException e) {
            return account == null ? 0 : account.hashCode() & 0x7FFFFFFF;
        }
    }
}
