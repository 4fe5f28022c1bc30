// Stand-in for io.agora.rtc.RtcEngine of the Agora RTC SDK (native, not served here): a plain media
// engine over an in-process channel directory. Joining and leaving a channel raise
// onJoinChannelSuccess / onUserJoined / onUserOffline on the main looper for every engine in that
// channel. Far-end users (placed by the signalling stand-in, or a test) enter and leave a channel
// through remoteUserJoined / remoteUserLeft. Audio switches and settings are kept.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;
    private static final int USER_OFFLINE_QUIT = 0;

    /** channel name -> users in it (uid -> the local engine, or null for a far-end user). */
    private static final Map<String, Map<Integer, RtcEngine>> CHANNELS = new HashMap<>();
    private static int nextUid = 1000;

    private interface Event {
        void raise(IRtcEngineEventHandler handler);
    }

    private final Context context;
    private final String appId;
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();

    private String channel;
    private int uid;
    private long joinedAt;
    private boolean audioEnabled = true;
    private boolean localAudioMuted;
    private boolean speakerphone;
    private String logFile;
    private int logFilter;
    private final List<String> parameters = new ArrayList<>();
    private IAudioFrameObserver audioFrameObserver;
    private int[] playbackFrameParameters;
    private long externalAudioBytes;

    private RtcEngine(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Fails plainly (IllegalArgumentException) without an app id. */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("RtcEngine: app id is empty");
        }
        RtcEngine engine = new RtcEngine(context, appId);
        if (handler != null) {
            engine.handlers.add(handler);
        }
        return engine;
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Joins channelName as optionalUid (0: the engine picks one). Returns 0, or a negative code
     * for an empty channel/token, an engine already in a channel, or a uid already taken there.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // A null or empty token is rejected here, while the SDK accepts a null token for an app
        // without a certificate.
        if (channelName == null || channelName.isEmpty() || token == null || token.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (CHANNELS) {
            if (channel != null) {
                return ERR_REFUSED;
            }
            Map<Integer, RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new LinkedHashMap<>();
                CHANNELS.put(channelName, members);
            }
            int id = optionalUid != 0 ? optionalUid : nextUid++;
            if (members.containsKey(id)) {
                return ERR_REFUSED;
            }
            final String joined = channelName;
            final int self = id;
            channel = channelName;
            uid = id;
            joinedAt = SystemClock.elapsedRealtime();
            raise(new Event() {
                @Override
                public void raise(IRtcEngineEventHandler handler) {
                    // Elapsed is always 0 here; the SDK passes the milliseconds since joinChannel.
                    handler.onJoinChannelSuccess(joined, self, 0);
                }
            });
            for (final Integer other : members.keySet()) {
                raise(new Event() {
                    @Override
                    public void raise(IRtcEngineEventHandler handler) {
                        handler.onUserJoined(other, 0);
                    }
                });
            }
            userJoined(members, id);
            members.put(id, this);
        }
        return 0;
    }

    public int leaveChannel() {
        // The leaving engine gets no onLeaveChannel here, unlike the SDK, which raises it; only
        // the others in the channel hear onUserOffline.
        synchronized (CHANNELS) {
            if (channel == null) {
                return 0;
            }
            Map<Integer, RtcEngine> members = CHANNELS.get(channel);
            if (members != null) {
                members.remove(uid);
                userLeft(members, uid);
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
            }
            channel = null;
            uid = 0;
        }
        return 0;
    }

    /** A far-end user enters channelName; engines in it get onUserJoined. */
    public static void remoteUserJoined(String channelName, int uid) {
        synchronized (CHANNELS) {
            Map<Integer, RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new LinkedHashMap<>();
                CHANNELS.put(channelName, members);
            }
            if (members.containsKey(uid)) {
                return;
            }
            userJoined(members, uid);
            members.put(uid, null);
        }
    }

    /** A far-end user leaves channelName; engines in it get onUserOffline. */
    public static void remoteUserLeft(String channelName, int uid) {
        synchronized (CHANNELS) {
            Map<Integer, RtcEngine> members = CHANNELS.get(channelName);
            if (members == null || !members.containsKey(uid) || members.get(uid) != null) {
                return;
            }
            members.remove(uid);
            userLeft(members, uid);
            if (members.isEmpty()) {
                CHANNELS.remove(channelName);
            }
        }
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int setParameters(String parametersJson) {
        if (parametersJson == null || parametersJson.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        parameters.add(parametersJson);
        return 0;
    }

    public int setLogFile(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        logFile = filePath;
        return 0;
    }

    public int setLogFilter(int filter) {
        logFilter = filter;
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        // The observer is only stored and never called here, unlike the SDK, which feeds it
        // recorded and playback frames.
        audioFrameObserver = observer;
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channels, int mode, int samplesPerCall) {
        if (sampleRate <= 0 || channels <= 0 || samplesPerCall <= 0) {
            return ERR_INVALID_ARGUMENT;
        }
        playbackFrameParameters = new int[]{sampleRate, channels, mode, samplesPerCall};
        return 0;
    }

    /** Sends captured PCM into the channel; refused while not in a channel or with audio off. */
    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        // No check that an external audio source was set up first, unlike the SDK, which requires
        // setExternalAudioSource before pushing frames.
        if (data == null) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel == null || !audioEnabled) {
            return ERR_REFUSED;
        }
        if (!localAudioMuted) {
            externalAudioBytes += data.length;
        }
        return 0;
    }

    private static void userJoined(Map<Integer, RtcEngine> members, final int joinedUid) {
        for (final RtcEngine engine : members.values()) {
            if (engine != null) {
                final int elapsed = (int) (SystemClock.elapsedRealtime() - engine.joinedAt);
                engine.raise(new Event() {
                    @Override
                    public void raise(IRtcEngineEventHandler handler) {
                        handler.onUserJoined(joinedUid, elapsed);
                    }
                });
            }
        }
    }

    private static void userLeft(Map<Integer, RtcEngine> members, final int leftUid) {
        for (RtcEngine engine : members.values()) {
            if (engine != null) {
                engine.raise(new Event() {
                    @Override
                    public void raise(IRtcEngineEventHandler handler) {
                        handler.onUserOffline(leftUid, USER_OFFLINE_QUIT);
                    }
                });
            }
        }
    }

    private void raise(final Event event) {
        // Callbacks are posted to the main looper here, while the SDK raises them on its own
        // worker thread, so handler code that touches views works here without the hop to the UI
        // thread that the SDK needs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : handlers) {
                    event.raise(handler);
                }
            }
        });
    }
}
