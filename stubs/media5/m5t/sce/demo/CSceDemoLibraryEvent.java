// Stand-in for media5.m5t.sce.demo.CSceDemoLibraryEvent of the Media5 SCE SIP engine (a native SDK
// not served here): the event sink the engine reports through. Events reach the registered
// SceHandler on the main looper as Messages whose `what` is the EEvent ordinal.
package media5.m5t.sce.demo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CSceDemoLibraryEvent {

    /**
     * Engine events. The application decodes Message.what with EEvent.values()[what], so the
     * ordinal is the wire value; the order is the one the application's event switch lists.
     */
    public enum EEvent {
        eINITIALIZED,
        eFINALIZED,
        eEV_CONFIGURATION_COMPLETED,
        eEV_UNCONFIGURATION_COMPLETED,
        eREGISTRATION_COMPLETED,
        eCALLED,
        eOUTGOING_CALL_GOT_CALLID,
        eCALL_ACTIVE,
        eCALL_TERMINATED,
        eCALL_HELD,
        eDISPLAY_MESSAGE,
        eCAPTURE_DEVICE_SELECTED,
        eEV_SPEAKER_TOGGLED,
        eEV_MIC_MUTE_TOGGLED,
        eEV_FORBIDDEN,
        eEV_SETTING_TLS_PATH_COMPLETED
    }

    public interface SceHandler {
        void onResult(Message msg);
    }

    private volatile SceHandler sceHandler;

    private final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            SceHandler target = sceHandler;
            if (target != null) {
                target.onResult(msg);
            }
            return true;
        }
    });

    public void setSceHandler(SceHandler handler) {
        sceHandler = handler;
    }

    /** Queues an event for the SceHandler on the main looper. */
    void post(EEvent event, Bundle data) {
        Message msg = mainHandler.obtainMessage(event.ordinal());
        if (data != null) {
            msg.setData(data);
        }
        mainHandler.sendMessage(msg);
    }

    /** Runs an engine step on the main looper after a delay (the far end acting later). */
    void schedule(Runnable step, Object token, long delayMillis) {
        mainHandler.postAtTime(step, token, android.os.SystemClock.uptimeMillis() + delayMillis);
    }

    /** Withdraws the pending steps scheduled with this token. */
    void withdraw(Object token) {
        mainHandler.removeCallbacksAndMessages(token);
    }
}
