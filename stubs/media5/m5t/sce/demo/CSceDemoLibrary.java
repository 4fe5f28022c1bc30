// Stand-in for media5.m5t.sce.demo.CSceDemoLibrary, the static API of the Media5 SCE SIP engine
// (a native SDK not served here). A plain engine with a simulated far end: requests are answered
// with the events the engine reports, in order, through the CSceDemoLibraryEvent given to
// Initialize. A dialled call rings for RING_MILLIS and then becomes active; hold, resume, toggle,
// answer, reject and terminate move the call and report its new state. raiseIncomingCall is the
// far end calling in (the push path); only a test or that path calls it.
package media5.m5t.sce.demo;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import media5.m5t.sce.demo.CSceDemoLibraryEvent.EEvent;

public final class CSceDemoLibrary {

    /** How long a dialled call rings before the far end answers. */
    public static final long RING_MILLIS = 1000;

    private enum CallState { RINGING, ACTIVE, HELD, TERMINATED }

    private static final class Call {
        final int key;
        final String callId;
        final String remote;
        final boolean incoming;
        CallState state = CallState.RINGING;
        final StringBuilder dtmf = new StringBuilder();

        Call(int key, String callId, String remote, boolean incoming) {
            this.key = key;
            this.callId = callId;
            this.remote = remote;
            this.incoming = incoming;
        }
    }

    private static CSceDemoLibraryEvent events;
    private static boolean initialized;
    private static boolean configured;
    private static boolean registered;
    private static String password;
    private static String listenAddress;
    private static String appId;
    private static String tlsPath;
    private static boolean secureMedia;
    private static boolean speakerOn;
    private static boolean microphoneMuted;
    private static boolean audioStarted;
    private static int rtpPortIncrement;
    private static final Map<String, Object> codec = new HashMap<>();
    private static final Map<Integer, Call> calls = new HashMap<>();
    private static int nextKey;

    private CSceDemoLibrary() {
    }

    // region engine lifecycle

    public static synchronized void Initialize(CSceDemoLibraryEvent event, Context context) {
        // A new engine instance: nothing survives from an earlier one.
        events = event;
        initialized = true;
        configured = false;
        registered = false;
        calls.clear();
        nextKey = 0;
        post(EEvent.eINITIALIZED, null);
    }

    public static synchronized void Finalize() {
        if (!initialized) {
            return;
        }
        for (Call call : new ArrayList<>(calls.values())) {
            if (call.state != CallState.TERMINATED) {
                end(call);
            }
        }
        initialized = false;
        configured = false;
        registered = false;
        post(EEvent.eFINALIZED, null);
    }

    public static synchronized void setAppID(String id) {
        appId = id;
    }

    /** The certificate file must be readable; the result comes as SETTING_TLS_PATH_COMPLETED. */
    public static synchronized void setTLSCertificatePath(String path) {
        boolean ok = initialized && path != null && new File(path).canRead();
        if (ok) {
            tlsPath = path;
        }
        post(EEvent.eEV_SETTING_TLS_PATH_COMPLETED, success(ok));
    }

    public static synchronized void DemoConfigure(boolean ipv6, boolean useTls, int sipPort, String localUri,
                                                  String registrar, String sipUser, String sipPassword,
                                                  String proxyUri, Object[] dnsServers, String address) {
        boolean ok = initialized
                && sipPort > 0 && sipPort <= 0xFFFF
                && notEmpty(localUri) && notEmpty(registrar) && notEmpty(sipUser)
                && notEmpty(address)
                && (!useTls || tlsPath != null);
        // A reconfiguration drops the registration made with the previous settings.
        registered = false;
        configured = ok;
        if (ok) {
            password = sipPassword;
            listenAddress = address;
        }
        post(EEvent.eEV_CONFIGURATION_COMPLETED, success(ok));
    }

    public static synchronized void SetSecureMedia(boolean secure) {
        secureMedia = secure;
    }

    public static synchronized void Unconfigure() {
        configured = false;
        registered = false;
        post(EEvent.eEV_UNCONFIGURATION_COMPLETED, null);
    }

    /** Registration needs a configured engine and a password; the result is REGISTRATION_COMPLETED. */
    public static synchronized void Register(List<?> extraHeaders) {
        registered = configured && notEmpty(password);
        post(EEvent.eREGISTRATION_COMPLETED, success(registered));
    }

    /** The end of a registration is reported as REGISTRATION_COMPLETED without success. */
    public static synchronized void DemoUnregister(boolean force) {
        registered = false;
        post(EEvent.eREGISTRATION_COMPLETED, success(false));
    }

    // endregion

    // region codec and audio settings (kept for the running engine)

    public static synchronized void ConfigureOpus(int bitrate, int samplingRate, boolean stereo, int complexity,
                                                  int usageContext, int signalType, boolean fec, boolean cbr,
                                                  int estimatedPacketLoss) {
        codec.put("bitrate", bitrate);
        codec.put("samplingRate", samplingRate);
        codec.put("stereo", stereo);
        codec.put("complexity", complexity);
        codec.put("usageContext", usageContext);
        codec.put("signalType", signalType);
        codec.put("fec", fec);
        codec.put("cbr", cbr);
        codec.put("estimatedPacketLoss", estimatedPacketLoss);
    }

    public static synchronized void UpdateBitrate(int bitrate) {
        codec.put("bitrate", bitrate);
    }

    public static synchronized void UpdateSamplingRate(int samplingRate) {
        codec.put("samplingRate", samplingRate);
    }

    public static synchronized void UpdateComplexity(int complexity) {
        codec.put("complexity", complexity);
    }

    public static synchronized void UpdateComplexityWithCall(int complexity, int callKey) {
        codec.put("complexity:" + callKey, complexity);
    }

    public static synchronized void EnableStereo(boolean enable) {
        codec.put("stereo", enable);
    }

    public static synchronized void EnableCbr(boolean enable) {
        codec.put("cbr", enable);
    }

    public static synchronized void EnableFec(boolean enable) {
        codec.put("fec", enable);
    }

    public static synchronized void UpdateUsageContext(int usageContext) {
        codec.put("usageContext", usageContext);
    }

    public static synchronized void UpdateUsageContextWithCallKey(int usageContext, int callKey) {
        codec.put("usageContext:" + callKey, usageContext);
    }

    public static synchronized void UpdateSignalType(int signalType) {
        codec.put("signalType", signalType);
    }

    public static synchronized void UpdateSignalTypeWithCallKey(int signalType, int callKey) {
        codec.put("signalType:" + callKey, signalType);
    }

    public static synchronized void UpdateEstimatedPacketLoss(int estimatedPacketLoss) {
        codec.put("estimatedPacketLoss", estimatedPacketLoss);
    }

    public static synchronized void StartAudio() {
        audioStarted = true;
    }

    public static synchronized void StopAudio() {
        audioStarted = false;
    }

    public static synchronized void SetAudioSessionControlledByCallKit(boolean controlled) {
    }

    public static synchronized void ConfigureAudioSessionForCallKit() {
    }

    public static synchronized void SetRtpPortIncrement(int increment) {
        rtpPortIncrement = increment;
    }

    public static synchronized void EnableSpeaker(boolean enable) {
        speakerOn = enable;
        post(EEvent.eEV_SPEAKER_TOGGLED, success(initialized));
    }

    public static synchronized void EnableMicrophoneMute(boolean mute) {
        microphoneMuted = mute;
        post(EEvent.eEV_MIC_MUTE_TOGGLED, success(initialized));
    }

    public static synchronized void DemoSwitchCamera() {
    }

    public static synchronized void RetainActiveCalls() {
    }

    public static synchronized void ReplaceActiveCalls() {
    }

    public static synchronized void ReleaseRetainedCalls() {
    }

    // endregion

    // region calls

    /**
     * Places a call and returns its key, or -1 when the engine is not configured or the
     * destination is empty. The Call-ID is reported first; the far end answers after RING_MILLIS.
     */
    public static synchronized int Dial(String destinationUri, List<?> extraHeaders) {
        if (!configured || events == null || !notEmpty(destinationUri)) {
            return -1;
        }
        Call call = new Call(nextKey++, UUID.randomUUID() + "@" + listenAddress, destinationUri, false);
        calls.put(call.key, call);
        Bundle gotId = new Bundle();
        gotId.putInt("nCallKey", call.key);
        gotId.putString("strCallID", call.callId);
        post(EEvent.eOUTGOING_CALL_GOT_CALLID, gotId);
        final Call ringing = call;
        events.schedule(new Runnable() {
            @Override
            public void run() {
                farEndAnswers(ringing);
            }
        }, call, RING_MILLIS);
        return call.key;
    }

    /**
     * The far end calling this client with the given SIP Call-ID: reported as CALLED to a
     * registered engine. Returns the new call's key, or -1 when the engine is not registered.
     */
    public static synchronized int raiseIncomingCall(String callId, String callerAor) {
        if (!registered) {
            return -1;
        }
        Call call = new Call(nextKey++, callId, callerAor, true);
        calls.put(call.key, call);
        Bundle called = new Bundle();
        called.putInt("nCallKey", call.key);
        called.putString("strCallID", callId);
        called.putString("strCaleeAOR", callerAor);
        post(EEvent.eCALLED, called);
        return call.key;
    }

    public static synchronized void DemoAnswer(int callKey) {
        Call call = calls.get(callKey);
        if (call != null && call.incoming && call.state == CallState.RINGING) {
            call.state = CallState.ACTIVE;
            post(EEvent.eCALL_ACTIVE, key(callKey));
        }
    }

    public static synchronized void DemoReject(int callKey, int reason) {
        Call call = calls.get(callKey);
        if (call != null && call.incoming && call.state == CallState.RINGING) {
            end(call);
        }
    }

    public static synchronized void DemoTerminate(int callKey) {
        Call call = calls.get(callKey);
        if (call != null && call.state != CallState.TERMINATED) {
            end(call);
        }
    }

    public static synchronized void DemoHold(int callKey) {
        Call call = calls.get(callKey);
        if (call != null && call.state == CallState.ACTIVE) {
            call.state = CallState.HELD;
            post(EEvent.eCALL_HELD, key(callKey));
        }
    }

    public static synchronized void DemoResume(int callKey) {
        Call call = calls.get(callKey);
        if (call != null && call.state == CallState.HELD) {
            call.state = CallState.ACTIVE;
            post(EEvent.eCALL_ACTIVE, key(callKey));
        }
    }

    public static synchronized void DemoToggle(int callKey) {
        Call call = calls.get(callKey);
        if (call == null) {
            return;
        }
        if (call.state == CallState.ACTIVE) {
            DemoHold(callKey);
        } else if (call.state == CallState.HELD) {
            DemoResume(callKey);
        }
    }

    /** DTMF digits (0-9, *, #, A-D) go to the far end of an active call; others are dropped. */
    public static synchronized void SendDtmfA(int callKey, String digits) {
        Call call = calls.get(callKey);
        if (call == null || call.state != CallState.ACTIVE || digits == null) {
            return;
        }
        for (char c : digits.toCharArray()) {
            if (Character.isDigit(c) || c == '*' || c == '#' || (c >= 'A' && c <= 'D')) {
                call.dtmf.append(c);
            }
        }
    }

    /** The digits the far end of a call has received so far ("" for an unknown call). */
    public static synchronized String dtmfReceived(int callKey) {
        Call call = calls.get(callKey);
        return call == null ? "" : call.dtmf.toString();
    }

    /** A codec setting the engine holds (null if never set). */
    public static synchronized Object codecSetting(String name) {
        return codec.get(name);
    }

    public static synchronized String GetCallID(int callKey) {
        Call call = calls.get(callKey);
        return call == null ? null : call.callId;
    }

    // endregion

    /** The device's non-loopback IP addresses, as "interface>address" entries. */
    public static String[] GetLocalAddresses() {
        List<String> addresses = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        addresses.add(nif.getName() + ">" + address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            // No interfaces readable: no addresses.
        }
        return addresses.toArray(new String[0]);
    }

    private static synchronized void farEndAnswers(Call call) {
        if (call.state == CallState.RINGING && calls.get(call.key) == call) {
            call.state = CallState.ACTIVE;
            post(EEvent.eCALL_ACTIVE, key(call.key));
        }
    }

    private static void end(Call call) {
        if (events != null) {
            events.withdraw(call);
        }
        call.state = CallState.TERMINATED;
        post(EEvent.eCALL_TERMINATED, key(call.key));
    }

    private static void post(EEvent event, Bundle data) {
        if (events != null) {
            events.post(event, data);
        }
    }

    private static Bundle success(boolean ok) {
        Bundle data = new Bundle();
        data.putBoolean("bSuccess", ok);
        return data;
    }

    private static Bundle key(int callKey) {
        Bundle data = new Bundle();
        data.putInt("nCallKey", callKey);
        return data;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
