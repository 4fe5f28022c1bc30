/*
 * Maps a contact between the address book's ContactInfo form and a DBFlow table row, whose phone
 * and email entries are separate CoreContactField rows linked by contact_id. Import finds the row
 * by nativeContactID or creates one, rebuilds the field list in memory, then derives fullName and
 * sortName, while nativeContact() goes the other way. The fields list is a lazily loaded cache:
 * allCoreContactFields fills it from the database once, while the type filters, callableFields and
 * fillContact read only what is already in memory, so a saved contact must have it loaded first.
 * No method here saves rows; importContactFields and removeFields only delete them.
 */
package com.weltevan.mic.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.structure.BaseModel
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.contacts.ContactsSortOrder
import com.weltevan.mic.bl.contacts.manager.ContactInfo
import com.weltevan.mic.bl.contacts.manager.LabeledValue
import com.weltevan.mic.ui.contact.sidebar.Indexable
import com.weltevan.toolbox.util.Logger
import java.io.Serializable

@Table(database = MicDatabase::class)
class CoreContact : BaseModel(), Serializable, Indexable, Cloneable {
    companion object {
        const val TAG = "CoreContact"

        /**
         * Returns null when the native contact has no given name, family name, phone or email;
         * otherwise returns the matched or new contact with names and fields replaced but not
         * saved.
         */
        fun importFromNativeContact(contact: ContactInfo): CoreContact? {
            val id = contact.id
            val givenName = contact.givenName
            val familyName = contact.familyName
            // querySingle gives null when no row has this nativeContactID, so an unsaved contact
            // with id 0 is built; that zero id later skips the field load and the delete of old
            // field rows.
            var coreContact = Select().from(CoreContact::class.java).where(CoreContact_Table.nativeContactID.`is`(id)).querySingle() ?: CoreContact().apply {
                nativeContactID = id
            }
            val phones = contact.phoneNumbers
            val emails = contact.emailAddresses
            if (givenName.isEmpty() && familyName.isEmpty() && phones.isEmpty() && emails.isEmpty()) {
                Logger.d(TAG, "Failed to import native contact with ID - $id: all fields are empty. Skipping..")
                return null
            }
            coreContact.apply {
                firstName = givenName
                lastName = familyName
                photoKey = contact.photoId
                // emailFields() is evaluated before importContactFields replaces the in-memory
                // fields, so existing SonicCloud IDs can be carried over. It reads only fields
                // already in memory, so the fields of a saved contact are loaded first.
                if (this.id > 0) allCoreContactFields
                // For a new contact fields is still null, so the list passed is empty and every
                // email gets a null sonicCloudID.
                importContactFields(contact.phoneNumbers, contact.emailAddresses, emailFields())
                // buildFullName must run first, because fillSortName falls back to fullName.
                buildFullName()
                fillSortName()
            }
            return coreContact
        }
    }

    @PrimaryKey(autoincrement = true)
    var id: Long = 0

    @Column
    var firstName: String? = null

    @Column
    var lastName: String? = null

    @Column
    var fullName: String? = null

    @Column
    var sortName: String? = null

    @Column
    var photoKey: String? = null

    @Column
    var thumbnailKey: String? = null

    @Column
    var hasSonicCloudContact: Boolean? = false

    /**
     * Matched against ContactInfo.id by importFromNativeContact to find an existing row.
     */
    @Column
    var nativeContactID: String? = null

    @Column
    var sectionTitle: String? = null

    @Column
    var sectionIndex: Int? = 0

    @Column
    var sortLetters: String = ""

    var fields: List<CoreContactField>? = null

    /**
     * The getter builds a new list on each read from the in-memory fields, emails before phones,
     * so every phone field is included and an email only when it has a sonicCloudID.
     */
    var callableFields: List<CoreContactField> = ArrayList()
        get() = ArrayList<CoreContactField>((emailFields() + phoneFields()).filter { it.canCall })

    val allCoreContactFields: List<CoreContactField>
        get() {
            // Queries only while fields is null; once set, even to an empty list or by
            // importContactFields, later reads return that list without querying.
            if (fields == null) {
                fields = Select().from(CoreContactField::class.java).where(CoreContactField_Table.contact_id.eq(id)).queryList()
            }
            return fields!!
        }

    /**
     * Checks only in-memory fields, so it returns false when they were never loaded, whatever the
     * stored rows or the hasSonicCloudContact column hold.
     */
    fun didHasSonicCloudContact(): Boolean {
        if (fields != null) {
            for (field in fields!!) {
                if (field.sonicCloudID != null) {
                    return true
                }
            }
        }
        return false
    }

    fun phoneFields(): List<CoreContactField> {
        // Drops fields with null data but keeps empty strings.
        return contactFieldsOfType(CoreContactFieldType.PHONE).filter { it.data != null }
    }

    fun emailFields(): List<CoreContactField> {
        return contactFieldsOfType(CoreContactFieldType.EMAIL).filter { it.data != null }
    }

    /**
     * Compares the stored Int code with the enum value, so fields with a null type are never
     * returned here, unlike fieldType, which treats null as PHONE; an unloaded list gives an empty
     * result.
     */
    fun contactFieldsOfType(type: CoreContactFieldType): ArrayList<CoreContactField> {
        val result = ArrayList<CoreContactField>()
        fields?.forEach {
            if (it.type != null && it.type == type.value) {
                result.add(it)
            }
        }
        return result
    }


    fun buildFullName() {
        val firstNamePart = firstName ?: ""
        val lastNamePart = lastName

        var result = firstNamePart

        // Example: "Ann" and "Lee" give "Ann Lee"; first name null and "Lee" give "Lee" with no
        // leading space.
        if (lastNamePart != null) {

            if (result.isNotEmpty()) {
                result += " "
            }
            result += lastNamePart
        }

        // Only when the names give an empty string does the first phone's formatted number, then
        // the first email, stand in; with neither, fullName becomes empty, not null.
        if (result.isEmpty()) {
            phoneFields().firstOrNull()?.let {
                result = it.formattedData
            }
        }

        if (result.isEmpty()) {
            emailFields().firstOrNull()?.let {
                result = it.formattedData
            }
        }

        fullName = result
    }

    fun fillSortName() {
        // Example: with LAST_NAME order, lastName null and fullName "555 0100", sortName becomes
        // "555 0100"; any other sort order always uses fullName.
        val sortedName = when (ContactsService.sharedInstance.sortOrder) {
            ContactsSortOrder.FIRST_NAME ->
                if (firstName.isNullOrEmpty()) null else firstName
            ContactsSortOrder.LAST_NAME -> {
                if (lastName.isNullOrEmpty()) null else lastName
            }
            else -> null
        }

        sortName = sortedName ?: fullName
    }

    /**
     * Built from in-memory values only, so with fields unloaded the result has no phones or
     * emails.
     */
    fun nativeContact(): ContactInfo {
        val result = ContactInfo()
        fillContact(result)
        return result
    }

    private fun fillContact(nativeContact: ContactInfo) {
        nativeContact.givenName = firstName ?: ""
        nativeContact.familyName = lastName ?: ""

        val phones = ArrayList<LabeledValue>()
        val emails = ArrayList<LabeledValue>()

        fields?.forEach { field ->
            val fieldType = field.type
            val fieldData = field.data
            // Fields lacking a type or data are left out of the native contact.
            if (fieldType == null || fieldData == null) {
                return@forEach
            }

            // Any type code other than PHONE's, including unknown codes, lands in the email list.
            if (fieldType == CoreContactFieldType.PHONE.value) {
                phones.add(LabeledValue(field.phoneType, fieldData, field.customLabel
                        ?: ""))
            } else {
                emails.add(LabeledValue(field.emailType, fieldData, field.customLabel
                        ?: ""))
            }
        }

        nativeContact.phoneNumbers = phones
        nativeContact.emailAddresses = emails
    }

    /**
     * Replaces fields with new unsaved CoreContactField objects, phones first, each pointing back
     * at this contact; the emailFields argument must be read before the call, since this
     * overwrites fields.
     */
    fun importContactFields(phones: ArrayList<LabeledValue>, emails: ArrayList<LabeledValue>, emailFields: List<CoreContactField>) {
        val newFields = ArrayList<CoreContactField>()

        for (phone in phones) {
            val phoneNumber = phone.value
            val contactField = CoreContactField().apply {
                phoneType = phone.type
                customLabel = phone.label
                data = phoneNumber
                type = CoreContactFieldType.PHONE.value
                contact = this@CoreContact
            }
            newFields.add(contactField)
        }

        for (email in emails) {
            val emailAddress = email.value
            val contactField = CoreContactField().apply {
                emailType = email.type
                customLabel = email.label
                data = emailAddress
                type = CoreContactFieldType.EMAIL.value
                // Carry over the SonicCloud ID of an existing field with the same address
                val existedEmailField = emailFields.firstOrNull { it.data != null && it.data == emailAddress }
                // With two old fields of the same address, the first one's ID wins; a new address
                // gets null.
                sonicCloudID = existedEmailField?.sonicCloudID
                contact = this@CoreContact
            }
            newFields.add(contactField)
        }

        // Only a saved contact has rows to delete; the old rows leave the database here while the
        // replacements exist only in memory until saved.
        if (id > 0) {
            delete(CoreContactField::class).where(CoreContactField_Table.contact_id.eq(id)).execute()
        }

        this.fields = newFields
    }

    private fun removeFields(fieldsToRemove: List<CoreContactField>) {
        // Copies the list so the previous list object is not changed, then deletes each removed
        // field's row.
        val mFields: ArrayList<CoreContactField> = if (this.fields != null) ArrayList(this.fields!!) else ArrayList()
        mFields.removeAll(fieldsToRemove)
        this.fields = mFields
        for (field in fieldsToRemove) {
            field.delete()
        }
    }

    fun deleteEmptyFields() {
        if (fields == null) {
            return
        }

        val emptyFields = ArrayList<CoreContactField>()
        fields!!.forEach {
            // Whitespace-only data is not treated as empty and is kept.
            if (it.data == null || it.data!!.isEmpty()) {
                emptyFields.add(it)
            }
        }

        removeFields(emptyFields)
    }

    override fun getIndex(): String {
        // Gives the first character of sortLetters, or "" when it is empty; no method in this
        // class sets sortLetters.
        return if (sortLetters.isNotEmpty()) sortLetters[0].toString() else ""
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): CoreContact {
        return super.clone() as CoreContact
    }
}
