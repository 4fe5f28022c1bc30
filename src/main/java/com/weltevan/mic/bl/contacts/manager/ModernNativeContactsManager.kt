/*
 * Keeps a local contact cache in step with the device address book and writes edits back to it. A
 * content observer on raw contacts calls refreshContacts, which on an IO thread imports every
 * native contact, deletes cached contacts whose native ID is gone, saves the rest, and relinks
 * call history entries by phone number or email. Completion comes back on the main thread and is
 * reported through the delegate. isRefreshing stops refreshes from overlapping, and saveContact
 * unregisters the observer around its own writes. Access means both read and write contacts
 * permissions, checked again on every read of accessGranted.
 */
package com.weltevan.mic.bl.contacts.manager

import android.Manifest
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.ContactsContract
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.weltevan.mic.bl.contacts.ContactsSortOrder
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.event.ContactEvent
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.model.CoreContactFieldType
import com.weltevan.mic.model.CoreContactField_Table
import com.weltevan.mic.model.CoreContact_Table
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.model.MicDatabase
import com.weltevan.mic.ui.contact.ContactEditMode
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.PermissionUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ModernNativeContactsManager(val context: Context) :
    NativeContactsManager {
    companion object {
        /**
         * Constant: PERMISSION_REQUEST_CODE_READ_CONTACTS
         */
        const val PERMISSION_REQUEST_CODE_READ_CONTACTS = 0x47

        private const val TAG = "ModernNativeManager"
    }

    /**
     * Registers at most one observer: it does nothing without access or when an observer already
     * exists, so calls from init, onAccessGrantedChanged and saveContact never stack observers.
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    private fun registerContactChange() {
        if (accessGranted && observer == null) {
            val contactHandler = Handler()
            observer = object : ContentObserver(contactHandler) {
                override fun onChange(selfChange: Boolean) {
                    // Uses the default needReload of false, so refreshes started by the observer
                    // post no RELOAD event.
                    refreshContacts()
                }
            }
            // With notifyForDescendants set to true, changes to URIs below RawContacts.CONTENT_URI
            // also trigger onChange.
            context.contentResolver
                .registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true, observer!!)
        }
    }

    /**
     * Also guarded by accessGranted, so once permissions are revoked the observer reference is
     * kept and not unregistered.
     */
    private fun unRegisterContactChange() {
        if (accessGranted && observer != null) {
            context.contentResolver.unregisterContentObserver(observer!!)
            observer = null
        }
    }

    /**
     * Variable: observer
     */
    private var observer: ContentObserver? = null

    /**
     * Variable: refreshing value
     */
    var isRefreshing = false

    /**
     * Set to true when a fetch starts and cleared only in onRefreshContactEnd.
     */
    override var isReloadingContacts = false

    override val sortOrder: ContactsSortOrder
        /**
         * Field: sortOrder
         */
        get() = ContactsSortOrder.FIRST_NAME

    /**
     * Field: accessGranted
     */
    override var accessGranted: Boolean = false
        get() =
            PermissionUtil.checkHasPermission(context, Manifest.permission.READ_CONTACTS)
                    && PermissionUtil.checkHasPermission(context, Manifest.permission.WRITE_CONTACTS)

    /**
     * Field: delegate
     */
    var delegate: NativeContactsManagerDelegate? = null

    /**
     * Registers the observer at once if both permissions are already held; otherwise
     * onAccessGrantedChanged registers it later.
     */
    init {
        Logger.d(TAG, "Modern native contacts manager initialized")
        registerContactChange()
    }

    /**
     * The checks run in a fixed order. An active call reports CANCELLED, and an in-flight refresh
     * returns silently with no delegate callback. Missing access reports ACCESS_NOT_GRANTED. Only
     * after all three does the background fetch start.
     */
    override fun refreshContacts(needReload: Boolean) {
        /**
         * Method: refreshContacts
         * Description: Refresh contacts
         */

        if (SCVoipClient.shared.callClient.hasCalls) {
            Logger.e(TAG, "Refreshing contacts... Ignore because has calls")
            delegate?.didRefreshContactsForContactsManager(
                this,
                NativeContactsManagerError.CANCELLED
            )
            return
        }

        // A duplicate call made during a fetch is dropped; its needReload value is lost.
        if (isRefreshing) return   //on progress fetching...

        isRefreshing = true

        Logger.d(TAG, "Refreshing contacts...")

        if (!accessGranted) {

            //access not granted - cant fetch contacts
            isRefreshing = false

            Logger.d(
                TAG, "Refreshing contacts... Failed: access not granted"
            )
            delegate?.didRefreshContactsForContactsManager(
                this, NativeContactsManagerError.ACCESS_NOT_GRANTED
            )
            return
        }

        isReloadingContacts = true

        //start fetching contacts
        val observable: Observable<Void> = Observable.create { emitter ->

            Logger.d(TAG, "Refreshing contacts... Requesting contacts from address book")

            // Runs on an IO thread because of subscribeOn(Schedulers.io()) below.
            val nativeContacts = ContactManager.fetchAll(context)

            Logger.d(TAG, "Refreshing contacts... Importing contacts ${nativeContacts.size}")

            val contacts: ArrayList<CoreContact> = ArrayList()
            // Holds the native IDs that are kept. Cached contacts whose nativeContactID is not in
            // this list are deleted below.
            val ids = ArrayList<String>()

            nativeContacts.forEach {
                try {
                    val contact = CoreContact.importFromNativeContact(it)
                    // The ID is added before the null check, so a contact whose import returns
                    // null still keeps its cached row. One whose import throws is left out and its
                    // cached row is deleted.
                    ids.add(it.id)

                    if (contact != null) {
                        contacts.add(contact)
                    }
                } catch (ex: Exception) {
                    Logger.d(TAG, "Import from native contact failed!", ex)
                }
            }

            //delete not need contacts
            delete<CoreContact>().where(CoreContact_Table.nativeContactID.notIn(ids)).execute()

            //cache core contacts
            FlowManager.getDatabase(MicDatabase::class.java)
                .executeTransaction { databaseWrapper ->
                    contacts.map { it.save() }
                }

            // Phone fields are keyed by their normalized number and email fields by their raw
            // text. Fields with null data are skipped. If two contacts share a number, the field
            // processed later overwrites the earlier entry.
            val contactsDictionary: HashMap<String, CoreContactField> = HashMap()
            for (contact in contacts) {
                contact.fields?.forEach {
                    if (it.data == null) return@forEach
                    if (it.type == CoreContactFieldType.PHONE.value) {
                        contactsDictionary[FormattingService.normalizedPhoneNumber(it.data!!)] = it
                    } else if (it.type == CoreContactFieldType.EMAIL.value) {
                        contactsDictionary[it.data!!] = it
                    }
                }
            }

            // The whole call history is loaded. Lookups use it.number as stored, so a phone call
            // matches only if its number is already in the normalized form used for the keys.
            val callsHistory = SQLite.select().from(CoreHistoryCall::class.java).queryList()
            // Keeps only the calls whose number maps to a field that has a non-null contact.
            val exist = callsHistory.filter {
                contactsDictionary.containsKey(
                    it.number
                ) && contactsDictionary[it.number]?.contact != null
            }

            // Keeps the call's existing contact only when it has one and its formattedNumber
            // equals the field's formattedData; otherwise it reassigns the contact. The lambda
            // changes the same objects that callsHistory holds, so the transaction below saves
            // these changes.
            val fixedExist = exist.map {
                val contactField = contactsDictionary[it.number]
                if (it.contact != null && contactField != null && contactField.data != null) {
                    if (it.formattedNumber != contactField.formattedData) {
                        it.contact = contactsDictionary[it.number]?.contact
                    }
                } else {
                    it.contact = contactsDictionary[it.number]?.contact
                }

                it
            }

            // Saves every history record in one transaction, including records that were not
            // changed.
            FlowManager.getDatabase(MicDatabase::class.java).executeTransaction { databaseWrapper ->
                callsHistory.map { it.save() }
            }

            //finish refreshing
            emitter.onComplete()
        }

        // The work runs on the IO scheduler and the callbacks run on the main thread, so the flag
        // updates and delegate calls happen on the main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Void> {
                // Clears isRefreshing first, then posts the optional RELOAD event, then clears
                // isReloadingContacts and notifies the delegate with a null error.
                override fun onComplete() {

                    Logger.d(TAG, "Refreshing contacts... Done")
                    isRefreshing = false
                    if (needReload) {
                        BusProvider.bus.post(ContactEvent(null, ContactEditMode.RELOAD))
                    }

                    onRefreshContactEnd()
                }

                override fun onSubscribe(d: Disposable) {

                }

                // Never called, because the emitter only completes.
                override fun onNext(t: Void) {
                }

                // Only isRefreshing is reset here. isReloadingContacts stays true and the delegate
                // gets no callback.
                override fun onError(e: Throwable) {
                    Logger.d(TAG, "refreshContacts error ", e)

                    isRefreshing = false
                }
            })
    }

    /**
     * Method: onRefreshContactEnd
     */
    private fun onRefreshContactEnd() {

        isReloadingContacts = false

        delegate?.didRefreshContactsForContactsManager(this, null)
    }

    /**
     * Method: onAccessGrantedChanged
     */
    override fun onAccessGrantedChanged(value: Boolean) {

        //notify
        Logger.d(TAG, "Access granted value did change to $accessGranted")
        // The value argument is not read. The permission state read live through accessGranted is
        // logged and reported instead.
        delegate?.didUpdateAccessForContactsManager(this, accessGranted)
        registerContactChange()
    }

    /**
     * Method: saveContact
     */
    override fun saveContact(
        contact: CoreContact,
        completion: ((error: NativeContactsManagerError?) -> Unit)?
    ) {

        /**
         * Method: saveContact
         * Description: Save contact to native & core entity
         */
        Logger.d(TAG, "Saving contact $contact...")

        // Without access, the failure goes both to the delegate's refresh callback and to the
        // completion.
        if (!accessGranted) {

            Logger.d(
                TAG,
                "Saving contacts $contact... Failed: access not granted"
            )

            //error
            delegate?.didRefreshContactsForContactsManager(
                this, NativeContactsManagerError.ACCESS_NOT_GRANTED
            )
            completion?.invoke(NativeContactsManagerError.ACCESS_NOT_GRANTED)
            return
        }

        // The observer is removed while native writes happen and added back afterwards, so these
        // writes do not start a refresh.
        unRegisterContactChange()
        //save
        if (contact.nativeContactID == null) {

            Logger.d(TAG, "Saving contact $contact... Creating new contact")

            val nativeContact = contact.nativeContact()
            // The ID returned by ContactManager is stored before save so that the cached row links
            // to the new device contact.
            contact.nativeContactID = ContactManager.saveContact(context, nativeContact)
            contact.save()
        } else {
            val nativeContact = contact.nativeContact()
            // This is non-null here because the branch was chosen on nativeContactID being set.
            nativeContact.id = contact.nativeContactID!!

            ContactManager.updateContact(context, nativeContact)

            // Clears all stored field rows of this contact before it is saved again.
            delete<CoreContactField>().where(CoreContactField_Table.contact_id.`is`(contact.id))
                .execute()

            contact.save()
        }
        registerContactChange()

        //callback
        completion?.invoke(null)

        Logger.d(
            TAG, "Saving contact $contact... Done"
        )
    }

    /**
     * Only device records are removed here. The cached CoreContact row stays until a refresh runs
     * and no longer finds its native ID.
     */
    override fun deleteContact(contact: CoreContact) {

        /**
         * Method: deleteContact
         * Description: Delete contact from native & core entity
         */

        Logger.d(
            TAG, "Deleting contact ${contact.fullName}.... Info - $contact"
        )

        if (!accessGranted) {

            Logger.d(
                TAG,
                "Deleting contact ${contact.fullName}... Skipped: contacts access is not granted."
            )
            return
        }

        if (contact.nativeContactID == null) {

            Logger.e(
                TAG,
                "Deleting contact ${contact.fullName}... Failed: empty Native Contact ID."
            )
            return
        }

        // Removes the aggregate contact by its _id, then the raw contacts whose contact_id equals
        // that same ID.
        context.contentResolver.delete(
            ContactsContract.Contacts.CONTENT_URI,
            "_id =?",
            arrayOf(contact.nativeContactID)
        )

        context.contentResolver.delete(
            ContactsContract.RawContacts.CONTENT_URI,
            "contact_id =?",
            arrayOf(contact.nativeContactID)
        )

        Logger.d(
            TAG, "Deleting contact ${contact.fullName}... Done!"
        )
    }

    /**
     * The result arrives in the activity's permission callback under
     * PERMISSION_REQUEST_CODE_READ_CONTACTS.
     */
    override fun requestAccess(activity: BaseActivity) {

        /**
         * Method: requestAccess
         * Description: Request access for contacts
         */
        Logger.d(TAG, "Requesting access...")

        //check if already have an access
        if (accessGranted) {

            Logger.d(
                TAG,
                "Requesting access... Skipped: already granted"
            )
            return
        }

        // Requests both permissions together, matching the two checks in accessGranted.
        PermissionUtil.requestPermissions(
            activity, arrayOf(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
            ), PERMISSION_REQUEST_CODE_READ_CONTACTS
        )
    }
}
