/*
 * Error callback that flips the held toggle back when the call controller reports an error; a null
 * error or button changes nothing.
 */
package com.weltevan.mic.ui.call.controls

import android.widget.CompoundButton
import com.weltevan.mic.bl.voip.SCCallProcessingControllerError

internal class CheckedChangeRevert(private val buttonView: CompoundButton?) :
  (SCCallProcessingControllerError?) -> Unit {
    override fun invoke(e: SCCallProcessingControllerError?) {
      if (e != null) {
        buttonView?.let { it.isChecked = !it.isChecked }
      }
    }
}
