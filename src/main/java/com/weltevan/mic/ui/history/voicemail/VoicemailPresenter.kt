/*
 * Declares what the voicemail screen asks of its presenter: attach the view, load the list, call
 * back and delete.
 */
package com.weltevan.mic.ui.history.voicemail

import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.toolbox.BaseActivity

interface VoicemailPresenter {

    fun setVoicemailView(view: VoicemailView)

    fun loadVoicemailList()

    fun callBack(voicemail: CoreVoicemailMessage, activity: BaseActivity)

    fun deleteVoicemail(voicemail: CoreVoicemailMessage)
}
