// Stand-in for io.agora.IAgoraAPI of the Agora Signaling SDK (native, not served here): the
// signalling calls the app makes and the ICallBack it implements.
package io.agora;

/**
 * Only the signalling calls this app uses are declared here, while the SDK's interface also has
 * calls such as messageInstantSend, channelJoin and channelLeave, whose results arrive on the
 * message and channel callbacks below.
 */
public interface IAgoraAPI {

    void callbackSet(ICallBack callback);

    void login2(String appId, String account, String token, int uid, String deviceId, int retryTimeInS, int retryCount);

    void logout();

    void channelInviteUser2(String channelId, String account, String extra);

    void channelInviteAccept(String channelId, String account, int uid, String extra);

    void channelInviteRefuse(String channelId, String account, int uid, String extra);

    void channelInviteEnd(String channelId, String account, int uid);

    void channelInviteDTMF(String channelId, String account, String dtmf);

    interface ICallBack {
        void onLoginSuccess(int uid, int fd);

        void onLoginFailed(int ecode);

        void onLogout(int ecode);

        void onQueryUserStatusResult(String name, String status);

        void onMessageSendProgress(String account, String messageId, String type, String info);

        void onError(String name, int ecode, String desc);

        void onMessageSendSuccess(String messageId);

        void onMessageSendError(String messageId, int ecode);

        void onMessageAppReceived(String msg);

        void onMessageInstantReceive(String account, int uid, String msg);

        void onMessageChannelReceive(String channelId, String account, int uid, String msg);

        void onInvokeRet(String callId, String err, String resp);

        void onMsg(String from, String t, String msg);

        void onLog(String txt);

        void onBCCall_result(String reason, String json_ret, String callId);

        void onDbg(String a, byte[] b);

        void onInviteFailed(String channelId, String account, int uid, int ecode, String extra);

        void onInviteReceivedByPeer(String channelId, String account, int uid);

        void onInviteReceived(String channelId, String account, int uid, String extra);

        void onInviteAcceptedByPeer(String channelId, String account, int uid, String extra);

        void onInviteRefusedByPeer(String channelId, String account, int uid, String extra);

        void onInviteEndByPeer(String channelId, String account, int uid, String extra);

        void onInviteEndByMyself(String channelId, String account, int uid);

        void onInviteMsg(String channelId, String account, int uid, String msgType, String msgData, String extra);

        void onReconnected(int fd);

        void onReconnecting(int nretry);

        void onChannelJoined(String channelId);

        void onChannelJoinFailed(String channelId, int ecode);

        void onChannelLeaved(String channelId, int ecode);

        void onChannelUserJoined(String account, int uid);

        void onChannelUserLeaved(String account, int uid);

        void onChannelUserList(String[] accounts, int[] uids);

        void onChannelQueryUserNumResult(String channelId, int ecode, int num);

        void onChannelQueryUserIsIn(String channelId, String account, int isIn);

        void onChannelAttrUpdated(String channelId, String name, String value, String type);

        void onUserAttrAllResult(String account, String value);

        void onUserAttrResult(String account, String name, String value);
    }
}
