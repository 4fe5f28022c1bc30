/*
 * Wraps the static CSceDemoLibrary SIP engine API in a state machine with completion callbacks, so
 * callers can initialize, configure, register, unregister, unconfigure and finalize the engine and
 * control calls and audio. Requests go straight to CSceDemoLibrary, but results arrive later as
 * Message events from the SceHandler installed in initializeWithCompletion, and processNewEvent
 * routes them by EEvent. The shared state field gates each request. Lifecycle methods park
 * callbacks under a target state in stateCallbacksDictionary and run them when the matching event
 * arrives or when a newer request cancels them, while most other methods do nothing until state is
 * at least Initialized. Speaker and mute toggles keep one callback per string key, TLS path
 * requests queue in tlsCallbacksArray, and call events fan out to registered M5TCallStateObserver
 * instances. Callbacks are posted to the Handler bound to the creating thread's looper.
 */
package com.weltevan.sce;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltevan.sce.models.M5TAudioCodec;
import com.weltevan.sce.models.M5TAudioCodecConfiguration;
import com.weltevan.sce.models.M5TSipHeader;
import com.weltevan.sce.processing.M5TProcessingBridge;
import com.weltevan.toolbox.ToolApplication;
import com.weltevan.toolbox.UserService;
import com.weltevan.toolbox.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media5.m5t.sce.demo.CSceDemoLibrary;
import media5.m5t.sce.demo.CSceDemoLibraryEvent;

/** This class is responsible for integrating SIP Java SDK into application logic */

public class M5TApplicationHandlerWrapper {

    private static final String       TAG = "M5TWrapper";
    /**
     * Returned by dialWithExtraHeaders when the engine answers Dial with a negative value; the
     * not-initialized path of that method returns -1 instead, so callers see two different failure
     * values.
     */
    public static final int           undefinedCallKey = Integer.MAX_VALUE;
    /**
     * Must be set before configureWithListenAddress. When it is null, configuration fails at once.
     * handleInitialized, via configureOpus, and the TLS path code also read it, so it must already
     * be non-null when the eINITIALIZED event is handled.
     */
    public M5TSipConfiguration        configuration = null;
    /**
     * Lifecycle state. Most checks compare getValue() numerically, for example ">= Initialized"
     * means usable, "<= Finalized" means nothing to tear down and "<= Initialized" means
     * unconfigured, so the numeric ordering of M5TApplicationState values is relied on throughout.
     */
    public M5TApplicationState        state = M5TApplicationState.Undefined;
    /**
     * switchCamera flips this between Front and Back and refuses to act while it is None.
     */
    private M5TCameraType             currentCamera = M5TCameraType.None;
    /**
     * Recorded, together with listenDnsServers, as soon as DemoConfigure has been issued, not when
     * the engine later reports that configuration succeeded.
     */
    public String                     listenAddress;
    public List<String>               listenDnsServers;

    /**
     * Holds one pending callback per event key. A second toggle issued before the engine answers
     * replaces the first callback, and that first callback is then never run.
     */
    private HashMap<String, M5TCompletionBlock> eventCallbacksDictionary   = new HashMap<>();
    /**
     * Keyed by M5TApplicationState.getValue(). Each state maps to a list, so every caller waiting
     * on the same transition is notified once it completes or is cancelled.
     */
    private HashMap<Integer, ArrayList<M5TCompletionBlock>> stateCallbacksDictionary = new HashMap<>();
    /**
     * Guarded by lock; the add, remove and notify loops all synchronize on it.
     */
    private ArrayList<M5TCallStateObserver> callStateObservers = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs this object, so construction needs a
     * thread with a prepared Looper. Every posted callback then runs on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Guards only callStateObservers. The callback maps are guarded separately, through the
     * synchronized methods that lock this object.
     */
    private final Object lock = new Object();

    /**
     * Invoked on eEV_FORBIDDEN; may be null, in which case the event is only logged.
     */
    private ForbiddenHandler   forbiddenHandler;

    /*TLS*/
    private String              currentTLSPath;
    /**
     * Callers waiting on the TLS path request in flight. handleTLSPathIsSet drains it, and a retry
     * in setTLSPath clears it.
     */
    private ArrayList<M5TCompletionBlock>   tlsCallbacksArray = new ArrayList<>();
    /**
     * True while a setter thread is running, so concurrent TLS requests only queue their callback
     * instead of starting another thread.
     */
    private boolean             isSettingTLSPath;
    /**
     * Maximum number of retries after a failed TLS path attempt. With the 500 ms delay in
     * setTLSPath, that is about 15 seconds of retrying before failure is reported.
     */
    private static final int RETRY_SET_TLS = 30;
    /**
     * Counts retries for the current attempt; reset to zero on success and after the final
     * failure.
     */
    private int retrySetTlsCount = 0;


    /**
     * Stored even when the engine is not initialized, so the getter always reflects the last
     * requested value.
     */
    public boolean              audioSessionControlledByCallKit = false;

    /**
     * String keys into eventCallbacksDictionary for the mute and speaker toggle results.
     */
    private static String       kMicMuteEventKey        = "kMicMuteEventKey";
    private static String       kToggleSpeakerEventKey  = "kToggleSpeakerEventKey";

    /**
     * Replaces any earlier handler; passing null disables the forbidden notification.
     */
    public void setForbiddenHandler(ForbiddenHandler handler) {
        forbiddenHandler = handler;
    }
    public interface ForbiddenHandler {
        void handle();
    }
    /**
     * Reacts to eEV_FORBIDDEN only by calling the handler. It changes no state and runs no pending
     * callbacks.
     */
    private void handleForbiddenStatusReceived() {
        Logger.d(TAG, "Handling FORBIDDEN event...");

        if (forbiddenHandler != null)
            forbiddenHandler.handle();

        Logger.d(TAG, "Handling FORBIDDEN event... Done");
    }

    /**
     * Static library call with no state check, so it can be used before the engine is initialized.
     */
    public String[] getLocalAddresses() {
        return CSceDemoLibrary.GetLocalAddresses();
    }

    /**
     * Entry point for every engine event, called from the SceHandler set in
     * initializeWithCompletion. It turns the raw Message into calls on the handle* methods, which
     * update state and run the waiting callbacks.
     */
    private void processNewEvent(Message event) {
        // event.what is treated as an ordinal of EEvent; a value outside that range throws
        // ArrayIndexOutOfBoundsException before any handling.
        CSceDemoLibraryEvent.EEvent idEvent = CSceDemoLibraryEvent.EEvent.values()[event.what];
        boolean success;

        switch (idEvent){

            case eINITIALIZED:
                Logger.e(TAG, "M5T initialized");
                handleInitialized();
                break;
            case eFINALIZED:
                Logger.e(TAG, "M5T finalized");
                handleFinalized();
                break;
            case eEV_CONFIGURATION_COMPLETED:
                Logger.e(TAG, "M5T configuration completed");
                // Result flags and call data travel in the Message's data Bundle under fixed keys
                // such as "bSuccess", "nCallKey" and "strCallID".
                success = event.getData().getBoolean("bSuccess");
                handleConfigurationCompleted(success);
                break;
            case eEV_UNCONFIGURATION_COMPLETED:
                Logger.e(TAG, "M5T unconfiguration completed");
                handleUnconfigurationCompleted();
                break;
            case eREGISTRATION_COMPLETED:
                success = event.getData().getBoolean("bSuccess");
                Logger.e(TAG, "M5T registration completed " + success);
                handleRegistrationCompletedWithSuccess(success);
                break;
            case eCALLED:
                Logger.e(TAG, "M5T called");
                // The string read under "strCaleeAOR" is passed as the callerSipURI argument of
                // handleIncomingCallWithKey.
                handleIncomingCallWithKey(event.getData().getInt("nCallKey"),
                        event.getData().getString("strCallID"),
                        event.getData().getString("strCaleeAOR"));
                break;
            case eOUTGOING_CALL_GOT_CALLID:
                Logger.e(TAG, "M5T outgoing call got call id");
                handleGotCallID(event.getData().getString("strCallID"), event.getData().getInt("nCallKey"));
                break;
            case eCALL_ACTIVE:
                Logger.e(TAG, "M5T call active");
                // The application's MIC initializer is told about the call start before observers
                // hear of the Active state; terminations are handled in the same order.
                ToolApplication.app.getMICInitializer().handleCallStarted();
                handleCall(event);
                break;
            case eCALL_TERMINATED:
                Logger.e(TAG, "M5T call terminated");
                ToolApplication.app.getMICInitializer().handleCallTerminated();
                handleCall(event);
                break;
            case eCALL_HELD:
                Logger.e(TAG, "M5T call held");
                handleCall(event);
                break;
            // Display-message and capture-device events are only logged.
            case eDISPLAY_MESSAGE:
                Logger.e(TAG, "M5T display message " + event.getData().getString("strMessage"));
                break;
            case eCAPTURE_DEVICE_SELECTED:
                Logger.e(TAG, "M5T device selected");
                break;
            case eEV_SPEAKER_TOGGLED:
                success = event.getData().getBoolean("bSuccess");
                handleSpeakerToggling(success);
                break;
            case eEV_MIC_MUTE_TOGGLED:
                success = event.getData().getBoolean("bSuccess");
                handleMicMuteToggling(success);
                break;
            case eEV_FORBIDDEN:
                handleForbiddenStatusReceived();
                    break;
            case eEV_SETTING_TLS_PATH_COMPLETED:
                success = event.getData().getBoolean("bSuccess");
                handleTLSPathIsSet(success);
                break;
            // Any other EEvent value is ignored.
            default:
                break;
        }
    }



    /**
     * Recomputes the EEvent from event.what and maps it to a call state; only active, held and
     * terminated events reach this method.
     */
    private void handleCall(Message event )
    {
        CSceDemoLibraryEvent.EEvent eEvent = CSceDemoLibraryEvent.EEvent.values()[event.what];
        handleCallWithKey(event.getData().getInt("nCallKey"), callStateForEvent(eEvent));

    }
    
    /**
     * Finalizes with a completion that calls CSceDemoLibrary.Finalize again. If the engine is
     * already at or below Finalized, that completion is posted right away, so Finalize is still
     * called once.
     */
    public void dealloc(){
        finalizeWithCompletion(new M5TCompletionBlock() {        
            @Override
            public void onCompleted(boolean success) {
                CSceDemoLibrary.Finalize();
            }

        });

        Logger.v(TAG, "M5T Application Handler Wrapper deinitialized");
    }

    /**
     * Registers the completion under Initializing before choosing a branch. That way an in-flight
     * initialization, an already initialized engine and a rejected call all report through the
     * same callback list.
     */
    public void initializeWithCompletion(M5TCompletionBlock completion) {
       Logger.d(TAG, "Initializing SIP Engine...");
       if (completion != null){
           this.addCallback(completion, M5TApplicationState.Initializing);
       }
       // A second call during initialization only adds its callback; handleInitialized runs it
       // when eINITIALIZED arrives.
       if (state == M5TApplicationState.Initializing){
           Logger.d(TAG, "Initializing SIP Engine... Skipped: already in progress");
       }else if (state.getValue() >= M5TApplicationState.Initialized.getValue()){
            Logger.d(TAG, "Initializing SIP Engine... Skipped: already initialized");
            this.runCallbacksForState(M5TApplicationState.Initializing, true);
       }else if (state == M5TApplicationState.Undefined || state == M5TApplicationState.Finalized){
           // Set before calling Initialize so that calls made before eINITIALIZED arrives take the
           // "already in progress" branch.
           state = M5TApplicationState.Initializing;
           CSceDemoLibraryEvent demoEvent = new CSceDemoLibraryEvent();
           CSceDemoLibrary.Initialize(demoEvent, ToolApplication.app);
           // Every later result from the engine arrives through this handler and is routed by
           // processNewEvent.
           demoEvent.setSceHandler(new CSceDemoLibraryEvent.SceHandler() {

               @Override
               public void onResult(Message msg) {
                   processNewEvent(msg);
               }
           });

           Logger.d(TAG, "Initializing SIP Engine... Exit");
       }else {
           Logger.d(TAG, "Initializing SIP Engine... Failed: attempt to initialize from incorrect state");
           this.runCallbacksForState(M5TApplicationState.Initializing, false);
       }
    }

    /**
     * Overrides Object.finalize, so the garbage collector may also call it; explicit callers get
     * finalization with no completion.
     */
    public void finalize(){
        finalizeWithCompletion(null);
    }
    /**
     * Collapses repeated requests: callers during Finalizing only queue, callers at or below
     * Finalized succeed at once, and any other state starts Finalize. handleFinalized later moves
     * to Finalized and runs the Finalizing callbacks.
     */
    private void finalizeWithCompletion(M5TCompletionBlock completion){

        Logger.d(TAG, "Finalizing SIP Engine...");
        if (completion != null){
            this.addCallback(completion, M5TApplicationState.Finalizing);
        }
        if (state.getValue() == M5TApplicationState.Finalizing.getValue()){
            Logger.d(TAG, "Finalizing SIP Engine... Skipped: already in progress");
        }else if (state.getValue() <= M5TApplicationState.Finalized.getValue()){
            runCallbacksForState(M5TApplicationState.Finalizing, true);
        }else{
            // The state is set before Finalize so that a re-entrant call sees Finalizing and only
            // queues its callback.
            state = M5TApplicationState.Finalizing;
            CSceDemoLibrary.Finalize();
            Logger.d(TAG, "Finalizing SIP Engine... Exit");
        }
    }

    // sip listener setup

    public void configureWithListenAddress(final String address, final List<String> dnsServers, final M5TCompletionBlock completion){

        // Asynchronous configuration. It ensures initialization, picks Configuring or
        // Reconfiguring, sets the TLS path, then issues DemoConfigure.
        // handleConfigurationCompleted delivers the final result to the completion.
        Logger.d(TAG, String.format("Configuring SIP Engine using local address %s...", address));

        if (state.getValue() < M5TApplicationState.Initialized.getValue()){
            Logger.d(TAG, "Configuring SIP Engine... Skipped: SIP Engine is not initialized yet");
            // Initializes first and then calls this method again from the completion, whatever
            // success the initialization reports, so the check above is re-entered.
            this.initializeWithCompletion(new M5TCompletionBlock() {
                @Override
                public void onCompleted(boolean success) {
                    configureWithListenAddress(address, dnsServers, completion);
                }
            });
             return;
        }

        // For example, from Initialized this gives Configuring. From a state above Configuring it
        // gives Reconfiguring. A call while already Configuring or Reconfiguring maps to the same
        // state and falls into the "already in progress" branch.
        M5TApplicationState newState = state.getValue() > M5TApplicationState.Configuring.getValue() ? M5TApplicationState.Reconfiguring : M5TApplicationState.Configuring;

        // Added before the in-progress check, so a duplicate call waits for the operation already
        // running instead of starting another.
        this.addCallback(completion, newState);
        if (state.getValue()  == newState.getValue() ){
            Logger.d(TAG, "Configuring SIP Engine... Skipped: already in progress");
        }else{
            Logger.d(TAG, String.format("Configuring SIP Engine... Cancelling operation for previous state: %s", descriptionForApplicationState(state)));
            // Callers waiting on the current state, for example a pending registration, are told
            // false, because moving to the new state abandons their operation.
            runCallbacksForState(state, false);
            state = newState;

            if (configuration == null) {
                Logger.d(TAG, "Configuring SIP Engine... Failed: " + (configuration == null ? "Empty M5TSipConfiguration" : "SIP Engine is not initialized"));
                // Without a configuration the state returns to Initialized and every waiter on
                // newState is told false.
                state = M5TApplicationState.Initialized;
                this.runCallbacksForState(newState, false);
                return;

            }else{
                Logger.d(TAG, "Configuring SIP Engine... Setting TLS path...");
                // DemoConfigure is only issued once the TLS certificate path has been applied, and
                // a TLS failure ends configuration with false.
                setTLSPath(new M5TCompletionBlock() {
                    @Override
                    public void onCompleted(boolean success) {
                        Logger.d(TAG, "Configuring SIP Engine... Setting TLS path... Done");

                        if(!success){
                            Logger.e(TAG, "Configuring SIP Engine... Failed to set TLS path");
                            state = M5TApplicationState.Initialized;
                            runCallbacksForState(newState, false);
                            return;
                        }

                        // With sipUser u, registrar r, sipProxy p, port 5061 and TLS on, localURI
                        // becomes "sips:u@r" and proxyURI "<sips:p:5061>"; with TLS off both use
                        // "sip".
                        String protocol = (configuration.getUseTLS() ? "sips" : "sip");
                        String localURI = String.format("%1$s:%2$s@%3$s", protocol, configuration.sipUser, configuration.registrar);
                        String proxyURI = String.format("<%1$s:%2$s:%3$s>",protocol, configuration.sipProxy, String.valueOf(configuration.getSipPort()));
                        // Only starts configuration. The outcome arrives as
                        // eEV_CONFIGURATION_COMPLETED, and handleConfigurationCompleted then runs
                        // the callbacks. dnsServers must be non-null here, because toArray is
                        // called on it.
                        CSceDemoLibrary.DemoConfigure(
                                false,
                                configuration.getUseTLS(),
                                configuration.getSipPort(),
                                localURI,
                                configuration.registrar,
                                configuration.sipUser,
                                configuration.sipPassword,
                                proxyURI,
                                dnsServers.toArray(new Object[dnsServers.size()]),
                                address);
                        // SRTP and Opus settings follow DemoConfigure. configureOpus's state check
                        // passes here, because Configuring and Reconfiguring are above
                        // Initialized.
                        CSceDemoLibrary.SetSecureMedia(configuration.getUseSRTP());
                        configureOpus();
                        listenAddress = address;
                        listenDnsServers = dnsServers;
                           
                        Logger.d(TAG, String.format("Configuring SIP Engine using local address %s...Done", listenAddress));
                    }
                });
            }

            // Logged before the TLS step finishes, because setTLSPath completes asynchronously.
            Logger.d(TAG, String.format("Configuring SIP Engine using local address %s...Exit", address));
        }

    }

    // application state management

    private void setAppID(){
        // Builds the identifier from the app's package name; for package "a.b" the engine receives
        // "SC MIC app-id=a.b".
        String appID = String.format("SC MIC app-id=%s", ToolApplication.app.getApplicationContext().getPackageName());
        CSceDemoLibrary.setAppID(appID);
    }

    private boolean isTLSCertificateSet() {
        // An empty path counts as not set, just like null.
        return (currentTLSPath != null && currentTLSPath.length() > 0);
    }

    /**
     * Applies configuration.sslCertPath once per distinct path and shares one in-flight request
     * among concurrent callers; configuration must be non-null.
     */
    private void setTLSPathWithCompletion(M5TCompletionBlock completion) {

        Logger.d(TAG, "Setting TLS certificate path... " + configuration.sslCertPath);
        if (isTLSCertificateSet()) {

            // An unchanged path completes synchronously on the caller's thread rather than through
            // the handler.
            if (currentTLSPath != null && currentTLSPath.equals(configuration.sslCertPath)) {
                Logger.d(TAG, "Setting TLS certificate path...Skipped: TLS path is already set");
                completion.onCompleted(true);
            } else {
                // A changed path is cleared, so the recursive call takes the request branch below.
                currentTLSPath = null;
                Logger.d(TAG, "Setting TLS certificate path...Skipped: TLS path changed and has to be reset");
                setTLSPathWithCompletion(completion);
            }

        } else {
            if (completion != null)
            {
                tlsCallbacksArray.add(completion);
            }

            // Callers arriving while a request is running have already been queued above and are
            // answered together by handleTLSPathIsSet.
            if (isSettingTLSPath) return;

            isSettingTLSPath = true;
            // setTLSCertificatePath runs on a new thread with its own prepared Looper, and
            // Looper.loop then keeps that thread in its message loop. The result returns as
            // eEV_SETTING_TLS_PATH_COMPLETED.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();

                    CSceDemoLibrary.setTLSCertificatePath(configuration.sslCertPath);

                    Looper.loop();
                }
            }).start();

            Logger.d(TAG, "Setting TLS certificate path... Exit");
        }



    }

    public void registerWithCompletion(M5TCompletionBlock completion) {
        // Registers with no extra SIP headers.
        registerWithExtraHeaders(null, completion);
    }
    /**
     * Registration only starts from Unregistered, the state left after successful configuration.
     * The outcome arrives as eREGISTRATION_COMPLETED and is handled in
     * handleRegistrationCompletedWithSuccess.
     */
    public void registerWithExtraHeaders(ArrayList<M5TSipHeader> extraHeaders, M5TCompletionBlock completion) {
        Logger.d(TAG, "Registering with extra headers: " + extraHeaders + "...");

        // Added under Registering before the checks, so the in-progress, already-registered and
        // rejected branches all answer this completion.
        this.addCallback(completion,  M5TApplicationState.Registering);

        if (state == M5TApplicationState.Registering) {
            {
                Logger.d(TAG, "Registering... Skipped: already in progress");
            }
        } else {
            if (state == M5TApplicationState.Registered) {
                Logger.d(TAG, "Registering... Skipped: already registered");
                this.runCallbacksForState(M5TApplicationState.Registering, true);
            } else if (state == M5TApplicationState.Unregistered) {
                Logger.d(TAG, String.format("Registering with extra headers: %s... Cancelling previous task for state: %s", extraHeaders, descriptionForApplicationState(state)));
                // Fails any callbacks waiting on Unregistered before the state moves on.
                runCallbacksForState(state, false);
                state = M5TApplicationState.Registering;
                CSceDemoLibrary.Register(extraHeaders);
                Logger.d(TAG, "Registering with extra headers: " + extraHeaders + "... Exit");
            } else {
                // Any other state, such as Initialized, Configuring or Unregistering, fails every
                // Registering callback at once.
                Logger.d(TAG, "Registering... Failed: called from incorrect state");
                this.runCallbacksForState(M5TApplicationState.Registering, false);
            }
        }
    }

    /**
     * Chains configuration and registration. Only a successful configuration leads to
     * registration, and a failed registration unconfigures the engine before completion is told
     * false.
     */
    private void configureWithListenAddress(String address, final List<String> dnsServers, final ArrayList<M5TSipHeader> extraHeaders, final M5TCompletionBlock completion) {

        this.configureWithListenAddress(address, dnsServers, new M5TCompletionBlock() {
            @Override
            public void onCompleted(boolean success) {

                if (success){
                    registerWithExtraHeaders(extraHeaders, new M5TCompletionBlock() {
                        @Override
                        public void onCompleted(boolean success) {
                            if (success){
                                completion.onCompleted(true);
                            }else{
                                unconfigureWithCompletion(new M5TCompletionBlock() {
                                    @Override
                                    public void onCompleted(boolean success) {
                                        completion.onCompleted(false);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unregistration starts only from Registered or Registering, where force is passed to
     * DemoUnregister. Its outcome arrives as a failed eREGISTRATION_COMPLETED while in
     * Unregistering.
     */
    public void unregister(boolean force, M5TCompletionBlock completion){
        Logger.v(TAG, "Unregistering, force = " + (force ? "True" : "False") +"...");

        this.addCallback(completion, M5TApplicationState.Unregistering);

        if (state.getValue() == M5TApplicationState.Unregistering.getValue())
        {
            Logger.d(TAG, "Unregistering... Skipped: already in progress");
        }else if (state.getValue() == M5TApplicationState.Unregistered.getValue())
        {
            Logger.d(TAG, "Unregistering... Skipped: already unregistered");
            this.runCallbacksForState(M5TApplicationState.Unregistering, true);
        }else if (state.getValue() == M5TApplicationState.Registered.getValue() ||
                 state.getValue() == M5TApplicationState.Registering.getValue())
        {
            Logger.d(TAG, "Unregistering, force = " + force +"... Cancelling previous task for state: " + descriptionForApplicationState(state));

            // A pending registration is told false, because unregistering abandons it.
            runCallbacksForState(state, false);
            state = M5TApplicationState.Unregistering;
            CSceDemoLibrary.DemoUnregister(force);
            Logger.d(TAG, "Unregistering... Exit");
        }else
        {
            // Other states, for example Initialized, fail every Unregistering callback at once.
            Logger.d(TAG, "Unregistering... Failed: called from incorrect state");
            this.runCallbacksForState(M5TApplicationState.Unregistering, false);
        }
    }

    /**
     * Any state above Initialized other than Unconfiguring starts Unconfigure. Callers waiting on
     * the abandoned state are told false, and handleUnconfigurationCompleted later reports
     * success.
     */
    public void unconfigureWithCompletion(M5TCompletionBlock completion){

        Logger.d(TAG, "Unconfiguring SIP Engine...");

        this.addCallback(completion, M5TApplicationState.Unconfiguring);

        if (state == M5TApplicationState.Unconfiguring)
        {
            Logger.d(TAG, "Unconfiguring SIP Engine... Skipped: already in progress");
        }else if (state.getValue() <= M5TApplicationState.Initialized.getValue())
        {
            Logger.d(TAG, "Unconfiguring SIP Engine... Skipped: already unconfigured");
            this.runCallbacksForState(M5TApplicationState.Unconfiguring, true);
        }else{
            Logger.d(TAG, "Unconfiguring SIP Engine... Cancelling previous task for state: " + descriptionForApplicationState(state));

            runCallbacksForState(state, false);
            state = M5TApplicationState.Unconfiguring;
            CSceDemoLibrary.Unconfigure();
            Logger.d(TAG, "Unconfiguring SIP Engine... Exit");
        }
    }

    // engine configuration
    private void configureOpus() {

        // Pushes the Opus settings from configuration into the engine; it is called from
        // handleInitialized and again after DemoConfigure.
        Logger.d(TAG, "Configuring Opus...");

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.d(TAG, "Configuring Opus... Skipped: SIP Engine is not initialized yet");
            return;
        }
        M5TOpusConfiguration opusConfiguration = null;

        // audioCodecConfiguration must be non-null; it is dereferenced before the codec check.
        M5TAudioCodecConfiguration m5TAudioCodecConfiguration = configuration.audioCodecConfiguration;

        // The cast is only made when the configured codec is Opus; any other codec leaves
        // opusConfiguration null and the method returns after logging.
        if (m5TAudioCodecConfiguration.getM5TAudioCodec()== M5TAudioCodec.M5TAudioCodecOPUS){
            opusConfiguration = (M5TOpusConfiguration) m5TAudioCodecConfiguration;
        }
        if (opusConfiguration == null){
            Logger.e(TAG, "Configuring Opus... Skipped: Opus configuration is null");
            return;
        }
        // Arguments are passed in this fixed order, with usageContext and signalType converted to
        // their int values.
        CSceDemoLibrary.ConfigureOpus(
                opusConfiguration.getBitrate(),
                opusConfiguration.getSamplingRate(),
                opusConfiguration.getEnableStereo(),
                opusConfiguration.getComplexity(),
                opusConfiguration.usageContext.getValue(),
                opusConfiguration.signalType.getValue(),
                opusConfiguration.getEnableFec(),
                opusConfiguration.getEnableCbr(),
                opusConfiguration.getEstimatedPacketLoss());

        Logger.d(TAG, "Configuring Opus... Finished");
    }

    /**
     * Like the other update methods below, this changes a single Opus parameter on the running
     * engine, passes the value without range checks and silently returns if the state is below
     * Initialized.
     */
    public void updateBitrate(int bitRate) {

        Logger.v(TAG, String.format("Updating bitrate to %d...", bitRate));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Updating bitrate to %d... Skipped: SIP Engine is not initialized yet", bitRate));
            return;
        }
        CSceDemoLibrary.UpdateBitrate(bitRate);

        Logger.v(TAG, String.format("Updating bitrate to %d... Exit", bitRate));
    }
    public void updateSamplingRate(int samplingRate){

        Logger.v(TAG, String.format("Updating sampling rate to %d...", samplingRate));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG,String.format("Updating sampling rate to %d... Skipped: SIP Engine is not initialized yet", samplingRate));
            return;
        }
        CSceDemoLibrary.UpdateSamplingRate(samplingRate);

        Logger.v(TAG, String.format("Updating sampling rate to %d... Exit", samplingRate));
    }
    public void updateComplexity(int complexity){

        Logger.v(TAG,String.format("Updating complexity to %d...", complexity));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Updating complexity to %d... Skipped: SIP Engine is not initialized yet", complexity));
            return;
        }
        CSceDemoLibrary.UpdateComplexity(complexity);

        Logger.v(TAG, String.format("Updating complexity to %d... Exit", complexity));
    }
    /**
     * Variant that applies the complexity only to the call identified by callKey.
     */
    public void updateComplexity(int complexity,int callKey){

            Logger.v(TAG, String.format("Updating complexity to %1$d for call %2$d...", complexity ,callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Updating complexity to %1$d for call %2$d... Skipped: SIP Engine is not initialized yet", complexity, callKey));
            return;
        }
        CSceDemoLibrary.UpdateComplexityWithCall(complexity, callKey);

        Logger.v(TAG, String.format("Updating complexity to %1$d for call %2$d... Exit", complexity, callKey));
    }
	public void enableStereo(boolean enable){
                // The int form is used only to build the log text; the library receives the
                // boolean.
                int enabled = enable ?  1 : 0;

		Logger.v(TAG,String.format("Toggling stereo to %s...",(enabled == 1 ? "Enabled" : "Disabled")));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Toggling stereo to %s... Skipped: SIP Engine is not initialized yet", (enabled == 1 ? "Enabled" : "Disabled")));
            return;
        }
        CSceDemoLibrary.EnableStereo(enable);

        Logger.v(TAG,String.format("Toggling stereo to %s... Exit",(enabled == 1 ? "Enabled" : "Disabled")));
    }
    public void enableCbr(boolean enable){
                int enabled = enable ?  1 : 0;

        Logger.v(TAG,String.format("Toggling CBR to %s...",(enabled == 1 ? "Enabled" : "Disabled")));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG,String.format("Toggling CBR to %s... Skipped: SIP Engine is not initialized yet", (enabled == 1 ? "Enabled" : "Disabled")));
            return;
        }
        CSceDemoLibrary.EnableCbr(enable);

        Logger.v(TAG, String.format("Toggling CBR to %s... Exit",(enabled == 1 ? "Enabled" : "Disabled")));
    }
    public void enableFec(boolean enable){
                int enabled = enable ?  1 : 0;

       Logger.v(TAG, String.format("Toggling FEC to %s...",(enabled == 1 ? "Enabled" : "Disabled")));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Toggling FEC to %s... Skipped: SIP Engine is not initialized yet", (enabled == 1 ? "Enabled" : "Disabled")));
            return;
        }
        CSceDemoLibrary.EnableFec(enable);

        Logger.v(TAG, String.format("Toggling FEC to %s... Exit",(enabled == 1 ? "Enabled" : "Disabled")));
    }

    /**
     * Sends the int value of the usage context enum to the engine.
     */
    public void updateUsageContext(M5TOpusConfiguration.M5TOpusUsageContext usageContext)
    {
        Logger.v(TAG, String.format("Updating usage context to %d...", usageContext.getValue()));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Updating usage context to %d... Skipped: SIP Engine is not initialized yet", usageContext.getValue()));
            return;
        }

        CSceDemoLibrary.UpdateUsageContext(usageContext.getValue());

        Logger.v(TAG, String.format("Updating usage context to %d... Exit", usageContext.getValue()));
    }
    /**
     * Per-call variant of the usage context update, addressed by callKey.
     */
    public void updateUsageContext(M5TOpusConfiguration.M5TOpusUsageContext usageContext,int callKey){

        Logger.v(TAG, String.format("Updating usage context to %d for call %d...", usageContext.getValue(), callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Updating usage context to %d for call %d... Skipped: SIP Engine is not initialized yet", usageContext.getValue(), callKey));
            return;
        }

        CSceDemoLibrary.UpdateUsageContextWithCallKey(usageContext.getValue(), callKey);

        Logger.v(TAG, String.format("Updating usage context to %d for call %d... Exit", usageContext.getValue(), callKey));
    }

    /**
     * Sends the int value of the signal type enum to the engine.
     */
    public void updateSignalType(M5TOpusConfiguration.M5TOpusSignalType signalType){
        Logger.v(TAG, String.format("Updating signal type to %d...", signalType.getValue()));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG,String.format("Updating signal type to %d... Skipped: SIP Engine is not initialized yet", signalType.getValue()));
            return;
        }

        CSceDemoLibrary.UpdateSignalType(signalType.getValue());

        Logger.v(TAG, String.format("Updating signal type to %d... Exit", signalType.getValue()));
    }

    public void updateSignalType(M5TOpusConfiguration.M5TOpusSignalType signalType,int callKey){

        Logger.v(TAG, String.format("Updating signal type to %d for call %d...", signalType.getValue(), callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Updating signal type to %d for call %d... Skipped: SIP Engine is not initialized yet", signalType.getValue(), callKey));
            return;
        }

        CSceDemoLibrary.UpdateSignalTypeWithCallKey(signalType.getValue(), callKey);

        Logger.v(TAG, String.format("Updating signal type to %d for call %d... Exit", signalType.getValue(), callKey));
    }

    /**
     * The estimate is passed unchanged to the engine as an int.
     */
    public void updateEstimatedPacketLoss(int estimatedPacketLoss){


        Logger.v(TAG, String.format("Updating estimated packet loss to %d...", estimatedPacketLoss));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Updating estimated packet loss to %d... Skipped: SIP Engine is not initialized yet", estimatedPacketLoss));
            return;
        }

        CSceDemoLibrary.UpdateEstimatedPacketLoss(estimatedPacketLoss);

        Logger.v(TAG, String.format("Updating estimated packet loss to %d... Exit", estimatedPacketLoss));
    }

    // audio control methods

    public void startAudio() {

        // Audio start and stop are no-ops until the engine is at least Initialized.
        Logger.v(TAG, "Starting audio...");

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG,"Starting audio... Skipped: SIP Engine is not initialized yet");
            return;
        }

        CSceDemoLibrary.StartAudio();

        Logger.v(TAG, "Starting audio... Exit");
    }

    public void stopAudio() {

        Logger.v(TAG, "Stopping audio...");

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, "Stopping audio... Skipped: SIP Engine is not initialized yet");
            return;
        }

        CSceDemoLibrary.StopAudio();

        Logger.v(TAG, "Stopping audio... Exit");
    }

    public void setAudioSessionControlledByCallKit(boolean callKit) {

        Logger.v(TAG, "Setting Audio Session controlled by CallKit (" + ( callKit ? "True" : "False") + ")..."  );

        // Assigned before the state check, so an uninitialized engine is not told but the getter
        // still returns the new value.
        audioSessionControlledByCallKit = callKit;

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, "Setting Audio Session controlled by CallKit (" + ( callKit ? "True" : "False") + ")... Skipped: SIP Engine is not initialized yet");
            return;
        }

        CSceDemoLibrary.SetAudioSessionControlledByCallKit(callKit);

        Logger.v(TAG, "Setting Audio Session controlled by CallKit (" + ( callKit ? "True" : "False") + ")... Exit");
    }

    public boolean audioSessionControlledByCallKit() {
        return audioSessionControlledByCallKit;
    }

    public void configureAudioSessionForCallKit() {

        Logger.v(TAG, "Configuring audio session for CallKit...");

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, "Configuring audio session for CallKit... Skipped: SIP engine is not initialized yet");
            return;
        }

        // Only forwarded to the library when the engine is initialized; no callback reports the
        // outcome.
        CSceDemoLibrary.ConfigureAudioSessionForCallKit();

        Logger.v(TAG, "Configuring audio session for CallKit... Exit");
    }
    // Calling...
    private void udpateRtpPortIncrement(){
        // Reads the persisted increment, adds one, hands it to the library and saves it back. For
        // example, a stored 4 makes the engine use 5 and stores 5. It runs after each
        // initialization and each terminated call, so successive calls get a new increment.
        int portIncrement = UserService.INSTANCE.getIntValue("kRtpPortIcrementKey");
        Logger.v(TAG, String.format("Incrementing RTP Port from %d to %d...", portIncrement, portIncrement + 1));
        portIncrement++;
        CSceDemoLibrary.SetRtpPortIncrement(portIncrement);
        UserService.INSTANCE. saveIntValue(portIncrement, "kRtpPortIcrementKey");
        Logger.v(TAG, String.format("Incrementing RTP Port from %d to %d... Done", portIncrement - 1, portIncrement));

    }
    public int dial(String destinationURI) {
        // Dials with no extra SIP headers and returns the same call key or failure value.
        return dialWithExtraHeaders(destinationURI, null);
    }


    /**
     * Returns the call key used by the per-call methods. It returns -1 when the engine is not
     * initialized and undefinedCallKey when the engine rejects the call.
     */
    public int dialWithExtraHeaders(String destinationURI, ArrayList<M5TSipHeader> extraHeaders)
    {
        Logger.v(TAG, String.format("Dialing %s... Extra headers:" , destinationURI) + extraHeaders);

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Dialing %s... Skipped: SIP Engine is not initialized yet", destinationURI));
            return -1;
        }

        int result = CSceDemoLibrary.Dial(destinationURI, extraHeaders);
        Logger.d(TAG, "dial result " + result);
        // A non-negative library result is the call key; a negative one, say -2, is mapped to
        // undefinedCallKey, 2147483647.
        if (result >= 0)
        {
            Logger.v(TAG, String.format("Dialing %s... Exit", destinationURI));
            return result;
        }
        else
        {
            Logger.v(TAG, String.format("Dialing %s... Failed: unable to make a call", destinationURI));
            return undefinedCallKey;
        }
    }

    public void setAudioProcessingBlock(final M5TAudioProcessingBlock block)
    {
        // Stored through M5TProcessingBridge with no state check, so it can be set before
        // initialization.
        M5TProcessingBridge.Companion.setProcessingCallback(block);

    }

    public void setRedFlagHandler(M5TRedFlagBlock handler)
    {

    }

    public void setSipLoggingBlock(M5TSipLoggingBlock block)
    {
    }

    /**
     * Retain, replace and release of active calls are forwarded to the library only when the state
     * is at least Initialized; none of them reports a result.
     */
    public void retainActiveCalls(){
        Logger.d(TAG, "Retaining active calls...");

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.d(TAG, "Retaining active calls... Skipped: SIP Engine is not initialized yet");
            return;
        }

        CSceDemoLibrary.RetainActiveCalls();

        Logger.d(TAG, "Retaining active calls... Done");
    }
    public void replaceActiveCalls(){
        Logger.d(TAG, "Replacing active calls...");

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.d(TAG, "Replacing active calls... Skipped: SIP Engine is not initialized yet");
            return;
        }

        CSceDemoLibrary.ReplaceActiveCalls();

        Logger.d(TAG, "Replacing active calls... Done");
    }

    public void releaseRetainedCalls(){
        Logger.d(TAG, "Releasing retained calls...");

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.d(TAG, "Releasing retained calls... Skipped: SIP Engine is not initialized yet");
            return;
        }

        CSceDemoLibrary.ReleaseRetainedCalls();

        Logger.d(TAG, "Releasing retained calls... Done");
    }

    public void setupSipLogging()
    {
        Logger.d(TAG, "Setting up sip logging...");

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.d(TAG, "Setting up sip logging... Skipped: SIP Engine is not initialized yet");
            return;
        }

        Logger.d(TAG, "Setting up sip logging... Done");
    }

    /**
     * Answers the incoming call whose key came from the eCALLED event.
     */
    public void answerCall(int callKey){
        Logger.v(TAG, String.format("Answering the call (%d)...", callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Answering the call (%d)... Skipped: SIP Engine is not initialized yet", callKey));
            return;
        }

        CSceDemoLibrary.DemoAnswer(callKey);

        Logger.v(TAG, String.format("Answering the call (%d)... Exit", callKey));
    }
    public void rejectCall(int callKey){
        Logger.v(TAG, String.format("Rejecting the call (%d)...", callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG,String.format("Rejecting the call (%d)... Skipped: SIP Engine is not initialized yet", callKey));
            return;
        }

        // The second argument is passed as the constant 0.
        CSceDemoLibrary.DemoReject(callKey, 0);

        Logger.v(TAG, String.format("Rejecting the call (%d)... Exit", callKey));
    }
    /**
     * The resulting termination is reported later as eCALL_TERMINATED, which advances the RTP port
     * increment and notifies observers.
     */
    public void terminateCall(int callKey){
        Logger.v(TAG, String.format("Terminating the call (%d)...", callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Terminating the call (%d)... Skipped: SIP Engine is not initialized yet", callKey));
            return;
        }

        CSceDemoLibrary.DemoTerminate(callKey);

        Logger.v(TAG, String.format("Terminating the call (%d)... Exit", callKey));
    }
    /**
     * Hold and resume results come back as eCALL_HELD and eCALL_ACTIVE events rather than as
     * return values.
     */
    public void holdCall(int callKey){

        Logger.v(TAG, String.format("Holding the call (%d)...", callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Holding the call (%d)... Skipped: SIP Engine is not initialized yet", callKey));
            return;
        }

        CSceDemoLibrary.DemoHold(callKey);

        Logger.v(TAG, String.format("Holding the call (%d)... Exit", callKey));
    }
    public void resumeCall(int callKey){

        Logger.v(TAG, String.format("Resuming the call (%d)...", callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Resuming the call (%d)... Skipped: SIP Engine is not initialized yet", callKey));
            return;
        }

        CSceDemoLibrary.DemoResume(callKey);

        Logger.v(TAG,String.format("Resuming the call (%d)... Exit", callKey));
    }

    /**
     * Returns null when the engine is not initialized; otherwise it returns whatever the library
     * gives for the key.
     */
    public String getCallID(int callKey){

        Logger.v(TAG,String.format("Getting Call-ID for call with key %d...", callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Getting Call-ID for call with key %d... Failed: SIP Engine is not initialized yet", callKey));
            return null;
        }

        String result = CSceDemoLibrary.GetCallID(callKey);

        Logger.v(TAG, String.format("Getting Call-ID for call with key %d... Done: %s", callKey, result));
        
        return result;
    }

    /**
     * Forwards the toggle request for the given call; the resulting state change, if any, arrives
     * as a call event.
     */
    public void toggleCall(int callKey) {

        Logger.v(TAG, String.format("Toggling the call (%d)...", callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Toggling the call (%d)... Skipped: SIP Engine is not initialized yet", callKey));
            return;
        }

        CSceDemoLibrary.DemoToggle(callKey);

        Logger.v(TAG, String.format("Toggling the call (%d)... Exit", callKey));
    }

    public void switchCamera() {

        Logger.v(TAG, "Switching the camera...");

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, "Switching the camera...Skipped: SIP Engine is not initialized yet");
            return;
        }

        // With no camera the method returns without contacting the engine.
        if (currentCamera == M5TCameraType.None) {
            Logger.e(TAG, "Switching the camera...Failed: no camera detected");
            return;
        }

        // The local value flips before the engine is asked to switch, with no check of the
        // outcome.
        currentCamera = currentCamera == M5TCameraType.Front ? M5TCameraType.Back : M5TCameraType.Front;

        CSceDemoLibrary.DemoSwitchCamera();
        Logger.v(TAG, "Switching the camera... Exit");
    }

    /**
     * The result arrives as eEV_SPEAKER_TOGGLED and is handled by handleSpeakerToggling. If the
     * engine is not initialized, completion is called synchronously with false, so it must be
     * non-null on that path.
     */
    public void toggleSpeaker(boolean enable, M5TCompletionBlock completion) {

        Logger.v(TAG, String.format("Toggling the speaker to %b...", enable));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Toggling the speaker to %b... Skipped: SIP Engine is not initialized yet", enable));
            completion.onCompleted(false);
            return;
        }

        // Stored under the speaker key, replacing any completion still waiting from an earlier
        // toggle.
        this.addCallback(completion, kToggleSpeakerEventKey);

        CSceDemoLibrary.EnableSpeaker(enable);

        Logger.v(TAG, String.format("Toggling the speaker to %b... Exit ", enable));
    }

    /**
     * Same flow as toggleSpeaker, answered by eEV_MIC_MUTE_TOGGLED under the mute key.
     */
    public void toggleMicrophoneMute(boolean mute, M5TCompletionBlock completion) {

        Logger.v(TAG, String.format("Toggling the microphone mute status to %b...", mute ));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v( TAG, String.format("Toggling the microphone mute status to %b... Skipped: SIP Engine is not initialized yet", mute));
            completion.onCompleted(false);
            return;
        }

        this.addCallback(completion, kMicMuteEventKey);

        CSceDemoLibrary.EnableMicrophoneMute(mute);

        Logger.v(TAG,String.format("Toggling the microphone mute status to %b... Exit", mute));
    }

    public void sendDtmfSequence(String dtmf, int callKey) {

        Logger.v(TAG, String.format("Sending DTMF sequence %s to call (%d)...", dtmf, callKey));

        if (state.getValue() < M5TApplicationState.Initialized.getValue())
        {
            Logger.v(TAG, String.format("Sending DTMF sequence %s to call (%d)... Skipped: SIP Engine is not initialized yet", dtmf, callKey));
            return;
        }

        // The whole digit string is sent in one call to the given call key.
        CSceDemoLibrary.SendDtmfA(callKey, dtmf);

        Logger.v(TAG, String.format("Sending DTMF sequence %s to call (%d)... Exit", dtmf, callKey));
    }

    // observer management

    public void addCallStateObserver(M5TCallStateObserver observer) {

        Logger.v(TAG, "Adding call state observer: " + observer + "...");


        synchronized (lock) {
            // contains uses equals, so an observer equal to one already present is not added twice
            // and is not notified twice.
            if (!callStateObservers.contains(observer))
            {
                callStateObservers.add(observer);
            }
        }


        Logger.v(TAG, "Adding call state observer: " + observer +"... Exit");
    }

    public void removeCallStateObserver(M5TCallStateObserver observer) {

        Logger.v(TAG, "Removing call state observer: " + observer +"...");

        synchronized (lock) {
            // Removing an observer that is not present does nothing.
            callStateObservers.remove(observer);
        }

        Logger.v(TAG, "Removing call state observer: " + observer +"... Exit");
        
    }

    // callbacks management

    private synchronized void addCallback(final M5TCompletionBlock completion,String eventKey) {
        // put replaces the callback already stored under the key, unlike the state-based list
        // version below.
        eventCallbacksDictionary.put(eventKey, completion);
    }

    /**
     * Runs and forgets the single callback stored for a toggle key. With no stored callback the
     * event is only logged.
     */
    private synchronized void runCallbackForEventWithKey(final String eventKey, final boolean success) {

        Logger.v(TAG, String.format("Running callback for event with key %s with success - %s...", eventKey, success ? "true" : "false"));

        final M5TCompletionBlock block = eventCallbacksDictionary.get(eventKey);

        if (block != null){
            // Posted to the handler, so the callback runs later on the creating thread, after this
            // synchronized method returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    block.onCompleted(success);
                    Logger.v(TAG, String.format("Running callback for event with key %s with success - %s... Done", eventKey, success ? "true" : "false"));
                }
            });

            // Removed right after posting; the Runnable holds its own reference, so the callback
            // still runs and can run only once.
            eventCallbacksDictionary.remove(eventKey);
        }else{
            Logger.v(TAG, String.format("Running callback for event with key %s with success - %s... Failed: there is no callback for such key", eventKey, success ? "true" : "false"));
        }
    }


    private synchronized void addCallback(final M5TCompletionBlock callback, M5TApplicationState state) {
        // Each call appends to the list for that state, so every callback waiting on the same
        // state is run.
        ArrayList<M5TCompletionBlock> callbacks = stateCallbacksDictionary.get(state.getValue());
        // The list is created when the first caller waits on this state and is discarded once the
        // callbacks run.
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            stateCallbacksDictionary.put(state.getValue(), callbacks);
        }
        callbacks.add(callback);
    }

    /**
     * Posts every callback waiting on the given state with the same success flag, in the order
     * they were added, and clears the list. Callers use this both to complete an operation and to
     * cancel one when the state changes under it.
     */
    private synchronized void runCallbacksForState(M5TApplicationState state, final boolean success) {
        final String descriptionForState = descriptionForApplicationState(state);
        Logger.v(TAG, String.format("Running callbacks for state %s with success %b...", descriptionForState, success));
        ArrayList<M5TCompletionBlock> callbacks =  stateCallbacksDictionary.get(state.getValue());
        if (callbacks != null && callbacks.size() >0)
        {
            for (final M5TCompletionBlock callback:callbacks) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(success);
                    }
                });
            }
            // Removing the list makes each callback run once; callers added afterwards start a
            // fresh list.
            stateCallbacksDictionary.remove(state.getValue());
            Logger.v(TAG, String.format("Running callbacks for state %s with success %b... Done", descriptionForState, success));
        }
    }

    // event handling

    private void handleInitialized() {
        // Runs when eINITIALIZED arrives and finishes the path that initializeWithCompletion
        // started.
        Logger.v(TAG, "Handling INITIALIZED event...");

        setAppID();

        // Set before configureOpus, because that method returns early unless the state is at least
        // Initialized.
        state = M5TApplicationState.Initialized;

        configureOpus();
        udpateRtpPortIncrement();
        setupSipLogging();
        // Callbacks run last, so waiters such as a pending configureWithListenAddress resume only
        // after the app ID, Opus and RTP setup are done.
        this.runCallbacksForState(M5TApplicationState.Initializing, true);

        Logger.v(TAG, "Handling INITIALIZED event... Done");
    }

    
    /**
     * Wraps setTLSPathWithCompletion with retries. A failure is retried every 500 ms on the main
     * looper up to RETRY_SET_TLS times. After that, the Initializing callbacks and completion are
     * told false.
     */
    private void setTLSPath(final M5TCompletionBlock completion){
        setTLSPathWithCompletion(new M5TCompletionBlock() {
            @Override
            public void onCompleted(boolean success) {


                if(!success){
                    Logger.e(TAG, "Handling INITIALIZED event... Error: TLS path setting failed");

                    if (retrySetTlsCount < RETRY_SET_TLS) {


                        retrySetTlsCount++;

                        Logger.e(TAG, "Handling INITIALIZED event... Error: TLS path setting failed. Retrying " + retrySetTlsCount + "time");

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the queue and the in-progress flag lets the retry start
                                // a new setter thread instead of returning early behind the failed
                                // request.
                                tlsCallbacksArray.clear();
                                isSettingTLSPath = false;
                                // handleTLSPathIsSet records the path even when setting failed, so
                                // it is cleared here; otherwise the retry would see the path as
                                // set and report success at once.
                                currentTLSPath = null;
                                setTLSPath(completion);
                            }
                        }, 500);

                    }
                    else {
                        // Reset so a later configuration gets the full retry budget again.
                        retrySetTlsCount = 0;

                        Logger.e(TAG, "Handling INITIALIZED event... Error: TLS path setting failed by retry" + RETRY_SET_TLS + " times");
                        runCallbacksForState(M5TApplicationState.Initializing, false);
                        // Called directly rather than posted, unlike the state callbacks above.
                        completion.onCompleted(false);
                    }

                    return;
                }

                retrySetTlsCount = 0;
                Logger.e(TAG, "Handling INITIALIZED event... TLS path setting successed");
                completion.onCompleted(true);
            }
        });
    }

    /**
     * Runs on eEV_CONFIGURATION_COMPLETED. The result is ignored unless the engine is Configuring
     * or Reconfiguring, for example after an unconfigure request has already moved the state on.
     */
    private void handleConfigurationCompleted(boolean success) {
        Logger.v(TAG, String.format("Handling CONFIGURATION_COMPLETED event with success: %b...", success));

        if (state.getValue() != M5TApplicationState.Configuring.getValue() && state.getValue() != M5TApplicationState.Reconfiguring.getValue()){
            Logger.v(TAG, String.format("Handling CONFIGURATION_COMPLETED event with success: %b... Skipped: engine is not configuring", success));
            return;
        }

        int oldState = state.getValue();

        // Success leaves the engine Unregistered, ready for registerWithExtraHeaders; failure
        // returns it to Initialized.
        state = success ? M5TApplicationState.Unregistered : M5TApplicationState.Initialized;
        // Callbacks are keyed by the state before the update, so waiters of Configuring and of
        // Reconfiguring each get their own result; getState maps the saved int back to the enum.
        runCallbacksForState(M5TApplicationState.Companion.getState(oldState), success);

        Logger.v(TAG, String.format("Handling CONFIGURATION_COMPLETED event with success: %b... Exit", success));
    }

    /**
     * Runs on eEV_UNCONFIGURATION_COMPLETED and reports success to the callers waiting on
     * Unconfiguring.
     */
    private void handleUnconfigurationCompleted() {
        Logger.v(TAG, "Handling UNCONFIGURATION_COMPLETED event...");

        // During Reconfiguring or Finalizing the event is ignored and the state is left alone, so
        // a configuration or finalization in progress is not reset to Initialized.
        if (state.getValue() == M5TApplicationState.Reconfiguring.getValue())
        {
            Logger.v(TAG, "Handling UNCONFIGURATION_COMPLETED event... Skipped: engine is reconfiguring");
            return;
        }

        if (state.getValue() == M5TApplicationState.Finalizing.getValue())
        {
            Logger.d(TAG, "Handling UNCONFIGURATION_COMPLETED event... Skipped: engine is finalizing");
            return;
        }

        state = M5TApplicationState.Initialized;
        runCallbacksForState(M5TApplicationState.Unconfiguring, true);

        Logger.v(TAG, "Handling UNCONFIGURATION_COMPLETED event... Exit");
    }

    /**
     * One event reports both registration and unregistration results. The state held before the
     * event decides which waiters are answered and with what value.
     */
    private void handleRegistrationCompletedWithSuccess(boolean success) {
        Logger.v(TAG, String.format("Handling REGISTRATION_COMPLETED event with success: %b...", success));

        // Registration results arriving while configuration is being set up, removed or replaced
        // are dropped.
        if (state.getValue() == M5TApplicationState.Configuring.getValue() ||
            state.getValue() == M5TApplicationState.Unconfiguring.getValue() ||
            state.getValue() == M5TApplicationState.Reconfiguring.getValue())
        {
            Logger.d(TAG, "Handling REGISTRATION_COMPLETED event... Skipped: engine is reconfiguring");
            return;
        }

        if (state.getValue() == M5TApplicationState.Finalizing.getValue())
        {
            Logger.d(TAG, "Handling REGISTRATION_COMPLETED event... Skipped: engine is finalizing");
            return;
        }

        M5TApplicationState oldState = state;

        if (success) {
            Logger.v(TAG, "Handling REGISTRATION_COMPLETED event... Registration succeeded");
            state = M5TApplicationState.Registered;
            runCallbacksForState(M5TApplicationState.Registering, true);
        }else {
            // A failure while Unregistering means the unregistration finished, so its callers are
            // told true.
            if (oldState == M5TApplicationState.Unregistering){
                Logger.d(TAG, "Handling REGISTRATION_COMPLETED event... Registration terminated");
                state = M5TApplicationState.Unregistered;
                runCallbacksForState(M5TApplicationState.Unregistering, true);
            }else {
                // Any other failure, including a registration that was already active and has now
                // ended, moves to Unregistered and fails the Registering callbacks.
                Logger.d(TAG, "Handling REGISTRATION_COMPLETED event... Registration failed");
                state = M5TApplicationState.Unregistered;
                runCallbacksForState(M5TApplicationState.Registering, false);
            }
        }

        Logger.v(TAG, String.format("Handling REGISTRATION_COMPLETED event with success: %b... Exit", success));

    }

    /**
     * Runs on eFINALIZED. After this, initializeWithCompletion may start the engine again, because
     * Finalized is one of its accepted starting states.
     */
    private void handleFinalized() {
        Logger.v(TAG, "Handling FINALIZED event...");

        state = M5TApplicationState.Finalized;

        runCallbacksForState(M5TApplicationState.Finalizing, true);

        Logger.v(TAG, "Handling FINALIZED event... Exit");
    }

    private void handleTLSPathIsSet(final boolean success) {
        Logger.v(TAG, String.format("Handling SETTING_TLS_PATH_COMPLETED event with success %b...", success));

        // The path is recorded whatever the outcome; setTLSPath's retry clears it again after a
        // failure.
        currentTLSPath = configuration.sslCertPath;
        isSettingTLSPath = false;
        // Every caller that queued while the request was in flight gets the same result, posted to
        // the handler, and the queue is then emptied.
        for (final M5TCompletionBlock callback : tlsCallbacksArray) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(success);
                    Logger.v(TAG, String.format("Running TLS callback with success - %s... Done", success ? "true" : "false"));
                }
            });
        }
        tlsCallbacksArray.clear();


        Logger.v(TAG, String.format("Handling SETTING_TLS_PATH_COMPLETED event with success %b... Exit", success));
    }

    private void handleSpeakerToggling(boolean success) {
        Logger.v(TAG, String.format("Handling SPEAKER_TOGGLED event with success %b...", success));

        // Completes the callback stored by toggleSpeaker, if one is still waiting.
        runCallbackForEventWithKey(kToggleSpeakerEventKey, success);

        Logger.v(TAG, String.format("Handling SPEAKER_TOGGLED event with success %b... Exit", success));
    }

    private void handleMicMuteToggling(boolean success) {
        Logger.v(TAG, String.format("Handling MIC_MUTE_TOGGLED event with success %b...", success));

        // Completes the callback stored by toggleMicrophoneMute, if one is still waiting.
        runCallbackForEventWithKey(kMicMuteEventKey, success);

        Logger.v(TAG, String.format("Handling MIC_MUTE_TOGGLED event with success %b... Exit", success));
    }

    // call objects states

    private M5TCallState callStateForEvent(CSceDemoLibraryEvent.EEvent idEvent) {
        // Only active, held and terminated events have a call state; any other EEvent maps to
        // Undefined.
        M5TCallState state;
        switch (idEvent) {
            case eCALL_ACTIVE:
                state = M5TCallState.Active;
                break;
            case eCALL_HELD:
                state = M5TCallState.Held;
                break;
            case eCALL_TERMINATED:
                state = M5TCallState.Terminated;
                break;
            default:
                state = M5TCallState.Undefined;
                break;
        }

        return state;
    }

    private void handleIncomingCallWithKey(int callKey, String callID, String callerSipURI) {

        Logger.v(TAG, String.format("Handling incoming call (%d) with ID %s from %s...", callKey, callID, callerSipURI));

        // Observers are notified in the order they were added, while the lock is held.
        synchronized (lock) {
            for (int i = 0; i < callStateObservers.size(); i++) {
                callStateObservers.get(i).applicationHandler(this, callKey, callID, callerSipURI);
            }
        }

        Logger.v(TAG, String.format("Handling incoming call (%d) with ID %s from %s... Exit", callKey, callID, callerSipURI));

    }


    /**
     * Notifies observers that an outgoing call now has its SIP Call-ID; it runs on
     * eOUTGOING_CALL_GOT_CALLID.
     */
    private void handleGotCallID(String callID, int callKey) {
        Logger.v(TAG, String.format("Handling got call ID %s for call with key %d...", callID, callKey));

        synchronized (lock) {
            for (int i = 0; i < callStateObservers.size(); i++) {
                callStateObservers.get(i).applicationHandler(this, callKey, callID);
            }
        }

        Logger.v(TAG, String.format("Handling got call ID %s for call with key %d... exit", callID, callKey));
    }

    private void handleCallWithKey(int callKey, M5TCallState callState) {

        String callStateDescription = descriptionForCallState(callState);

        Logger.v(TAG, String.format("Handling call with key (%d) moved to state %s...", callKey, callStateDescription));

        switch (callState) {
            // A terminated call advances the RTP port increment before observers hear about it, so
            // a call they place in response uses the new value.
            case Terminated: {
                udpateRtpPortIncrement();
            }
            break;
            default:
            break;
        }

        // The same lock as addCallStateObserver and removeCallStateObserver keeps the list from
        // changing on another thread during the loop.
        synchronized (lock) {
            for (int i = 0; i < this.callStateObservers.size(); i++) {
                this.callStateObservers.get(i).applicationHandler(this, callState, callKey);
            }
        }

        Logger.v(TAG ,String.format("Handling call with key (%d) moved to state %s... Exit",callKey,callStateDescription));

    }

    // helpers
    
    private String descriptionForApplicationState(M5TApplicationState applicationState) {
        // Produces readable state names for log messages only; no logic depends on the returned
        // text.
        String descriptionForState = "";

        switch (applicationState) {
            case Configuring:
                descriptionForState = "Configuring";
                break;
            case Finalized:
                descriptionForState = "Finalized";
                break;
            case Finalizing:
                descriptionForState = "Finalizing";
                break;
            case Initialized:
                descriptionForState = "Initialized";
                break;
            case Initializing:
                descriptionForState = "Initializing";
                break;
            case Reconfiguring:
                break;
            case Registered:
                descriptionForState = "Registered";
                break;
            case Registering:
                descriptionForState = "Registering";
                break;
            case Undefined:
                descriptionForState = "Undefined";
                break;
            case Unconfiguring:
                descriptionForState = "Unconfiguring";
                break;
            case Unregistered:
                descriptionForState = "Unregistered";
                break;
            case Unregistering:
                descriptionForState = "Unregistering";
                break;

        }

        return descriptionForState;
    }

    private String descriptionForCallState(M5TCallState callState) {
        // Returns the call state name used in log text; an unmatched value leaves the empty
        // string.
        String descriptionForState = "";

        switch (callState) {
            case Active:
                descriptionForState ="Active";
                break;
            case Calling:
                descriptionForState ="Calling";
                break;
            case Held:
                descriptionForState ="Held";
                break;
            case Terminated:
                descriptionForState = "Terminated";
                break;
            case Terminating:
                descriptionForState ="Terminating";
                break;
            case Undefined:
                descriptionForState ="Undefined";
                break;
            
        }

        return descriptionForState;
    }

    private int convertNetworkInterface(M5TNetworkInterface networkInterface){
        // Maps interfaces to integers: Empty 0, Cellular 1, Wifi 2 and VPN 3;
        // convertFromNetworkInterface performs the reverse mapping.
        int descriptionForState = 0;

        switch (networkInterface) {
            case Empty:
                descriptionForState = 0;
                break;
            case Cellular:
                descriptionForState = 1;
                break;
            case Wifi:
                descriptionForState = 2;
                break;
            case VPN:
                descriptionForState = 3;
                break;

        }

        return descriptionForState;
    }
    private M5TNetworkInterface convertFromNetworkInterface(int sopInterface){
        M5TNetworkInterface descriptionForState = M5TNetworkInterface.Empty;

        // Any integer other than 0 to 3 maps to Empty.
        switch (sopInterface) {
            case 0:
                descriptionForState = M5TNetworkInterface.Empty;
                break;
            case 1:
                descriptionForState = M5TNetworkInterface.Cellular;
                break;
            case 2:
                descriptionForState = M5TNetworkInterface.Wifi;
                break;
            case 3:
                descriptionForState = M5TNetworkInterface.VPN;
                break;

        }

        return descriptionForState;
    }

    /**
     * Single-result callback used across the class. It is usually invoked through the handler, but
     * synchronously when a toggle is rejected, when the TLS path is unchanged and after the final
     * TLS retry.
     */
    public interface M5TCompletionBlock {
        void onCompleted(boolean success);
    }

   
}
