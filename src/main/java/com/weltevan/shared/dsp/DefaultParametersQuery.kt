/*
 * Holds the default-parameters request as a value that can be passed along and started later;
 * nothing runs until it is invoked.
 */
package com.weltevan.shared.dsp

import com.weltevan.toolbox.hpsclient.DspParametersAPI
import com.weltevan.toolbox.model.GenericDspParameters

/**
 * Stateless step that passes the handler straight to getDefaultDspParamsForMe.
 */
internal object DefaultParametersQuery : ((GenericDspParameters?, Exception?) -> Unit) -> Unit {
    override fun invoke(it: (GenericDspParameters?, Exception?) -> Unit) {
        DspParametersAPI.getDefaultDspParamsForMe(it)
    }
}
