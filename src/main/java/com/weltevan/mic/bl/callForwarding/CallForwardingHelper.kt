/*
 * Runs the call forwarding setup: a carrier meta request starts first, the phone number is
 * verified if needed, and then an intro screen is shown. Those screens post events on the Otto
 * bus, and the subscribed handlers use the meta result to open the on/off instruction screens or
 * the no-carrier screen. The meta fields, metaRequestError and the queue of waiting callbacks are
 * shared between the request callback and the event handlers. An instance registers on the bus
 * when constructed and stays registered until cleanup() is called; the companion entry point does
 * this once the flow completes or is cancelled.
 */
package com.weltevan.mic.bl.callForwarding

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.google.gson.internal.LinkedTreeMap
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.mic.bl.verification.PhoneNumberVerificationHelper
import com.weltevan.mic.ui.callForwarding.CallForwardingIntroActivity
import com.weltevan.mic.ui.callForwarding.CallForwardingNoCarrierActivity
import com.weltevan.mic.ui.callForwarding.CallForwardingOffActivity
import com.weltevan.mic.ui.callForwarding.CallForwardingOnActivity
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.carrier.Carrier
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.hpsclient.HPSErrorCode
import com.weltevan.toolbox.hpsclient.MetaAPI
import com.weltevan.toolbox.hpsclient.tracking.PhoneNumberVerificationTracking
import com.weltevan.toolbox.hpsclient.tracking.callforwarding.CallForwardingTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

import java.net.URL

class CallForwardingHelper {
    companion object {
        private const val TAG = "CallForwardingHelper"
        /**
         * Read once, when the companion is initialised. It suffixes the meta request name and
         * labels tracking events, which fall back to "empty" when it is null.
         */
        var carrierName: String? = Carrier.getName()

        /**
         * Both callbacks unregister the helper from the bus after reporting. A cancel reaches the
         * caller as completion(null), the same as a successful finish.
         */
        fun showCallForwardingFlow(context: Context, completion: ((CallForwardingError?) -> Unit)) {
            var helper: CallForwardingHelper? = CallForwardingHelper()
            helper?.showCallForwardingFlow(context, {
                completion(it)
                helper?.cleanup()
                helper = null
            }, {
                completion(null)
                helper?.cleanup()
                helper = null
            })
        }
    }

    /**
     * ROOT builds the request name "call_forwarding:<carrier>". The other values are keys into the
     * returned map, and the _ag variants are used when the UseAgora setting is enabled.
     */
    enum class MetaInfoKeys(val value: String) {
        ROOT("call_forwarding"),
        ON("on"),
        ON_AGORA("on_ag"),
        OFF("off"),
        VCF("vcf"),
        VCF_AGORA("vcf_ag")
    }

    /**
     * receiveIntroEvent acts on BACK_HANDLER, ON and OFF and only logs COMPLETION.
     */
    enum class IntroEvent {
        COMPLETION,
        BACK_HANDLER,
        ON,
        OFF
    }

    /**
     * receiveNoCarrierEvent acts only on COMPLETION.
     */
    enum class NoCarrierEvent {
        COMPLETION,
        BACK_HANDLER,
        FINISH_ACTIVITY
    }

    enum class CallForwardingError {
        UNKNOWN,
        CARRIER_NAME_IS_NOT_AVAILABLE,
        CARRIER_DOES_NOT_SUPPORT_FORWARDING,
        FORWARDING_DATA_IS_INVALID;

        fun errorDescription() = when (this) {
            UNKNOWN -> "Please try again later."
            CARRIER_NAME_IS_NOT_AVAILABLE -> "Carrier cannot be determined."
            CARRIER_DOES_NOT_SUPPORT_FORWARDING -> "SonicCloud Call Forwarding does not work with your carrier yet."
            FORWARDING_DATA_IS_INVALID -> "Call forwarding data is invalid."
        }
    }

    /**
     * These are passed through to the startActivity calls of the screens. canCancel goes only to
     * the intro and no-carrier screens.
     */
    var canSkip = false
    var canCancel = true
    var showModally = false

    private var completion: ((CallForwardingError?) -> Unit)? = null
    private var cancelHandler: (() -> Unit)? = null

    /**
     * Sends FLOW_FAILED with the error's description when error is non-null, otherwise
     * FLOW_FINISHED, then forwards the error to the caller's completion. receiveNoCarrierEvent
     * calls it with noCarrierError.
     */
    private val internalCompletion = { error: CallForwardingError? ->
        val name = carrierName ?: "empty"

        if (null != error) {
            CallForwardingTracking(CallForwardingTracking.Event.FLOW_FAILED, name, Error(error.errorDescription())).track()
        } else {
            CallForwardingTracking(CallForwardingTracking.Event.FLOW_FINISHED, name).track()
        }

        completion?.invoke(error)
    }

    /**
     * Sends FLOW_CANCELLED before handing control to the caller's cancel handler.
     */
    private val internalCancel = {
        val name = carrierName ?: "empty"
        CallForwardingTracking(CallForwardingTracking.Event.FLOW_CANCELLED, name).track()

        cancelHandler?.invoke()
    }

    private var vcfUrl: URL? = null
    private var onNumber: String? = null
    private var offNumber: String? = null
    private var metaRequestError: CallForwardingError? = null
    /**
     * The getter ignores the backing field. Meta counts as valid when no error is recorded and a
     * VCF URL was parsed, so onNumber and offNumber may still be null.
     */
    private var isMetaValid = false
        get() = (null == metaRequestError) && (null != vcfUrl)

    /**
     * Set just before the no-carrier screen is shown and reported through internalCompletion when
     * that screen completes.
     */
    private var noCarrierError: CallForwardingError? = null

    /**
     * Callbacks waiting for the next meta result. Every result branch of getCarrierMeta runs them
     * and then clears the list.
     */
    private var metaRequestCompletions = arrayListOf<() -> Unit>()

    init {
        // The @Subscribe methods only receive events while this registration lasts.
        BusProvider.getBus().register(this)
    }

    fun cleanup() {
        BusProvider.getBus().unregister(this)
    }

    /**
     * The meta request is started before any screen is shown, so its result can be ready by the
     * time the user chooses on or off on the intro screen.
     */
    fun showCallForwardingFlow(context: Context, completion: ((CallForwardingError?) -> Unit), cancelHandler: (() -> Unit)) {
        this.completion = completion
        this.cancelHandler = cancelHandler

        Logger.d(TAG, "Starting call forwarding flow...")

        val name = CallForwardingHelper.carrierName ?: "empty"
        CallForwardingTracking(CallForwardingTracking.Event.FLOW_STARTED, name).track()

        getCarrierMeta()

        if (UserService.isPhoneNumberVerified) {
            Logger.d(TAG, "Phone number is verified")
            showForwardingFlow(context)
        } else {
            Logger.d(TAG, "Phone number is not verified")
            // A verified number continues to the intro screen, while a cancelled verification ends
            // the flow through internalCancel.
            showVerificationFlow(context, {showForwardingFlow(context)}, {internalCancel()})
        }
    }

    private fun showForwardingFlow(context: Context) {
        showIntro(context)
    }

    // Always reported as valid, whatever value is assigned
    var hasValidMeta = false
        get() = true

    private fun showIntro(context: Context, cleanupStack: Boolean = false) {
        Logger.d(TAG, "Displaying call forwarding intro screen, cleanupStack = $cleanupStack")
        CallForwardingIntroActivity.startActivity(context, canSkip, canCancel, showModally)
    }

    /**
     * ON opens the activation screen with onNumber, and any other event opens the deactivation
     * screen with offNumber. A null number is passed as "".
     */
    internal fun showInstructions(context: Context, event: IntroEvent) {
        Logger.d(TAG, "Displaying call forwarding instructions screen...")

        if (false == isMetaValid) {
            Logger.e(TAG, "ERROR: Meta is invalid - wrong logic")
            showNoCarrier(context)
            return
        }

        if (IntroEvent.ON == event) {
            Logger.d(TAG, "On number $onNumber")
            CallForwardingOnActivity.startActivity(context, onNumber ?: "", canSkip, showModally)

        } else {
            Logger.d(TAG, "Off number $offNumber")
            CallForwardingOffActivity.startActivity(context, offNumber ?: "", canSkip, showModally)
        }
    }

    internal fun showNoCarrier(context: Context) {
        Logger.d(TAG, "Displaying no carrier screen...")
        CallForwardingNoCarrierActivity.startActivity(context, canSkip, canCancel, showModally)
    }

    @Subscribe
    fun receiveIntroEvent(event: IntroEvent) {
        // Example: the user taps ON while the first request is still pending, so metaRequestError
        // and vcfUrl are both null. A wait indicator is shown and a new request is started with a
        // queued callback. On success that callback opens the instructions; on UNKNOWN it shows an
        // alert and cancels; on any other error it opens the no-carrier screen.
        when (event) {

            IntroEvent.BACK_HANDLER -> {
                internalCancel()
            }

            IntroEvent.ON, IntroEvent.OFF -> {
                if (isMetaValid) {
                    ToolApplication.getApp().currentActivity?.let {
                        showInstructions(it, event)
                    }
                } else if ((null == metaRequestError) || (metaRequestError == CallForwardingError.UNKNOWN)) {
                    // Meta is not loaded yet or failed for an unknown reason: request it again while waiting
                    ToolApplication.getApp().also { app ->
                        app.currentActivity?.let { context ->
                            app.startWait(context)
                            // The queued callback runs on the next meta result that arrives, which
                            // is not necessarily the one for the request started here.
                            getCarrierMeta {
                                app.endWait()
                                app.currentActivity?.let {
                                    if (null == metaRequestError) {
                                        showInstructions(it, event)
                                    } else {
                                        if (metaRequestError == CallForwardingError.UNKNOWN) {
                                            app.alert(it, "Error", metaRequestError!!.errorDescription())
                                            // This calls cancelHandler directly, so no
                                            // FLOW_CANCELLED tracking event is sent on this path.
                                            cancelHandler?.invoke()
                                        } else {
                                            // Any non-UNKNOWN error from the retry, including an
                                            // invalid-data or missing-name error, is reported as
                                            // an unsupported carrier.
                                            noCarrierError = CallForwardingError.CARRIER_DOES_NOT_SUPPORT_FORWARDING
                                            showNoCarrier(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A known, non-UNKNOWN error such as FORWARDING_DATA_IS_INVALID is passed to
                    // the no-carrier screen unchanged, without a retry.
                    noCarrierError = metaRequestError
                    ToolApplication.getApp().currentActivity?.let {
                        showNoCarrier(it)
                    }
                }
            }

            else -> Logger.d(TAG, "Ignore intro event $event")
        }
    }

    @Subscribe
    fun receiveNoCarrierEvent(event: NoCarrierEvent) {
        when (event) {

            // Opens an email chooser addressed to the feedback address, with the carrier name in
            // the body, and then ends the flow with noCarrierError. Nothing happens if there is no
            // current activity.
            NoCarrierEvent.COMPLETION -> {
                Logger.d(TAG, "No carrier received")
                ToolApplication.getApp().currentActivity?.let {
                    Logger.d(TAG, "Call forwarding flow failed: ${noCarrierError?.errorDescription()}")
                    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                            BuildConfiguration.feedbackEmailAddress, null))
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Call Forwarding carrier request")
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Carrier: $carrierName")
                    it.startActivity(Intent.createChooser(emailIntent, ""))
                    internalCompletion(noCarrierError)
                }
            }

            else -> Logger.d(TAG, "Ignore carrier event $event")
        }
    }

    /**
     * Each outcome cleans up the verification helper after running its callback, so the helper is
     * released whether verification succeeds or is cancelled.
     */
    private fun showVerificationFlow(context: Context, completion: (() -> Unit), cancelHandler: (() -> Unit)) {
        Logger.d(TAG, "Displaying phone number verification flow...")
        var verificationHelper: PhoneNumberVerificationHelper? = PhoneNumberVerificationHelper(context)
        verificationHelper?.scenario = PhoneNumberVerificationTracking.Scenario.CALL_FORWARDING
        verificationHelper?.showIntro = false
        verificationHelper?.instructions = "To set up call forwarding we first\nneed to verify your phone number."
        verificationHelper?.showVerificationFlow({
                                                     completion()
                                                     verificationHelper?.cleanup()
                                                     verificationHelper = null
                                                 }, {
                                                     cancelHandler()
                                                     verificationHelper?.cleanup()
                                                     verificationHelper = null
                                                 })
    }

    /**
     * Any completion passed in is queued before the request so that it runs with the result.
     * Fields are reset at the start of each result, so values from an earlier request never mix
     * with the new outcome.
     */
    private fun getCarrierMeta(completion: (() -> Unit)? = null) {
        Logger.d(TAG, "Requesting meta info for carrier...")
        completion?.also {
            Logger.d(TAG, "Added completion block to the queue")
            metaRequestCompletions.add(it)
        }

        // isEmpty is true for both null and "", so either value takes the missing-name branch.
        carrierName.let {
            if (false == TextUtils.isEmpty(it)) {
                Logger.d(TAG, "Carrier name successfully requested: $it")

                MetaAPI.getMetaInfoByName(MetaInfoKeys.ROOT.value + ":" + it) { metaInfo, throwable ->
                    metaRequestError = null
                    // Together with the error reset above, clearing these means each field
                    // reflects only the current response.
                    onNumber = null
                    offNumber = null
                    vcfUrl = null

                    // The keys are chosen from the UseAgora setting at the moment the response
                    // arrives.
                    val vcfKey = (if (true == SettingsService.AppConfiguration.UseAgora.isEnabled()) MetaInfoKeys.VCF_AGORA else MetaInfoKeys.VCF).value
                    val onKey = (if (true == SettingsService.AppConfiguration.UseAgora.isEnabled()) MetaInfoKeys.ON_AGORA else MetaInfoKeys.ON).value

                    if (null == throwable) {

                        // A value that is not a Gson LinkedTreeMap ends up as null here and is
                        // handled as invalid carrier data.
                        val map = metaInfo?.value as? LinkedTreeMap<String, Any?>
                        if (null != map) {

                            // Only the VCF entry is required. The on and off numbers are read only
                            // when it is present and may be absent.
                            val vcf = map[vcfKey] as String?
                            if (null != vcf) {
                                Logger.d(TAG, "Requesting meta info for carrier... Succeeded. VCF URL: ${vcf}")

                                vcfUrl = URL(vcf)
                                onNumber = map[onKey] as String?
                                offNumber = map[MetaInfoKeys.OFF.value] as String?

                            } else {
                                Logger.d(TAG, "Requesting meta info for carrier... Failed. Result doesn't contain required data.")
                                CallForwardingTracking(CallForwardingTracking.Event.INVALID_CARRIER_DATA, carrier = it!!).track()
                                metaRequestError = CallForwardingError.FORWARDING_DATA_IS_INVALID
                            }

                        } else {
                            Logger.d(TAG, "Requesting meta info for carrier... Failed. Result doesn't contain required data.")
                            CallForwardingTracking(CallForwardingTracking.Event.INVALID_CARRIER_DATA, carrier = it!!).track()
                            metaRequestError = CallForwardingError.FORWARDING_DATA_IS_INVALID
                        }

                    } else {
                        // An HttpException whose code equals HPSErrorCode.NOT_FOUND means the
                        // carrier has no forwarding entry. Every other failure becomes UNKNOWN,
                        // which receiveIntroEvent retries when the user picks on or off.
                        metaRequestError = if ((throwable is HttpException) && (throwable.code() == HPSErrorCode.NOT_FOUND.value)) {
                            Logger.d(TAG, "Requesting meta info for carrier failed: carrier does not support forwarding")
                            CallForwardingTracking(CallForwardingTracking.Event.UNSUPPORTED_CARRIER, carrier = it!!).track()
                            CallForwardingError.CARRIER_DOES_NOT_SUPPORT_FORWARDING
                        } else {
                            Logger.d(TAG, "Requesting meta info for carrier failed: unknown error")
                            CallForwardingError.UNKNOWN
                        }
                    }

                    // Queued callbacks run only after all fields are set, so they see the final
                    // state of this result.
                    metaRequestCompletions.forEach {
                        it()
                    }
                    metaRequestCompletions.clear()
                }

            } else {
                Logger.d(TAG, "Requesting meta info for carrier... Failed. Failed to get carrier name from telephony API")

                // Without a carrier name no request is sent, and this error is recorded directly
                // so that waiting callbacks still run.
                metaRequestError = CallForwardingError.CARRIER_NAME_IS_NOT_AVAILABLE
                onNumber = null
                offNumber = null
                vcfUrl = null

                metaRequestCompletions.forEach {
                    it()
                }
                metaRequestCompletions.clear()
                completion?.invoke()
            }
        }
    }
}
