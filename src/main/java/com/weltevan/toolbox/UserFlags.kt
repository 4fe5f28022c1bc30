/*
 * Stores per-user flags in UserService preferences under keys "<authorized user id>-<flag key>",
 * with toString supplying the flag key; user id 42 with SETTINGS_HINT uses "42-settings-hint".
 * Every read and write first needs an authorized user: without one, writes do nothing, isTrue and
 * isEmpty return false and getValue returns null.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.extension.remove

/**
 * This class encapsulates flags, that are attached to an individual user
 *
 * @param userFlagsEnum - type of flag used
 * @param assessmentId - some flags are attached to a specific assesment. Store id of that assessment here
 */
class UserFlags(
        private val userFlagsEnum: UserFlagsEnum,
        private val assessmentId: String? = null) {

    companion object {
        private const val DELIMITER = "-"

        /**
         * Resets all application flags for a specific user
         */
        fun reset() {
            // Removes every preference key starting with the user ID, which covers every key this
            // class builds for that user; with no authorized user nothing is removed.
            val authorizedUserID = UserService.authorizedUserID
                    ?: return

            UserService.preference.all.keys
                    .filter { k -> k.startsWith(authorizedUserID) }
                    .forEach { k -> UserService.preference.remove(k) }

        }
    }

    override fun toString(): String {

        // Only RESUME_ASSESSMENT_HINT varies, adding the assessment id so each assessment has its
        // own flag: id a1 gives "resume-assessment-hint-a1", no id gives the plain key.
        when(userFlagsEnum) {
            UserFlagsEnum.SETTINGS_HINT -> return "settings-hint"
            UserFlagsEnum.ASSESSMENT_DEMO -> return "hat-demo-tutorial"
            UserFlagsEnum.HEARING_CURVE_TUTORIAL -> return "hearing-curve-tutorial"
            UserFlagsEnum.HEARING_CURVE_HINT -> return "hearing-curve-hint"
            UserFlagsEnum.CALL_FORWARDING -> return "call-forwarding"
            UserFlagsEnum.USEFUL_TIPS_HINT -> return "useful-tips-hint"
            UserFlagsEnum.RESUME_ASSESSMENT_HINT -> {
                if (assessmentId != null) {
                    return "resume-assessment-hint-$assessmentId"
                }
                return "resume-assessment-hint"
            }
            UserFlagsEnum.FORCE_INCOMING_CALL_FLOW -> return "force-incoming-call-flow"
            UserFlagsEnum.SHOULD_SHOW_POST_SUBSCRIPTION_ONBOARDING -> return "should-show-post-subscription-onboarding"
            UserFlagsEnum.TEST_CALL_HINT -> return "test-call-hint"
            UserFlagsEnum.VOICEMAIL_GREETING_HINT -> return "voicemail-greeting-hint"
            UserFlagsEnum.MOBILE_STREAMING_HINT -> return "mobile-streaming-hint"
            UserFlagsEnum.EXPIRED_SUBSCRIPTION_LAST_SHOWN_DATE -> return "expired-subscription-last-shown-date"
            UserFlagsEnum.PARTNER_CALL_REMINDER -> return "partner-call-reminder"
        }
    }

    /**
     * @return true if a flag is not present in the database
     */
    fun isEmpty() : Boolean {
        // Without an authorized user this returns false, so the flag counts as present.
        val authorizedUserID = UserService.authorizedUserID ?: return false
        return !UserService.contains("$authorizedUserID$DELIMITER$this")
    }

    fun isTrue(): Boolean {
        val authorizedUserID = UserService.authorizedUserID
            ?: return false

        return UserService.getBoolValue("$authorizedUserID$DELIMITER$this")
    }

    fun isFalse(): Boolean {
        // Also true when no user is authorized, because isTrue then returns false.
        return !this.isTrue()
    }


    fun getValue(): Long? {
        val authorizedUserID = UserService.authorizedUserID
            ?: return null

        // The result for a key never saved depends on UserService.getLongValue.
        return UserService.getLongValue("$authorizedUserID$DELIMITER$this")
    }

    fun set(value: Long) {
        val authorizedUserID = UserService.authorizedUserID
            ?: return

        UserService.saveLongValue(value, "$authorizedUserID$DELIMITER$this")
    }

    fun set(value: Boolean) {
        val authorizedUserID = UserService.authorizedUserID
            ?: return

        UserService.saveBoolValue(value, "$authorizedUserID$DELIMITER$this")
    }

    fun reset() {
        val authorizedUserID = UserService.authorizedUserID
            ?: return

        // Writes false instead of deleting the key, so afterwards isEmpty is false and isFalse is
        // true; only the companion reset removes keys.
        UserService.saveBoolValue(false, "$authorizedUserID$DELIMITER$this")
    }
}
