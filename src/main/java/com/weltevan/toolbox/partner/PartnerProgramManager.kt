/*
 * Decides whether the partner-program opt-in appears at a given screen position, and whether
 * answering it is mandatory. A single shared instance holds a hearing state that callers set and a
 * fixed scenario. The scenario maps to the allowed positions and, together with a feature flag and
 * that hearing state, decides the mandatory rule. shouldShowOptIn first checks the user's
 * onboarding and earlier-opt-in flags, with debug overrides outside PROD, before it consults the
 * scenario.
 */
package com.weltevan.toolbox.partner

import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.debug.DebugController

class PartnerProgramManager {
    enum class OptInPosition {
        CHEERLEADER,
        AUDIOGRAM
    }

    enum class Scenario {
        A,
        B,
        C,
        D;

        override fun toString(): String {
            return when (this) {
                A -> "Group A"
                B -> "Group B"
                C -> "Group C"
                D -> "Group D"
            }
        }

        fun getPositions(): List<OptInPosition> {
            return when (this) {
                A -> arrayListOf(OptInPosition.CHEERLEADER, OptInPosition.AUDIOGRAM)
                B -> arrayListOf(OptInPosition.AUDIOGRAM)
                C -> arrayListOf(OptInPosition.CHEERLEADER)
                D -> arrayListOf(OptInPosition.AUDIOGRAM)
            }
        }

        /**
         * Reads the hearing state from the shared instance rather than from any particular
         * manager, so it depends on what callers last set there. For example, for scenario C or D
         * with userHasNormalHearing false, this yields true.
         */
        val isPositionMandatory: Boolean
            get() {
                val userHasNormalHearing = PartnerProgramManager.shared.userHasNormalHearing
                return when (this) {
                    A -> false
                    B -> false
                    C -> userHasNormalHearing.not()
                    D -> userHasNormalHearing.not()
                }
            }
    }

    var userHasNormalHearing = false

    val scenario: Scenario = Scenario.C

    val isPositionMandatory: Boolean
        get() = FeatureFlag.MANDATORY_PARTNER_PROGRAM.isEnabled() && scenario.isPositionMandatory

    fun shouldShowOptIn(position: OptInPosition): Boolean {
        // The nullable flags are compared with == true, so a missing value counts as false.
        // Outside PROD, a debug switch can let all users through this gate.
        val shouldFinishOnboarding = UserService.autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.SHOULD_FINISH_ONBOARDING) == true
        val allUsersTest = (BuildConfiguration.environment != "PROD" && DebugController.PartnerProgramTest.allUsers == true)
        if (shouldFinishOnboarding.not() && allUsersTest.not()) {
            return false
        }

        val alreadyOptIn = UserService.autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.PARTNER_PROGRAM_OPT_IN) == true
        val ignorePreviousAnswers = (BuildConfiguration.environment != "PROD" && DebugController.PartnerProgramTest.ignorePreviousAnswers == true)
        if (alreadyOptIn && ignorePreviousAnswers.not()) {
            return false
        }

        return scenario.getPositions().contains(position)
    }

    companion object {
        val shared: PartnerProgramManager = PartnerProgramManager()
    }
}
