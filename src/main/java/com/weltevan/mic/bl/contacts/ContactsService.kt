package com.weltevan.mic.bl.contacts

import android.os.Handler
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.bl.contacts.manager.ContactManager
import com.weltevan.mic.bl.contacts.manager.ModernNativeContactsManager
import com.weltevan.mic.bl.contacts.manager.NativeContactsManager
import com.weltevan.mic.bl.contacts.manager.NativeContactsManagerDelegate
import com.weltevan.mic.bl.contacts.manager.NativeContactsManagerError
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.model.CoreContactFieldType
import com.weltevan.mic.model.CoreContactField_Table
import com.weltevan.mic.model.CoreContact_Table
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.model.CoreHistoryCall_Table
import com.weltevan.mic.model.MicDatabase
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.UserAPI
import com.weltevan.toolbox.model.Contact
import com.weltevan.toolbox.model.User
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Foreground
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Handles communication with native contacts store.
 * Events call this service to add, edit, delete and refresh contacts.
 */
class ContactsService: NativeContactsManagerDelegate {
    companion object {
        private val TAG = "ContactsService"
        const val CONTACT_EDIT_MODE = "ContactEditMode"
        const val CONTACT_OBJECT = "CONTACT_OBJECT"
        const val EDIT_CONTACT_CODE = 999
        const val EDIT_CONTACT_AREACODE = 998
        const val INPUT_DATA = "INPUT_DATA"

        const val HISTORY_CALL = "HISTORY_CALL"

        // Singleton accessible from all application
        val sharedInstance = ContactsService()

    }

    class ContactsServiceError (value: String) {
        val value = value
    }

    // Sorting order reported by the native contacts manager
    var sortOrder: ContactsSortOrder
    private val nativeContactsManager: NativeContactsManager


    // Listeners to handle application events
    private val listenerBinding: Foreground.Binding = Foreground.get().addListener(object : Foreground.Listener {

        override fun onBecameForeground() {
            Logger.d(TAG, "Handling application will enter foreground...")
            refreshContacts(true)
            Logger.d(TAG, "Handling application will enter foreground... Exit")
        }

        override fun onBecameBackground() {
        }

    })

    fun setAccessGranted(value: Boolean) { nativeContactsManager.accessGranted = value }

    fun getAccessGranted(): Boolean = nativeContactsManager.accessGranted

    fun deinit() {
        // Removes the foreground listener, which otherwise refreshes contacts on every return to
        // foreground.
        listenerBinding.unbind()
    }

    fun onAccessGrantedChanged(value: Boolean) = nativeContactsManager.onAccessGrantedChanged(value)

    init {
        Logger.d(TAG, "Contacts service initialized")
        nativeContactsManager = ModernNativeContactsManager(ToolApplication.app)
        // Read once at construction and not refreshed here.
        sortOrder = nativeContactsManager.sortOrder
        (nativeContactsManager as ModernNativeContactsManager).delegate = this
        refreshContacts(true)
    }

    /**
     * Uploads all email addresses from local contacts to HPS to discover SonicCloud users
     * @param completion block that will be executed when discovery finishes
     */
    fun syncAllSonicCloudContacts(completion: (() -> Unit)? = null ) {
        Logger.d(TAG, "Syncing all SonicCloud contacts... Finding all email addresses")
        val emails = Select().from(CoreContactField::class.java)
            .where(CoreContactField_Table.type.eq(CoreContactFieldType.EMAIL.value))
            .and(CoreContactField_Table.data.isNotNull())
            .queryList()
            .mapNotNull { it.data }
        // With no stored email fields, completion runs at once and nothing is uploaded.
        if (emails.isEmpty()) {
            Logger.d(TAG, "Syncing all SonicCloud contacts... Skipped: there are no emails in address book")
            completion?.invoke()
            return
        }
        Logger.d(TAG, "Syncing all SonicCloud contacts... Syncing")
        syncSonicCloudContacts(emails) {
            Logger.d(TAG, "Syncing all SonicCloud contacts... Done")
            completion?.invoke()
        }
        // Logged before the asynchronous sync finishes.
        Logger.d(TAG, "Syncing all SonicCloud contacts... Exit")
    }

    /**
     * Uploads all emails from provided array.
     * Grabs SonicCloud IDs from response and finds contact fields,
     * then sets SonicCloud IDs to them.
     *
     * @param emails list of email strings for lookup
     * @param completion block that will execute when lookup finishes
     */
    internal fun syncSonicCloudContacts(emails: List<String>, completion: (() -> Unit)? = null) {
        Logger.d(TAG, "Syncing SonicCloud contacts...")
        uploadEmailAddresses(emails) { users, err ->
            if (err != null) {
                Logger.e(TAG, "Syncing SonicCloud contacts... Failed with error: ${err.value}")
                completion?.invoke()
                return@uploadEmailAddresses
            }
            if (users == null) {
                Logger.e(TAG, "Syncing SonicCloud contacts... Failed with error: Wrong response")
                completion?.invoke()
                return@uploadEmailAddresses
            }
            Logger.d(TAG, "Syncing SonicCloud contacts... Saving contacts")
            // Nothing is emitted. The stream only completes or errors, so completion runs exactly
            // once on either path.
            Observable.create<Void> { emitter ->
                val contacts = ArrayList<CoreContactField>()
                // Iterating over all user emails
                for (user in users) {
                    val email = user.email
                    // Finding all contact fields that has this email address
                    val contactFields = Select().from(CoreContactField::class.java)
                        .where(CoreContactField_Table.type.eq(CoreContactFieldType.EMAIL.value))
                        .and(CoreContactField_Table.data.eq(email))
                        .queryList()
                    // And save SonicCloud ID to each field
                    for (contactField in contactFields) {
                        // If several returned users share an email, the last one's ID stays on the
                        // field, and the field is added to the list once per user.
                        contactField.sonicCloudID = user.id
                        contacts.add(contactField)
                    }
                }
                // All field updates go through one transaction. An exception here reaches onError
                // instead of onComplete.
                FlowManager.getDatabaseForTable(CoreContactField::class.java).executeTransaction {
                    FlowManager.getModelAdapter(CoreContactField::class.java).updateAll(contacts)
                }
                emitter.onComplete()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Void> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Void) {}

                    override fun onError(e: Throwable) {
                        Logger.d(TAG, "Syncing SonicCloud contacts... Failed with error: ${e.message}")
                        completion?.invoke()
                    }

                    override fun onComplete() {
                        Logger.d(TAG, "Syncing SonicCloud contacts... Done")
                        // Only a successful save posts ContactSyncEvent. The error paths just call
                        // completion.
                        BusProvider.bus.post(ContactSyncEvent())
                        completion?.invoke()
                    }
                })
        }
        Logger.d(TAG, "Syncing SonicCloud contacts... Exit")
    }

    /**
     * Uploads email addresses to HPS discovery endpoint
     * @param emails email addresses that should be uploaded
     * @param completion block that executes when response received
     */
    private fun uploadEmailAddresses(emails: List<String>, completion: ((List<User>?, ContactsServiceError?) -> Unit)?) {
        Logger.d(TAG, "Uploading email addresses...")
        val user = UserService.isAuthorized
        // Anything other than true ends the upload with an error, before any network call.
        if (user != true) {
            Logger.d(TAG, "Uploading email addresses... Failed: user is not authorized")
            completion?.invoke(null, ContactsServiceError("User not authorize"))
            return
        }
        // Filtering emails to check they arent too long
        val emails = emails.filter { it.length < 63 }
        if (emails.isEmpty()) {
            Logger.e(TAG, "Uploading email addresses... Failed: no emails provided")
            completion?.invoke(null, ContactsServiceError("No emails provided"))
            return
        }
        val array = emails.map { Contact(it) }
        UserAPI.bulkImportContactsForMe(ArrayList(array)) { users: List<User>?, error: Exception? ->
            if (error != null) {
                Logger.d(TAG, "Uploading email addresses... Failed with error: ${error.message}")
                completion?.invoke(null, ContactsServiceError(error.message ?: ""))
            } else if (users == null) {
                Logger.d(TAG, "Uploading email addresses... Failed with error: Wrong response")
                completion?.invoke(null, ContactsServiceError("Wrong response"))
            } else {
                Logger.d(TAG, "Uploading email addresses... Done")
                completion?.invoke(users, null)
            }
        }
    }

    /**
     * Requests access to contacts
     */
    fun requestAccess(activity: BaseActivity) {
        Logger.d(TAG, "Requesting access...")
        nativeContactsManager.requestAccess(activity)
        Logger.d(TAG, "Requesting access... Exit")
    }

    /**
     * Reloads contacts from native contacts store after a short delay
     * @param needReload Is force reload is required
     */
    fun refreshContacts(needReload: Boolean = false) {
        // Handler() binds to the calling thread's Looper, so callers need a Looper thread. Each
        // call posts its own task, and the auth, access and in-progress checks run when the task
        // fires, 2000 ms later.
        Handler().postDelayed({
            Logger.d(TAG, "Refreshing contacts...")
            // User should be authorized to check contacts
            if (UserService.isAuthorized == true) {
                // Checking if application still has access to contacts
                if (!getAccessGranted()) {
                    Logger.d(TAG, "Refreshing contacts... Skipped: access is not granted")
                    return@postDelayed
                }
                // Only didRefreshContactsForContactsManager clears this flag, on success and on
                // error. Until that callback arrives, every refresh is skipped.
                if (!isReloadingContacts) {
                    isReloadingContacts = true
                    nativeContactsManager.refreshContacts(needReload)
                    Logger.d(TAG, "Refreshing contacts... Exit")
                } else {
                    Logger.d(TAG, "Refreshing contacts... Skipped: already in progress")
                }
            } else
                Logger.d(TAG, "Refreshing contacts... Skipped: user is not authorized")
        }, 2000)
    }

    /**
     * Saves contact to native contacts store either creating or editing it.
     * Updates probable history calls with new data, if success
     * @param contact Contact to be saved
     * @param completion Called when saving Contact success or failed
     */
    fun saveContact(contact: CoreContact, completion: ((ContactsServiceError?) -> Unit)?) {
        Logger.d(TAG, "Saving contact ${contact}...")
        nativeContactsManager.saveContact(contact) {error: NativeContactsManagerError? ->
            var err: ContactsServiceError? = null
            if (error != null) {
                Logger.d(TAG, "Saving contact ${contact}... Failed with error: ${error.value}")
                err =  when (error) {
                    NativeContactsManagerError.ACCESS_NOT_GRANTED -> ContactsServiceError("Contacts access is not grante")
                    else -> ContactsServiceError("Unknown error")
                }
            } else {
                Logger.d(TAG, "Saving contact ${contact}... Done")
            }

            // Update probable history calls with new contact
            if (contact.id > 0) {
                val numbers = contact.fields?.map { it.formattedData }
                // Grab calls with link to contact
                var calls = Select().from(CoreHistoryCall::class.java)
                    .where(CoreHistoryCall_Table.contact_id.eq(contact.id))
                    .queryList()
                // if didnt found any
                if (calls.isEmpty()) {
                    // Grab calls with numbers from new contact fields
                    val phones = contact.fields?.map { it.formattedData }
                    if (phones != null && phones.isNotEmpty()) {
                        calls = Select().from(CoreHistoryCall::class.java)
                            .where(CoreHistoryCall_Table.number.`in`(phones))
                            .queryList()
                        // Calls found only by number are linked to this contact in memory and
                        // saved in the transaction below.
                        calls.forEach { it.contact = contact }
                    }
                } else {
                    // Aggregate all history calls to contact if contacts did change
                    calls.forEach {
                        val number = it.number
                        // A linked call is re-resolved by number when its number is no longer
                        // among the contact's fields, or when it has no contact. If fields is
                        // null, only calls without a contact are re-resolved.
                        if (number != null && ((numbers != null && !numbers.contains(number)) || it.contact == null)) {
                            it.contact = ContactManager.getContactByNumber(number)
                        }
                    }
                }
                // Aggregate/disaggregate calls to contact
                FlowManager.getDatabase(MicDatabase::class.java).executeTransaction {
                    calls.forEach { it.save() }
                }
                if (contact.emailFields().isNotEmpty()) {
                    Logger.d(TAG, "Saving contact ${contact}... Uploading emails to HPS")
                    val emails = contact.emailFields().mapNotNull { it.data }
                    // The upload is not awaited, so completion below can run before it finishes.
                    syncSonicCloudContacts(emails) {
                        Logger.d(TAG, "Saving contact ${contact}... Uploading emails to HPS success")
                    }
                }
            }

            // Runs once, after the history update, with the mapped error or null.
            completion?.invoke(err)
        }
    }

    /**
     * Deletes contact from native contacts store and local database
     * @param contact contact to be deleted
     */
    fun deleteContact(contact: CoreContact) {
        Logger.d(TAG, "Deleting contact ${contact}...")
        nativeContactsManager.deleteContact(contact)
        // The local row is deleted right after the native call, whatever that call did.
        contact.delete()
        Logger.d(TAG, "Deleting contact ${contact}... Done")
    }

    /**
     * Finds and returns contact name for phone number or number on failure
     * @param number phone number to be found
     * @return contact name or number on failure
     */
    fun contactName(number: String): String {
        // Falls back to the number exactly as passed in, not its normalized form.
        return contactFieldForNumber(number)?.contact?.fullName ?: number
    }

    /**
     * Finds and returns contact for phone number or null
     * @param number phone number to be found
     * @return finded contact or null
     */
    fun contactForNumber(number: String): CoreContact? {
        return contactFieldForNumber(number)?.contact
    }

    /**
     * Returns contact field for phone number or null
     * @param number phone number to be found
     * @return finded contact field or null
     */
    fun contactFieldForNumber(number: String): CoreContactField? {
        val numbers = arrayListOf<String>()
        // Only the normalized form is matched, against the field's data column.
        numbers.add(FormattingService.normalizedPhoneNumber(number))
        // Only fields linked to a non-zero contact count. With several matches, the highest field
        // id wins.
        val field = Select().from(CoreContactField::class.java)
            .where(CoreContactField_Table.contact_id.isNotNull())
            .and(CoreContactField_Table.contact_id.notEq(0))
            .and(CoreContactField_Table.data.`in`(numbers))
            .orderBy(CoreContactField_Table.id, false)
            .querySingle()
        if (field != null && field.contact != null) {
            // Reloads the full contact row by id before reading fullName.
            field.contact = Select().from(CoreContact::class.java)
                .where(CoreContact_Table.id.`is`(field.contact!!.id))
                .querySingle()
        }
        // A match whose contact has a null or empty name counts as not found.
        return if (field?.contact?.fullName.isNullOrEmpty()) null else field
    }

    /**
     * Returns contacts that looks like provided name
     * @param name name to search
     * @return possible contacts
     */
    fun possibleContacts(name: String): List<CoreContact> {
        return Select().from(CoreContact::class.java)
            .where(CoreContact_Table.fullName.like("%$name%"))
            .queryList()
    }

    /**
     * Returns contact with FullName equal to provided string or null
     * @param name name to search
     * @return finded contact or null
     */
    fun contact(name: String): CoreContact? {
        return Select().from(CoreContact::class.java)
            .where(CoreContact_Table.fullName.eq(name)).querySingle()
    }

    /**
     * Returns possible contact fields for number
     * @param number String that possible number looks like
     * @return possible contact numbers
     */
    fun possibleContactFields(number: String): List<CoreContactField> {
        // Returns at most 10 fields, newest id first. Each contact is then reloaded with its own
        // query.
        val fields = Select().from(CoreContactField::class.java)
            .where(CoreContactField_Table.data.like("%$number%"))
            .and(CoreContactField_Table.contact_id.isNotNull())
            .and(CoreContactField_Table.contact_id.notEq(0))
            .orderBy(CoreContactField_Table.id, false)
            .limit(10)
            .queryList()
        fields.forEach {
            if (it != null && it.contact != null) {
                it.contact = Select().from(CoreContact::class.java)
                    .where(CoreContact_Table.id.`is`(it.contact!!.id))
                    .querySingle()
            }
        }
        return fields
    }

    override fun didUpdateAccessForContactsManager(manager: NativeContactsManager, access: Boolean) {
        Logger.d(TAG, "Contacts manager did change access to ${access}")
        // Only regained access triggers a forced refresh. Losing access changes nothing here.
        if (access)
            refreshContacts(true)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this line runs
     * after init. It is safe only because refreshContacts reads the flag 2000 ms later. A
     * synchronous read in init would have its value reset here.
     */
    private var isReloadingContacts = false

    override fun didRefreshContactsForContactsManager(manager: NativeContactsManager, error: NativeContactsManagerError?) {
        if (error != null) {
            Logger.d(TAG, "Contacts manager did refresh contacts with error:  ${error.value}")
            isReloadingContacts = false
        }
        else {
            Logger.d(TAG, "Contacts manager did refresh contacts")
            isReloadingContacts = false
            // The SonicCloud sync starts only after an error-free refresh.
            ContactsSyncService.shared.syncSonicCloudContacts()
        }
    }

}
