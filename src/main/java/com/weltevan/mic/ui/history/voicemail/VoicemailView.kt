/*
 * Callbacks a voicemail presenter drives: a start notice before loading or deleting, then a result
 * call with the loaded list, the deleted message or the error.
 */
package com.weltevan.mic.ui.history.voicemail

import com.weltevan.mic.bl.voicemail.VoicemailPersistingHelperError
import com.weltevan.mic.model.CoreVoicemailMessage

interface VoicemailView {

    fun onVoicemailLoaded(voicemails: List<CoreVoicemailMessage>)
    fun startLoadVoicemail()
    fun startDeleteVoicemail()
    fun deleteVociemailSuccessed(voicemail: CoreVoicemailMessage)
    fun deleteVociemailFailed(error: VoicemailPersistingHelperError)

}
