/*
 * Reads and writes the device's Android contacts through ContactsContract, and looks up locally
 * stored contacts by number. saveContact and updateContact each build one list of
 * ContentProviderOperation and apply it in a single applyBatch call. updateContact and the avatar
 * methods first turn a contact id into the raw contact that supplies its name, via
 * getRawContactID. fetchAll works in two stages: one pass over the Contacts table creates a
 * ContactInfo per row and indexes it by contact id, then three passes over the Data tables fill in
 * names, numbers and emails through that shared map, so the first stage must run first.
 * getContactByNumber queries DBFlow tables instead of the provider.
 */
package com.weltevan.mic.bl.contacts.manager

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.ContactsContract
import android.text.TextUtils

import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.model.CoreContactField_Table
import com.weltevan.mic.model.CoreContact_Table
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger

import java.io.ByteArrayOutputStream

/**
 * For save/fetch system contacts
 */
object ContactManager {
    /**
     * Tag passed to every Logger call in this object.
     */
    const val TAG = "ContactManager"

    /**
     * Inserts a new raw contact with no account and aggregation disabled, plus its name, phone and
     * email rows, and returns the resulting contact id as a string, or "0" when it cannot be
     * resolved. Whatever applyBatch throws propagates to the caller.
     */
    fun saveContact(context: Context, contact: ContactInfo): String {
        val operationList: MutableList<ContentProviderOperation> = ArrayList()

        // Must stay at index 0: every following insert takes its RAW_CONTACT_ID from the result of
        // operation 0 through a back-reference.
        operationList.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
            .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
            .build())

        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.givenName)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.familyName)
            .build())

        for (labelValue in contact.phoneNumbers) {
            // Each number is stored in FormattingService's normalized form rather than as entered;
            // no LABEL is written here.
            val normalizedPhoneNumber = FormattingService.normalizedPhoneNumber(labelValue.value)
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, normalizedPhoneNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, labelValue.type)
                .build())
        }

        for (labelValue in contact.emailAddresses) {
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, labelValue.value)
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, labelValue.type)
                .build())
        }

        // The cast holds because operationList was created as an ArrayList; applyBatch runs the
        // operations in list order, which the back-references depend on.
        val results = context.contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList as ArrayList<ContentProviderOperation>)

        // Only the raw-contact insert yields a raw_contacts URI, while the Data inserts yield data
        // URIs, so this filter keeps just the result of operation 0.
        val contactOperationResults = ArrayList<ContentProviderResult>()
        for (result in results) {
            val resultUri = result.uri.toString()
            if (resultUri.startsWith("content://com.android.contacts/raw_contacts")) {
                contactOperationResults.add(result)
            }
        }

        var rawContactId: Long = 0
        for (result in contactOperationResults) {
            rawContactId = ContentUris.parseId(result.uri!!)
        }

        var systemContactId = "0"
        // Finds the contact whose name comes from the new raw contact; if no row matches, "0" is
        // returned even though the insert succeeded.
        if (rawContactId > 0) {
            val cursor = context.contentResolver
                .query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.NAME_RAW_CONTACT_ID + " = ?", arrayOf(rawContactId.toString()), null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The id is read as a string, the same form that updateContact and the avatar
                    // methods take as a contact id.
                    systemContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                }
                cursor.close()
            }
        }

        return systemContactId
    }

    /**
     * Update contact
     */
    fun updateContact(context: Context, contact: ContactInfo) {
        // Only the raw contact that supplies the display name is edited; other raw contacts joined
        // into the same contact are left alone. "0" means no contact with that id was found, and
        // nothing is changed.
        val rawContactId = getRawContactID(context, contact.id)
        if (rawContactId == "0") return

        // Name rows are updated in place, so a raw contact with no StructuredName row gets no
        // name. Phones and emails are instead wiped and reinserted, each delete placed before its
        // inserts so the new rows are not removed by it.
        val operationList: ArrayList<ContentProviderOperation> = ArrayList()

        // Update name
        operationList.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + " = ?", arrayOf(rawContactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE))
            .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.givenName)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.familyName)
            .build())

        // Update number
        operationList.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
            .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", arrayOf(rawContactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
            .build())

        // Inserts use the known rawContactId directly instead of back-references, and also write
        // LABEL. An empty phoneNumbers list leaves the raw contact with no numbers after the
        // delete above.
        for (labelValue in contact.phoneNumbers) {
            val normalizedPhoneNumber = FormattingService.normalizedPhoneNumber(labelValue.value)
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, normalizedPhoneNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, labelValue.type)
                .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, labelValue.label)
                .build())
        }

        // Update Email
        operationList.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
            .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", arrayOf(rawContactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
            .build())

        // Same replace pattern for emails; an empty list removes every email row of this raw
        // contact.
        for (labelValue in contact.emailAddresses) {
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, labelValue.value)
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, labelValue.type)
                .withValue(ContactsContract.CommonDataKinds.Email.LABEL, labelValue.label)
                .build())
        }

        // Name update, deletes and inserts all go in one batch, applied in list order.
        context.contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList)
    }

    /**
     * Maps a contact _id to its NAME_RAW_CONTACT_ID, returning "0" when the cursor is null or no
     * row matches. updateContact checks for "0"; the avatar methods pass the value straight into
     * their selections.
     */
    private fun getRawContactID(context: Context, contactId: String): String {
        var rawContactId = "0"
        val cursor = context.contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.NAME_RAW_CONTACT_ID),
            "_id=?", arrayOf(contactId), null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rawContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID))
            }
            cursor.close()
        }
        return rawContactId
    }

    /**
     * Writes the bitmap as the photo of the contact's name raw contact. PNG is lossless, so the
     * quality value 100 does not change the output.
     */
    fun updateAvatar(context: Context, photo: Bitmap, contactId: String, photoId: String?) {
        val os = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.PNG, 100, os)
        val avatar = os.toByteArray()

        val values = ContentValues()
        val rawContactId = getRawContactID(context, contactId)

        // A non-empty photoId is taken to mean a photo row exists and is overwritten; a null or ""
        // photoId inserts a new Photo data row instead.
        if (!TextUtils.isEmpty(photoId)) {
            values.clear()
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, avatar)
            val whereClause = ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? "
            // If no photo row exists for this raw contact, the update changes zero rows.
            context.contentResolver.update(ContactsContract.Data.CONTENT_URI, values, whereClause, arrayOf(rawContactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE))
        } else {
            values.clear()
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, avatar)
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
            context.contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
        }
    }

    /**
     * Deletes every Photo data row of the contact's name raw contact; a contact without a photo is
     * left unchanged.
     */
    fun removeAvatar(context: Context, contactId: String) {
        val rawContactId = getRawContactID(context, contactId)
        val whereClause = ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? "
        context.contentResolver.delete(ContactsContract.Data.CONTENT_URI, whereClause, arrayOf(rawContactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE))
    }

    fun getDisplayPhotoUri(contactId: Long): Uri {
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
        return Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO)
    }

    /**
     * Returns one ContactInfo per Contacts row, in cursor order, or an empty list when the query
     * returns null.
     */
    fun fetchAll(context: Context): ArrayList<ContactInfo> {
        Logger.d(TAG, "Fetch contact from local start...")

        val contacts: ArrayList<ContactInfo> = ArrayList() // 联系人列表

        // A null projection requests every column of the Contacts table.
        val cursor = context.contentResolver
            .query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
            ?: return contacts

        // Keyed by Contacts._ID so the later passes, which read CONTACT_ID from data rows, reach
        // the same ContactInfo objects that are in the returned list.
        val contactsMap: MutableMap<String, ContactInfo> = HashMap(cursor.count)

        if (cursor.moveToFirst()) {
            do {
                // A row that throws is logged and skipped, so one bad row does not end the scan.
                try {
                    val systemContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    val rawContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID))
                    val displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    val photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID))

                    val contactInfo = ContactInfo()
                    contactInfo.id = systemContactId
                    // Null display name and photo id become "", so callers get empty strings; an
                    // empty photoId later makes updateAvatar insert rather than update.
                    contactInfo.displayName = displayName ?: ""
                    contactInfo.rawId = rawContactId
                    contactInfo.photoId = photoId ?: ""

                    contactsMap[systemContactId] = contactInfo
                    contacts.add(contactInfo)
                } catch (e: Exception) {
                    Logger.d(TAG, "Fetch contact from system failed!", e)
                }
            } while (cursor.moveToNext())
        }
        cursor.close()

        // These passes only fill objects already in the map and add no contacts; each scans its
        // whole table once rather than querying per contact.
        matchContactName(contactsMap, context)
        matchContactNumbers(contactsMap, context)
        matchContactEmails(contactsMap, context)

        Logger.d(TAG, "Fetch contact from local end...")

        return contacts
    }

    // Get contact name
    private fun matchContactName(contactsMap: Map<String, ContactInfo>, context: Context) {
        // Selects the name rows of every contact, not just those in the map.
        val selection = ContactsContract.Data.MIMETYPE + " = ?"
        val selectionArgs = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)

        val cursor = context.contentResolver.query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val givenName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                val familyName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))

                val systemContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                // Rows for contacts not read by fetchAll are skipped. When a contact has several
                // name rows, the last one read wins, since each overwrites both fields.
                val contactInfo = contactsMap[systemContactId]
                if (contactInfo == null) {
                    cursor.moveToNext()
                    continue
                }

                contactInfo.givenName = givenName ?: ""
                contactInfo.familyName = familyName ?: ""

                cursor.moveToNext()
            }
        }
        // The safe call also covers a cursor that was non-null but empty, where the loop never
        // ran.
        cursor?.close()
    }

    // Get contact number list
    private fun matchContactNumbers(contactsMap: Map<String, ContactInfo>, context: Context) {
        // Only the four columns used below are requested.
        val projections = arrayOf(
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.LABEL
        )
        val cursor = context.contentResolver
            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projections, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val originPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // Normalized with the two-argument overload; a number that normalizes to empty is
                // skipped and never added to the contact.
                val name = FormattingService.normalizedPhoneNumber(originPhoneNumber, true)
                if (TextUtils.isEmpty(name)) {
                    cursor.moveToNext()
                    continue
                }

                val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                val systemContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))
                // Phone rows of contacts missing from the map are ignored.
                val contactInfo = contactsMap[systemContactId]
                if (contactInfo == null) {
                    cursor.moveToNext()
                    continue
                }

                val label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL))
                // The stored value is the normalized number, not the original; label stays
                // nullable since the provider's LABEL column may be null.
                contactInfo.addNumber(LabeledValue(type, name, label))
                cursor.moveToNext()
            }
        }
        cursor?.close()
    }

    // Get contact mail list
    private fun matchContactEmails(contactsMap: Map<String, ContactInfo>, context: Context) {
        // Email.DATA holds the address; unlike numbers, addresses are kept exactly as stored, with
        // no normalization or empty check.
        val projections = arrayOf(ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.LABEL)
        val cursor = context.contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projections, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val emailAddress = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))
                val systemContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID))
                val contactInfo = contactsMap[systemContactId]
                if (contactInfo == null) {
                    cursor.moveToNext()
                    continue
                }

                val label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL))
                // One LabeledValue is added per matching email row, carrying the provider's type
                // and label.
                contactInfo.addEmail(LabeledValue(type, emailAddress, label))
                cursor.moveToNext()
            }
        }
        cursor?.close()
    }

    /**
     * Finds the CoreContactField whose data equals number exactly, then loads its CoreContact by
     * id. The number must be in the same form as stored, since no normalization happens here.
     */
    fun getContactByNumber(number: String): CoreContact? {
        // orderBy with false sorts by id descending, so querySingle returns the match with the
        // highest id.
        val coreContactField = Select().from(CoreContactField::class.java).where(CoreContactField_Table.data.eq(number)).orderBy(CoreContactField_Table.id, false).querySingle()
        // Returns null when no field matches or the field has no linked contact.
        if (coreContactField != null && coreContactField.contact != null) {
            return Select().from(CoreContact::class.java).where(CoreContact_Table.id.eq(coreContactField.contact!!.id)).querySingle()
        }
        return null
    }

}
