/*
 * Holds the per-call settings that the call client reads through the SCCallConfiguration methods,
 * each of which returns its constructor value unchanged. The three private flags can only be read
 * through those methods, while the remaining fields are public and mutable.
 */
package com.weltevan.mic.bl.voip.calling

import com.weltevan.mic.bl.sip.MICCallType
import com.weltevan.mic.bl.voip.SCCallConfiguration
import com.weltevan.mic.model.CoreContactField

class MICCallConfiguration(
    private var useProximitySensor: Boolean,
    private var useCallKit: Boolean,
    var addToHistory: Boolean,
    var callType: MICCallType,
    var extra: Map<String, Any>? = null,
    var customAorName: String? = null,
    private var dspParametersID: String? = null,
    var contactField: CoreContactField? = null
) : SCCallConfiguration {

    override fun customAorName(): String? = customAorName

    override fun useProximitySensor() = useProximitySensor

    override fun useCallKit() = useCallKit

    override fun dspParametersID() = dspParametersID

    override fun extra(): Map<String, Any>? = extra
}
