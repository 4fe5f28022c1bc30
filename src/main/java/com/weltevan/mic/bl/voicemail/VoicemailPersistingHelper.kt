/*
 * Keeps a local database table of voicemail messages in step with the server through TelephonyAPI,
 * and reports each outcome to an optional callback as a VoicemailPersistingHelperError, or null on
 * success. reload fetches the full list, removes local rows the server no longer returns and saves
 * the rest on an IO thread, reporting back on the main thread; overlapping reload calls share one
 * fetch through queued handlers guarded by isReloading. loadMessage saves a single fetched message
 * the same way. markAsHeard changes the local row before the server call and restores it on
 * failure, while delete removes the row only after the server confirms. Local changes are
 * announced by posting VoicemailEvent on BusProvider.bus, and deinit disposes pending saves and
 * empties the table.
 */
package com.weltevan.mic.bl.voicemail

import androidx.appcompat.app.AppCompatActivity

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.event.VoicemailEvent
import com.weltevan.mic.event.VoicemailOperateEvent
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.mic.model.CoreVoicemailMessage_Table
import com.weltevan.mic.model.MicDatabase
import com.weltevan.toolbox.hpsclient.TelephonyAPI
import com.weltevan.toolbox.model.VMMessageUpdate
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VoicemailPersistingHelper {

    companion object {
        const val TAG = "VoicemailPersistHelper"
    }

    /**
     * True from the reload call that starts a fetch until that fetch's handlers have run; while
     * true, further reload calls only queue their completion. Each of the three end paths resets
     * it.
     */
    private var isReloading: Boolean = false

    /**
     * Each field holds only the latest subscription, so a second loadMessage call replaces
     * loadDisposable and deinit then disposes only that one.
     */
    private var reloadDisposable: Disposable? = null
    private var loadDisposable: Disposable? = null

    /**
     * Completions of every reload call made since the current fetch began; each runs once with the
     * same result and the list is then cleared. Example: three reload calls during one fetch give
     * one request and three callbacks.
     */
    private val reloadCompletionHandlers = arrayListOf<((VoicemailPersistingHelperError?) -> Unit)>()

    init {
        Logger.d(TAG, "Initialised voicemail persisting helper")
    }

    fun deinit() {
        Logger.d(TAG, "Deintialising voicemail persisting helper...")
        reloadDisposable?.dispose()
        loadDisposable?.dispose()
        // The one-argument delete call resolves to the imported DBFlow function, not the member
        // delete, which takes two arguments; it removes every CoreVoicemailMessage row.
        delete(CoreVoicemailMessage::class).execute()
    }

    /**
     * Fetches all messages from server and saves them to core data.
     * Removes old ones
     */
    fun reload(completion: ((VoicemailPersistingHelperError?) -> Unit)?) {
        Logger.d(TAG, "Reloading voicemail...")

        // Queued before the isReloading check, so a caller joining a running reload still receives
        // that reload's result.
        completion?.let {
            reloadCompletionHandlers.add(it)
        }

        if (!isReloading) {
            isReloading = true

            TelephonyAPI.getVMMessagesForMe { messages, error ->
                if (messages != null) {
                    // The Observable emits no items; only onComplete or onError matter, which is
                    // why onNext is empty. An exception thrown inside this block is routed to
                    // onError.
                    Observable.create<Void> {
                        val newMessages = arrayListOf<CoreVoicemailMessage>()
                        val entityIDs = arrayListOf<String>()

                        for (message in messages) {
                            // A message that importFromVMMessage turns into null is skipped, and
                            // because its ID never reaches entityIDs, a local row with that
                            // entityID is deleted below.
                            val newMessage = CoreVoicemailMessage.importFromVMMessage(message)

                            newMessage?.let {
                                newMessages.add(it)
                                newMessage.entityID?.let {
                                    entityIDs.add(it)
                                }
                            }

                        }
                        // Example: local rows A, B, C and server messages B, C, D delete A, then
                        // save B, C and D.
                        delete(CoreVoicemailMessage::class).where(CoreVoicemailMessage_Table.entityID.notIn(entityIDs)).execute()
                        // The saves share one transaction; the delete above runs before it,
                        // separately.
                        FlowManager.getDatabase(MicDatabase::class.java).executeTransaction {
                            for (message in newMessages) {
                                message.save()
                            }
                        }

                        it.onComplete()
                    }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<Void> {
                                override fun onError(e: Throwable) {
                                    Logger.d(TAG, "Reloading voicemail... Failed with error: ${e.message}")

                                    // Every queued caller gets SAVING_FAILURE; clearing the list
                                    // and the flag lets the next reload start a fresh fetch.
                                    reloadCompletionHandlers.forEach {
                                        it(VoicemailPersistingHelperError.SAVING_FAILURE)
                                    }
                                    reloadCompletionHandlers.clear()

                                    isReloading = false
                                }

                                override fun onSubscribe(d: Disposable) {
                                    reloadDisposable = d
                                }

                                override fun onComplete() {
                                    Logger.d(TAG, "Reloading voicemail... Done")
                                    // Posted only after the database work finishes, so listeners
                                    // reading the table see the new rows.
                                    BusProvider.bus.post(VoicemailEvent(VoicemailOperateEvent.CHANGE))

                                    reloadCompletionHandlers.forEach { it(null) }
                                    reloadCompletionHandlers.clear()

                                    isReloading = false
                                }

                                override fun onNext(t: Void) {}

                            })
                } else {
                    Logger.d(TAG, "Reloading voicemail... Failed with error: ${error?.message}")

                    // A null list with an error gives FETCH_FAILURE; a null list and no error
                    // gives UNKNOWN.
                    val voicemailError = if (error != null) {
                        VoicemailPersistingHelperError.FETCH_FAILURE
                    } else {
                        VoicemailPersistingHelperError.UNKNOWN
                    }

                    reloadCompletionHandlers.forEach { it(voicemailError) }
                    reloadCompletionHandlers.clear()

                    isReloading = false
                }
            }
        } else {
            Logger.d(TAG, "Reloading is already in progress, just added completion block")
        }
    }

    /**
     * Load message from HPS and save it in core data
     */
    fun loadMessage(messageId: String, completion: ((VoicemailPersistingHelperError?) -> Unit)?) {
        // Unlike reload, there is no sharing: each call sends its own request and invokes only its
        // own completion, and no bus event is posted on success.
        Logger.d(TAG, "Loading voicemail message with id: $messageId...")

        TelephonyAPI.getVMMessagesForMe(messageId) { message, error ->
            if (message != null) {
                Observable.create<Void> {
                    val newMessage = CoreVoicemailMessage.importFromVMMessage(message)
                    // If the import yields null, nothing is saved but onComplete still runs, so
                    // the caller receives null as success.
                    newMessage?.save()
                    it.onComplete()
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Void> {
                            override fun onError(e: Throwable) {
                                Logger.d(TAG, "Loading voicemail message with id: $messageId... Failed with error: ${e.message}")

                                completion?.invoke(VoicemailPersistingHelperError.SAVING_FAILURE)
                            }

                            override fun onSubscribe(d: Disposable) {
                                loadDisposable = d
                            }

                            override fun onComplete() {
                                Logger.d(TAG, "Loading voicemail message with id: $messageId... Done")

                                completion?.invoke(null)
                            }

                            override fun onNext(t: Void) {}
                        })
            } else {
                Logger.d(TAG, "Loading voicemail message with id: $messageId... Failed with error: ${error?.message}")

                val voicemailError = if (error != null) {
                    VoicemailPersistingHelperError.FETCH_FAILURE
                } else {
                    VoicemailPersistingHelperError.UNKNOWN
                }

                completion?.invoke(voicemailError)
            }
        }
    }

    /**
     * Mark message as not new on server and update isNew state in core data
     */
    fun markAsHeard(activity: AppCompatActivity, message: CoreVoicemailMessage, completion: ((VoicemailPersistingHelperError?) -> Unit)?) {
        // isNew of null or false skips the request and reports ALREADY_HEARD.
        if (message.isNew == true) {
            Logger.d(TAG, "Setting voicemail message as heard: $message...")

            // The server update and the later lookup use playbackID, while the local changes
            // before and after failure match rows by id.
            val messageID = message.playbackID

            if (messageID == null) {
                Logger.d(TAG, "ERROR: Failed to set message as heard, empty ID")
                completion?.invoke(VoicemailPersistingHelperError.WRONG_MESSAGE_ID)

                return
            }

            // The stored row, not the passed object, is set to not new and CHANGE is posted before
            // the server replies, so the UI updates at once; if no row has this id, nothing
            // changes.
            Select().from(CoreVoicemailMessage::class.java)
                    .where(CoreVoicemailMessage_Table.id.`is`(message.id)).querySingle()?.apply {
                isNew = false
                update()
            }

            BusProvider.bus.post(VoicemailEvent(VoicemailOperateEvent.CHANGE))

            val messageUpdate = VMMessageUpdate(false)

            // The completion is invoked from this callback, after the server replies.
            TelephonyAPI.updateVMMessageForMe(messageID, messageUpdate) { updatedMessage, error ->
                if (updatedMessage != null) {
                    // The row is looked up again by playbackID and set to not new through DBFlow's
                    // asynchronous query; the completion runs from its result or error callback,
                    // and no further CHANGE event is posted.
                    Select().from(CoreVoicemailMessage::class.java)
                            .where(CoreVoicemailMessage_Table.playbackID.`is`(messageID)).async().querySingleResultCallback { _, result ->
                                Logger.d(TAG, "Setting voicemail message as heard: $message... Succesfully saved changes to CoreData")
                                result?.isNew = false
                                result?.update()

                                completion?.invoke(null)
                            }.error { _, error ->
                                Logger.e(TAG, "Setting voicemail message as heard: $message... Saving changes to CoreData failed with error: ${error.message}")
                                completion?.invoke(VoicemailPersistingHelperError.SAVING_FAILURE)
                            }.execute()
                } else {
                    Logger.e(TAG, "Setting voicemail message as heard: $message... HPS request failed with error: ${error?.message}")

                    // Restores the optimistic change and posts CHANGE so the message shows as new
                    // again.
                    Select().from(CoreVoicemailMessage::class.java)
                            .where(CoreVoicemailMessage_Table.id.`is`(message.id)).querySingle()?.apply {
                        isNew = true
                        update()
                    }
                    BusProvider.bus.post(VoicemailEvent(VoicemailOperateEvent.CHANGE))

                    // An HttpException maps to NO_CONNECTION, any other error or a null result
                    // without error to UPDATE_FAILURE.
                    if (error is HttpException) {
                        completion?.invoke(VoicemailPersistingHelperError.NO_CONNECTION)
                    } else {
                        completion?.invoke(VoicemailPersistingHelperError.UPDATE_FAILURE)
                    }
                }
            }
        } else {
            completion?.invoke(VoicemailPersistingHelperError.ALREADY_HEARD)
        }
    }

    /**
     * Delete message from HPS and delete it in core data
     */
    fun delete(voicemailMessage: CoreVoicemailMessage, completion: ((VoicemailPersistingHelperError?) -> Unit)?) {
        // Uses entityID as the server ID, and changes nothing locally until the server reports
        // success by passing a null error.
        Logger.d(TAG, "Deleting voicemail message: $voicemailMessage...")

        val messageID = voicemailMessage.entityID

        if (messageID == null) {
            Logger.e(TAG, "ERROR: Failed to delete message, empty ID")
            completion?.invoke(VoicemailPersistingHelperError.WRONG_MESSAGE_ID)
            return
        }

        TelephonyAPI.deleteVMMessageForMe(messageID) {
            if (it == null) {
                Logger.d(TAG, "Deleting voicemail message: $voicemailMessage... HPS request susccessfully finished")

                try {
                    // The local row is matched by id; any exception thrown in this block,
                    // including from the bus post, is reported as SAVING_FAILURE.
                    delete(CoreVoicemailMessage::class).where(CoreVoicemailMessage_Table.id.eq(voicemailMessage.id)).execute()
                    // The DELETE event carries the removed message so listeners can drop that
                    // item.
                    BusProvider.bus.post(VoicemailEvent(VoicemailOperateEvent.DELETE, voicemailMessage))
                    Logger.d(TAG, "Deleting voicemail message: $voicemailMessage... Successfully saved changes to CoreData")
                    completion?.invoke(null)
                } catch (e: Exception) {
                    Logger.e(TAG, "Deleting voicemail message: $voicemailMessage... Saving changes to CoreData failed with error: $e")
                    completion?.invoke(VoicemailPersistingHelperError.SAVING_FAILURE)
                }

                Logger.d(TAG, "Deleting voicemail message: $voicemailMessage... Done")

            } else {
                Logger.e(TAG, "Deleting voicemail message: $voicemailMessage... HPS request failed with error: ${it.message})")
                // An HttpException maps to NO_CONNECTION, any other error to DELETION_FAILURE; the
                // local row is left in place.
                if (it is HttpException) {
                    completion?.invoke(VoicemailPersistingHelperError.NO_CONNECTION)
                } else {
                    completion?.invoke(VoicemailPersistingHelperError.DELETION_FAILURE)
                }
            }
        }
    }
}
