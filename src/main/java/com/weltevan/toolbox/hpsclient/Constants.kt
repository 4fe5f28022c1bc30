/*
 * Fixed identifiers for a DSP parameter set and a hearing profile, kept as opaque strings.
 */
package com.weltevan.toolbox.hpsclient

object Constants {

    // DSP
    const val PassthroughDspParametersID = "9493725a-3207-4245-a716-6fc584296644"

    // Hearing Profile
    const val FlatHearingProfileID = "9b6d6f31-73cd-46fc-8a78-db711743d671"
}
