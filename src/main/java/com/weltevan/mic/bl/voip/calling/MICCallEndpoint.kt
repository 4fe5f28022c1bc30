/*
 * Creates incoming and outgoing calls: each public method builds a MICCallConfiguration for its
 * kind of call and hands it to the shared call client. Outgoing requests all reach the private
 * outgoingCall overload, which applies its checks in a fixed order (expired subscription, no
 * connection, existing call, calling oneself) before validating and normalizing the partner
 * string. Any creation method returns null when no call is made, and some failures also show UI
 * such as the subscription flow, a connectivity banner or an area-code hint. The
 * createOutgoingCall variants then store the call in DialingHelper and open CallActivity.
 */
package com.weltevan.mic.bl.voip.calling

import android.content.Context
import android.util.Log
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.expired.ExpiredSubscriptionHelper
import com.weltevan.mic.bl.sip.MICCallType
import com.weltevan.mic.bl.sip.tools.CallTracking
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.bl.voip.engine.SCVoipEngine
import com.weltevan.mic.bl.voip.engine.local.LocalPlaybackVoipEngine
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.model.CoreContact_Table
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.mic.ui.dialer.hints.AreaCodeHintActivity
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.ValidationHelper

object MICCallEndpoint {

    private const val TAG = "MICCallEndpoint"

    /**
     * Compared by exact string in typeforNumber, so only this exact text yields the VoiceMail call
     * type.
     */
    private const val VoicemailNumber = "6245"
    private const val TestPhrasesNumber = "9199"
    private const val ExpertsNumber = "+15555550100"

    /**
     * The object's init runs on its first use, so any call created here finds the bus subscriber
     * already registered.
     */
    init {
        // Makes sure the missed call notifications manager is created
        CallLocalNotificationsManager.sharedInstance
    }

    /**
     * Unlike outgoing calls, this path skips the subscription, connectivity and partner validation
     * checks and always uses the Live type. The configuration enables proximity sensor, call kit
     * and history, and carries notificationInfo as extra. The display name is the matched
     * contact's full name, or null when no contact field matches the partner.
     */
    fun incomingCall(partner: String, callId: String, notificationInfo: Map<String, Any>? = null): SCCall? {
        Logger.d(TAG, "Creating incoming call from partner: $partner...")
        if (!FeatureFlag.MULTIPLE_CALLS.isEnabled() && SCVoipClient.shared.callClient.hasCalls) {
            Logger.w(TAG, "Creating incoming call from partner: $partner... Skipped: there is an active call already")
            return null
        }

        val contactField = ContactsService.sharedInstance.contactFieldForNumber(partner)
        val callType = MICCallType.Live

        val configuration = MICCallConfiguration(
            true,
            true,
            true,
            callType,
            extra = notificationInfo,
            customAorName = contactField?.contact?.fullName,
            contactField = contactField
        )
        val call = SCVoipClient.shared.callClient.incomingCall(partner, callId, configuration)
        Logger.d(TAG, "Creating incoming call from partner: $partner... Done")
        return call
    }

    fun outgoingCall(number: String, context: Context): SCCall? {
        Logger.d(TAG, "Creating outgoing call to number $number...")
        val contactField = ContactsService.sharedInstance.contactFieldForNumber(number)
        // Dialing exactly VoicemailNumber yields VoiceMail; any other string, even one with extra
        // spaces, yields Live.
        val callType = typeforNumber(number)

        val configuration = MICCallConfiguration(
            true,
            true,
            true,
            callType,
            customAorName = contactField?.contact?.fullName,
            contactField = contactField
        )
        val call = outgoingCall(number, configuration, context)
        if (call != null) {
            Logger.d(TAG, "Creating outgoing call to number $number... Done")
        } else {
            Logger.d(TAG, "Creating outgoing call to number $number... Failed")
        }
        return call
    }

    fun outgoingCall(contactField: CoreContactField, context: Context): SCCall? {
        Logger.d(TAG, "Creating outgoing call to contact field $contactField...")
        val contact = contactField.contact

        var calledContactField = contactField
        // Only the contact's first email field is tried: if it has a sonicCloudID it becomes the
        // called field, otherwise the original field is kept.
        if (contactField.sonicCloudID == null && contact?.emailFields()?.isNotEmpty() == true) {
            val emailField = contact.emailFields()?.first()
            if (emailField?.sonicCloudID != null) {
                Logger.d(TAG, "Creating outgoing call to contact field $contactField... SC conversion is possible, calling to $emailField instead")
                calledContactField = emailField
            }
        }

        // Replaces contactField.contact with a fresh database row for the same id; if no row is
        // found the contact becomes null and so does customAorName below. Only the original field
        // is updated, even when the email field was chosen above.
        if (contact != null && contact.id >= 0) {
            contactField.contact = Select().from(CoreContact::class.java)
                .where(CoreContact_Table.id.`is`(contact.id))
                .querySingle()
        }

        // When the email field was chosen, the partner is its data, so the type and validation
        // below apply to that value.
        val number = calledContactField.data
        // This failure returns before the private overload, so no failure tracking event is
        // recorded.
        if (number == null) {
            Logger.e(TAG, "Creating outgoing call to contact field $calledContactField... Failed: contact field doesn't contain partner")
            return null
        }

        val config = MICCallConfiguration(
            true,
            true,
            true,
            typeforNumber(number),
            customAorName = contactField.contact?.fullName,
            contactField = calledContactField
        )

        val call = outgoingCall(number, config, context)
        if (call != null) {
            Logger.d(TAG, "Creating outgoing call to contact field $calledContactField... Done")
        } else {
            Logger.e(TAG, "Creating outgoing call to contact field $calledContactField... Failed")
        }
        return call
    }

    /**
     * Skipping email validation passes ExpertsNumber to the call client unnormalized; the call is
     * kept out of history and out of call kit.
     */
    fun createExpertsCall(context: Context): SCCall? {
        Logger.d(TAG, "Creating experts call...")
        val conf = MICCallConfiguration(
            useProximitySensor = true,
            useCallKit = false,
            addToHistory = false,
            callType = MICCallType.Test,
            customAorName = "SonicCloud Experts"
        )

        val call = outgoingCall(ExpertsNumber, conf, context, isSkipEmailValidation = true)
        if (call == null) {
            Logger.e(TAG, "Creating experts call... Failed")
        } else {
            Logger.d(TAG, "Creating experts call... Done")
        }
        return call
    }

    /**
     * Same settings as the experts call, only the target and display name differ.
     */
    fun createTestPhrasesCall(context: Context): SCCall? {
        Logger.d(TAG, "Creating test phrases call...")
        val conf = MICCallConfiguration(
            useProximitySensor = true,
            useCallKit = false,
            addToHistory = false,
            callType = MICCallType.Test,
            customAorName = "Test Call"
        )

        val call = outgoingCall(TestPhrasesNumber, conf, context, isSkipEmailValidation = true)
        if (call == null) {
            Logger.e(TAG, "Creating test phrases call... Failed")
        } else {
            Logger.d(TAG, "Creating test phrases call... Done")
        }
        return call
    }

    /**
     * The partner here is a plain label rather than a number, which gets through only because
     * validation is skipped; the local playback engine is used instead of the default engine, and
     * this is the only caller that supplies one.
     */
    fun createTestCall(context: Context): SCCall? {
        Logger.d(TAG, "Creating test call...")
        val conf = MICCallConfiguration(
            true,
            true,
            false,
            MICCallType.Test
        )
        val call = outgoingCall(
            "SonicCloud Test Call",
            conf,
            context,
            voipEngine = LocalPlaybackVoipEngine(),
            isSkipEmailValidation = true
        )
        if (call != null) {
            Logger.d(TAG, "Creating test call... Done")
        } else {
            Logger.d(TAG, "Creating test call... Failed")
        }
        return call
    }

    fun createVoicemailCall(messageID: String, context: Context): SCCall? {
        Logger.d(TAG, "Creating voicemail call for message with id: $messageID...")

        // The message id travels to the call client inside the configuration's extra map under
        // "voicemail_id".
        val appData = mapOf<String, Any>("voicemail_id" to messageID)
        val voiceMailConf = MICCallConfiguration(
            useProximitySensor = true,
            useCallKit = false,
            addToHistory = false,
            callType = MICCallType.VoiceMail,
            extra = appData
        )
        // Not skipping validation, so VoicemailNumber must pass the email or number check to
        // produce a call.
        val call = outgoingCall(VoicemailNumber, voiceMailConf, context)

        if (call != null) {
            Logger.d(TAG, "Creating voicemail call for message with id: $messageID... Done")
        } else {
            Logger.e(TAG, "Creating voicemail call for message with id: $messageID... Failed")
        }

        return call
    }

    private fun typeforNumber(number: String) =
        when (number) {
            VoicemailNumber -> MICCallType.VoiceMail
            else -> MICCallType.Live
        }

    /**
     * The subscription check runs first, so a user with an expired subscription sees the
     * subscription flow even when offline. The self check compares the raw input with the
     * signed-in email by exact match only.
     */
    private fun outgoingCall(
        number: String,
        configuration: MICCallConfiguration,
        context: Context,
        voipEngine: SCVoipEngine? = null,
        isSkipEmailValidation: Boolean = false
    ): SCCall? {
        Logger.d(TAG, "Creating outgoing call to: $number...")

        if (ExpiredSubscriptionHelper.shouldShowSubscriptionFlow) {
            Logger.d(TAG, "Creating outgoing call to $number... Cancelled: subscription expired")
            ExpiredSubscriptionHelper.showSubscriptionFlow(true)
            return null
        }

        if (ReachabilityNotificationManager.shared.notificationsState == ReachabilityNotificationManager.NotificationsState.NoConnection) {
            Logger.d(TAG, "Creating outgoing call to: $number... Cancelled: there is no internet connection")
            ReachabilityNotificationManager.shared.showBannerForCurrentState()
            return null
        }

        if (!FeatureFlag.MULTIPLE_CALLS.isEnabled() && SCVoipClient.shared.callClient.hasCalls) {
            Logger.w(TAG, "Creating outgoing call to: $number... Skipped: there is an active call already")
            return null
        }

        if (number == UserService.authorizedUserEmail) {
            Logger.w(TAG, "Creating outgoing call to: $number... Skipped: can't call self")
            return null
        }

        // Validate partner
        var partner: String? = null

        // An email or a skipped check keeps the input as is; a valid phone number is replaced by
        // its normalized form. A number that is too short shows the area-code hint but leaves
        // partner null, so it also reaches the failure tracking below.
        if (isSkipEmailValidation || ValidationHelper.validateEmail(number)) {
            partner = number
        } else if (ValidationHelper.validateNumber(number, true)) {
            partner = FormattingService.normalizedPhoneNumber(number, true)
        } else if (ValidationHelper.isPhoneNumberTooShortToDial(number)) {
            Logger.i(TAG, "Creating outgoing call to: $number... Cancelled: phone number is too short to dial")
            AreaCodeHintActivity.startActivity(context)
        }

        val call: SCCall?
        if (partner != null) {
            // The call client receives both the resolved partner and the number as entered.
            call = SCVoipClient.shared.callClient.outgoingCall(partner, number, configuration, voipEngine)
            Logger.d(TAG, "Creating outgoing call to: $number... Done")
        } else {
            Log.e(TAG, "Creating outgoing call to number: $number... Failed: wrong number")
            // Recorded for every unresolved partner as a wrong number format, including the
            // too-short case.
            CallTracking(
                CallTracking.Event.OUTGOING_CALL_FAILED,
                reason = CallTracking.FailureReason.WRONG_NUMBER_FORMAT,
                number = number
            ).track()
            call = null
        }
        return call
    }

    /**
     * On success the call is stored in DialingHelper.call before CallActivity starts; on null
     * nothing is shown beyond any UI the checks already displayed.
     */
    fun createOutgoingCall(callNumber: String, context: Context) {
        outgoingCall(callNumber, context)?.let {
            Logger.e(TAG, "Creating outgoing call... Done")
            DialingHelper.call = it
            CallActivity.startActivity(context)
        } ?: Logger.e(TAG, "Creating outgoing call... Failed")
    }

    /**
     * Same flow as the number variant, but the contact field path above picks the target.
     */
    fun createOutgoingCall(contactField: CoreContactField, context: Context) {
        outgoingCall(contactField, context)?.let {
            Logger.e(TAG, "Creating outgoing call... Done")
            DialingHelper.call = it
            CallActivity.startActivity(context)
        } ?: Logger.e(TAG, "Creating outgoing call... Failed")
    }
}
