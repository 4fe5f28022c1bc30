/*
 * Loads stored voicemail messages for a VoicemailView, places callbacks and deletes messages, and
 * sends each outcome to the view or to tracking. The view is lateinit, so setVoicemailView must
 * run before loadVoicemailList or deleteVoicemail, because both touch the view first. Loading is
 * an async DBFlow query. A query error reaches the view as an empty list rather than as a separate
 * failure.
 */
package com.weltevan.mic.ui.history.voicemail

import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.bl.voicemail.VoicemailService
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.mic.model.CoreVoicemailMessage_Table
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.hpsclient.tracking.voicemail.VoicemailTracking

class VoicemailPresenterImpl : VoicemailPresenter {

    private lateinit var view: VoicemailView

    override fun loadVoicemailList() {
        view.startLoadVoicemail()
        // Passing false orders by timestamp descending, so the newest message comes first. The
        // query runs asynchronously and answers only through the callbacks below.
        Select().from(CoreVoicemailMessage::class.java).orderBy(CoreVoicemailMessage_Table.timestamp, false)
                .async()
                .queryListResultCallback { _, voicemails -> view.onVoicemailLoaded(voicemails) }
                .error { _, _ -> view.onVoicemailLoaded(listOf())}
                .execute()
    }

    override fun setVoicemailView(view: VoicemailView) {
        this.view = view
    }

    override fun callBack(voicemail: CoreVoicemailMessage, activity: BaseActivity) {
        // Only tracking reacts to the outcome. The view is not told whether the callback succeeded
        // or failed.
        VoicemailService.sharedInstance.callBack(voicemail, false, activity) { error ->
            if (error != null) {
                VoicemailTracking(VoicemailTracking.Event.CALLBACK_FAILED, false, error.errorDescription()).track()
            } else {
                VoicemailTracking(VoicemailTracking.Event.CALLBACK, false).track()
            }
        }
    }

    override fun deleteVoicemail(voicemail: CoreVoicemailMessage) {
        view.startDeleteVoicemail()
        // When persistingHelper is null nothing is deleted, and the view gets neither a success
        // nor a failure call after startDeleteVoicemail.
        VoicemailService.sharedInstance.persistingHelper?.delete(voicemail) { error ->
            if (error != null) {
                view.deleteVociemailFailed(error)
            } else {
                view.deleteVociemailSuccessed(voicemail)
            }
        }
    }

}
