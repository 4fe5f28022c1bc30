/*
 * Groups nullable debug override flags in companion objects, making them process-wide mutable
 * state; null means the override is unset.
 */
package com.weltevan.toolbox.debug

class DebugController {
    class PartnerProgramTest {
        companion object {
            var forcedTestGroup: Int? = null
            var ignorePreviousAnswers: Boolean? = null
            var allUsers: Boolean? = null
        }
    }
    class CallForwardingTest {
        companion object {
            var forceIncomingCallFlow: Boolean? = null
        }
    }
}
