// Stand-in for io.agora.AgoraAPI of the Agora Signaling SDK (native, not served here): the entry
// point handing out a signalling client for an app id (see AgoraAPIOnlySignal for the behaviour).
package io.agora;

import android.content.Context;

public class AgoraAPI extends AgoraAPIOnlySignal {

    private AgoraAPI(String appId) {
        super(appId);
    }

    /** Fails plainly (IllegalArgumentException) without an app id. */
    public static AgoraAPI getInstanceWithKey(Context context, String appId) {
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("AgoraAPI: app id is empty");
        }
        return new AgoraAPI(appId);
    }
}
