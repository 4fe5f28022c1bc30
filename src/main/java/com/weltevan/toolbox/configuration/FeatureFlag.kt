/*
 * Decides whether each named feature is on by combining build-time values from BuildConfiguration
 * with feature variations from FeatureService. isEnabled first compares the build value from
 * enable() with the requested variation. That Feature's isSame answer replaces the build result
 * only when three conditions hold: the flag is listed by getActiveFlags, getFeatureName yields a
 * name for it, and FeatureService returns a Feature for that name. Flags outside that list never
 * consult FeatureService.
 */
package com.weltevan.toolbox.configuration

import android.text.TextUtils
import com.weltevan.toolbox.feature.Feature
import com.weltevan.toolbox.feature.FeatureService
import com.weltevan.toolbox.feature.Variation
import com.weltevan.toolbox.feature.VariationEnum
import com.weltevan.toolbox.util.Logger

enum class FeatureFlag {
    SERVER_SELECTION,
    FAST_GESTURES_NAVIGATION,

    USE_AGORA,
    TEST_CREDENTIALS,
    TEST_BILLING_PROVIDER,
    FILTER_OUT_INTERNAL_SESSIONS,
    RTP_DUMP_ENABLED,
    STEREO,
    SECURE_MEDIA,

    MULTIPLE_CALLS,
    GROUP_CALLS,

    HEARING_SCORE,
    MANDATORY_PHONE_NUMBER_INPUT,
    MANDATORY_PHONE_NUMBER_VERIFICATION,
    MANDATORY_PARTNER_PROGRAM,
    CALL_FORWARDING,
    CALL_FORWARDING_HINT,
    FREE_TRAIL_WITHOUT_SUBSCRIPTION,
    START_FROM_MOBILE_STREAMING,
    CAN_SKIP_HEARING_ASSESSMENT;

    /**
     * Membership here and a non-empty name in getFeatureName must go together; an active flag
     * without a name gets no Feature and falls back to its build value.
     */
    private fun getActiveFlags(): List<FeatureFlag> {
        return listOf(
            HEARING_SCORE,
            MANDATORY_PHONE_NUMBER_INPUT,
            MANDATORY_PHONE_NUMBER_VERIFICATION,
            MANDATORY_PARTNER_PROGRAM,
            FREE_TRAIL_WITHOUT_SUBSCRIPTION,
            START_FROM_MOBILE_STREAMING,
            CAN_SKIP_HEARING_ASSESSMENT
        )
    }

    /**
     * The else branch maps every other constant to an empty string, so a new constant compiles
     * here without a name, unlike in enable().
     */
    private fun getFeatureName(): String {
        return when (this) {
            HEARING_SCORE -> "hearing_score"
            MANDATORY_PHONE_NUMBER_INPUT -> "mandatory_phone_number_input"
            MANDATORY_PHONE_NUMBER_VERIFICATION -> "mandatory_phone_number_verification"
            MANDATORY_PARTNER_PROGRAM -> "mandatory_partner_program"
            FREE_TRAIL_WITHOUT_SUBSCRIPTION -> "free_trial_without_subscription"
            START_FROM_MOBILE_STREAMING -> "start_from_mobile_streaming"
            CAN_SKIP_HEARING_ASSESSMENT -> "can_skip_hearing_assessment"
            else -> ""
        }
    }

    private fun isActive(): Boolean {
        return getActiveFlags().contains(this)
    }

    private fun getFeature(): Feature? {
        // Guard so FeatureService is never asked for a feature with an empty name.
        if (TextUtils.isEmpty(this.getFeatureName())) {
            return null
        }
        return FeatureService.shared.feature(this.getFeatureName())
    }

    // for active flags with a known feature, the feature's variation decides instead of the build config
    fun isEnabled(
        variation: Variation = Variation(VariationEnum.ENABLED)
    ): Boolean {
        // True when the build value matches the requested variation: build true with ENABLED, or
        // build false with DISABLED; any other variation type gives false. Example: with
        // hearingScore false, the default ENABLED gives false, while
        // Variation(VariationEnum.DISABLED) gives true.
        val isEnable = (this.enable() && variation.type == VariationEnum.ENABLED ||
                !this.enable() && variation.type == VariationEnum.DISABLED)

        if (!this.isActive()) {
            return isEnable
        }

        // A null Feature from the service falls back to the build-based answer.
        val feature = this.getFeature() ?: return isEnable

        // The service answer replaces the build one entirely, even when the two disagree.
        val effectiveIsEnable = feature.isSame(variation)
        Logger.d(TAG, "feature ${feature.featureDescription.name}, isEnable $effectiveIsEnable")

        return effectiveIsEnable
    }

    /**
     * The when has no else branch, so the compiler requires a branch for every constant; each new
     * flag must choose its build value here.
     */
    private fun enable(): Boolean {
        return when (this) {
            HEARING_SCORE -> BuildConfiguration.hearingScore
            MANDATORY_PHONE_NUMBER_INPUT -> BuildConfiguration.mandatoryPhoneNumberInput
            MANDATORY_PHONE_NUMBER_VERIFICATION -> BuildConfiguration.mandatoryPhoneNumberVerification
            MANDATORY_PARTNER_PROGRAM -> BuildConfiguration.mandatoryPartnerProgram
            FREE_TRAIL_WITHOUT_SUBSCRIPTION -> BuildConfiguration.freeTrialWithoutSubscription
            START_FROM_MOBILE_STREAMING -> BuildConfiguration.startFromMobileStreaming
            CAN_SKIP_HEARING_ASSESSMENT -> BuildConfiguration.canSkipHearingAssessment

            STEREO -> BuildConfiguration.stereoEnabled
            SERVER_SELECTION -> BuildConfiguration.serverSelectionEnabled
            FAST_GESTURES_NAVIGATION -> BuildConfiguration.fastGesturesNavigationEnabled
            // On only when the build switch is set and the configured secret is non-empty.
            TEST_BILLING_PROVIDER -> (BuildConfiguration.testBillingProviderEnabled
                    && BuildConfiguration.testBillingProviderSecret.isNotEmpty())
            // These three are fixed off: with the default variation isEnabled returns false for
            // them, and it returns true when asked with DISABLED.
            MULTIPLE_CALLS -> false
            GROUP_CALLS -> false
            FILTER_OUT_INTERNAL_SESSIONS -> false
            CALL_FORWARDING -> BuildConfiguration.callForwarding
            TEST_CREDENTIALS -> BuildConfiguration.testCredentialsEnabled
            RTP_DUMP_ENABLED -> BuildConfiguration.rtpDumpEnabled
            SECURE_MEDIA -> BuildConfiguration.secureMedia
            CALL_FORWARDING_HINT -> BuildConfiguration.callForwardingHint
            USE_AGORA -> BuildConfiguration.useAgora
        }
    }

    companion object {
        /**
         * Log tag for the service-decided result logged in isEnabled.
         */
        const val TAG = "FeatureFlag"
    }
}
