/*
 * Exposes build-time constants by reading static fields of a generated BuildConfig class through
 * reflection, so this module needs no compile-time link to that class. Every property is read
 * once, in declaration order, when the object is first accessed. Each property calls
 * getBuildConfigValue with a field name and casts the result to the expected type. A field that is
 * absent or of another type makes that cast throw, which aborts initialization of the whole
 * object.
 */
package com.weltevan.toolbox.configuration

object BuildConfiguration {

    /**
     * Fully qualified name passed to Class.forName; it must match the application's generated
     * class, or every lookup returns null.
     */
    private const val BUILD_CONFIG = "com.weltevan.soniccloud.BuildConfig"

    /**
     * Casting a null result to the non-null String throws, so a missing APPLICATION_ID fails the
     * first access to any member of this object.
     */
    val applicationId: String = getBuildConfigValue("APPLICATION_ID") as String
    /**
     * A boxed Integer from reflection unboxes through this cast; a field of another numeric type
     * such as Long would throw ClassCastException instead.
     */
    val versionCode: Int = getBuildConfigValue("VERSION_CODE") as Int
    val versionName: String = getBuildConfigValue("VERSION_NAME") as String
    val appsFlyerDevKey: String = getBuildConfigValue("appsFlyerDevKey") as String
    val environment: String = getBuildConfigValue("environment") as String
    val facebookAppId: String = getBuildConfigValue("facebookAppId") as String
    val feedbackEmailAddress: String = getBuildConfigValue("feedbackEmailAddress") as String
    val testBillingProviderSecret: String = getBuildConfigValue("testBillingProviderSecret") as String
    val testBillingProviderEnabled: Boolean = getBuildConfigValue("testBillingProviderEnabled") as Boolean
    val hatURLScheme: String = getBuildConfigValue("hatURLScheme") as String
    val micURLScheme: String = getBuildConfigValue("micURLScheme") as String
    val serverSelectionEnabled: Boolean = getBuildConfigValue("serverSelectionEnabled") as Boolean
    val fastGesturesNavigationEnabled: Boolean = getBuildConfigValue("fastGesturesNavigationEnabled") as Boolean
    val rootURLScheme: String = getBuildConfigValue("rootURLScheme") as String
    val stereoEnabled: Boolean = getBuildConfigValue("stereoEnabled") as Boolean
    val callForwarding: Boolean = getBuildConfigValue("callForwarding") as Boolean
    val testCredentialsEnabled: Boolean = getBuildConfigValue("testCredentialsEnabled") as Boolean
    val buildType: String = getBuildConfigValue("BUILD_TYPE") as String
    val rtpDumpEnabled: Boolean = getBuildConfigValue("rtpDumpEnabled") as Boolean
    val secureMedia: Boolean = getBuildConfigValue("secureMedia") as Boolean
    val callForwardingHint: Boolean = getBuildConfigValue("callForwardingHint") as Boolean
    val useAgora: Boolean = getBuildConfigValue("useAgora") as Boolean
    val hearingScore: Boolean = getBuildConfigValue("hearingScore") as Boolean
    val mandatoryPhoneNumberInput: Boolean = getBuildConfigValue("mandatoryPhoneNumberInput") as Boolean
    val mandatoryPhoneNumberVerification: Boolean = getBuildConfigValue("mandatoryPhoneNumberVerification") as Boolean
    val mandatoryPartnerProgram: Boolean = getBuildConfigValue("mandatoryPartnerProgram") as Boolean
    val baseUrl: String = getBuildConfigValue("baseUrl") as String
    val uxCamKey: String = getBuildConfigValue("uxCamKey") as String
    val startFromMobileStreaming: Boolean = getBuildConfigValue("startFromMobileStreaming") as Boolean
    val freeTrialWithoutSubscription: Boolean = getBuildConfigValue("freeTrialWithoutSubscription") as Boolean
    val appleAppId: String = getBuildConfigValue("appleAppId") as String
    val deeplinkDomain: String = getBuildConfigValue("deeplinkDomain") as String
    val hpsAppId: String = getBuildConfigValue("hpsAppId") as String
    val hpsAppSecret: String = getBuildConfigValue("hpsAppSecret") as String
    val streamingRatingPromptsEnabled: Boolean = getBuildConfigValue("streamingRatingPromptsEnabled") as Boolean
    val ratingsPromptSourceFavoriteDelay: Int = getBuildConfigValue("ratingsPromptSourceFavoriteDelay") as Int
    val ratingsPromptStreamingListeningDuration: Int = getBuildConfigValue("ratingsPromptStreamingListeningDuration") as Int
    val ratingsPromptDefaultShowCooldown: Int = getBuildConfigValue("ratingsPromptDefaultShowCooldown") as Int
    val canSkipHearingAssessment: Boolean = getBuildConfigValue("canSkipHearingAssessment") as Boolean

    /**
     * Case-sensitive substring test on environment: "HAT_STAGING" gives true, while "hat" or
     * "PROD" give false.
     */
    fun isHATBuild(): Boolean {
        return environment.contains("HAT")
    }

    /**
     * Returns the static field's value, or null after printing the stack trace when the class or
     * field cannot be found or read; the properties above cast that result directly.
     */
    private fun getBuildConfigValue(fieldName: String): Any? {
        var result: Any? = null
        try {
            // getDeclaredField sees only fields declared on that class itself, not inherited ones.
            val buildConfigField = Class.forName(BUILD_CONFIG).getDeclaredField(fieldName)
            // Lifts Java access checks so a non-public field can be read as well.
            buildConfigField.setAccessible(true)
            // The null receiver works only for static fields; an instance field throws here and is
            // caught below.
            result = buildConfigField.get(null)
        } catch (e: Exception) {
            // Any Exception is caught, so lookup errors never propagate from here; the null that
            // is returned surfaces instead as a cast failure on the property.
            e.printStackTrace()
        }
        return result
    }
}
