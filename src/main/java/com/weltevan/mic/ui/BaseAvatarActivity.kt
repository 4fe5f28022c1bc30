/*
 * Provides a base activity for screens that show a contact's avatar and let the user pick or
 * remove it. A subclass sets contact, viewContainer and the two image views. loadAvatar then shows
 * the native contact's display photo, and showPhotoPopup opens an AvatarPopupWindow that reports
 * back through callback. A picked image is shown as a circular drawable. When it is an update, the
 * image's URI is written to the local CoreContact row, a ContactEvent is posted and the native
 * contact is changed through ContactManager. Activity and permission results are forwarded to the
 * popup so it can finish picking.
 */
package com.weltevan.mic.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.weltevan.mic.bl.contacts.manager.ContactManager
import com.weltevan.mic.event.ContactEvent
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContact_Table
import com.weltevan.mic.ui.contact.AvatarPopupWindow
import com.weltevan.mic.ui.contact.ContactEditMode
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger

abstract class BaseAvatarActivity : BaseActivity() {
    /**
     * Subclasses must assign these before calling showPhotoPopup or loadAvatar; null views are
     * skipped through the safe calls.
     */
    protected var contact: CoreContact? = null
    protected var viewContainer: ViewGroup? = null
    protected var contactAvatarDefault: ImageView? = null
    protected var contactAvatarContact: ImageView? = null
    /**
     * This is created once, so the isExistsPhoto flag it gets reflects the contact only at the
     * first showPhotoPopup call.
     */
    private var photoPopupWindow: AvatarPopupWindow? = null

    private val callback: AvatarPopupWindow.Callback = object : AvatarPopupWindow.Callback {
        override fun setPhotoToView(imageUri: Uri?, isUpdateAvatar: Boolean) {
            setAvatarToView(imageUri, isUpdateAvatar)
        }

        override fun onRemoveAvatarClicked() {
            contactAvatarDefault?.visibility = View.VISIBLE
            contactAvatarContact?.visibility = View.GONE

            // Empty keys make showPhotoPopup's photo check read as no photo.
            this@BaseAvatarActivity.contact?.photoKey = ""
            this@BaseAvatarActivity.contact?.thumbnailKey = ""

            // This throws if contact is null.
            BusProvider.getBus().post(ContactEvent(this@BaseAvatarActivity.contact!!, ContactEditMode.EDIT))

            ContactManager.removeAvatar(this@BaseAvatarActivity,"${this@BaseAvatarActivity.contact?.nativeContactID}")
        }
    }

    protected fun showPhotoPopup() {
        // The popup opens only for contacts linked to a native contact id (non-null and
        // non-empty).
        if (!TextUtils.isEmpty(contact?.nativeContactID)) {
            // Either key being non-empty counts as an existing photo.
            val isExistsPhoto = !TextUtils.isEmpty(contact?.photoKey) || !TextUtils.isEmpty(contact?.thumbnailKey)
            if (photoPopupWindow == null) {
                photoPopupWindow = AvatarPopupWindow(this@BaseAvatarActivity, callback, isExistsPhoto)
            }

            photoPopupWindow?.showAtLocation(viewContainer, Gravity.BOTTOM, 0, 0)
        }
    }

    protected fun setAvatarToView(imageUri: Uri?, isUpdateAvatar: Boolean) {
        // A null URI shows the default avatar and returns without updating; one that can't be
        // read falls to the catch below.
        if (imageUri != null) {
            try {
                // 更新Avatar
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                val drawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
                drawable.isCircular = true

                contactAvatarDefault?.visibility = View.GONE
                contactAvatarContact?.visibility = View.VISIBLE
                contactAvatarContact?.setImageDrawable(drawable)

                // loadAvatar passes false, so showing the stored photo never writes it back.
                if (isUpdateAvatar) updateAvatar(drawable.bitmap!!, imageUri)
            } catch (e: Exception) {
                Logger.e("ContactInfoActivity", "Update avatar failed!", e)
                contactAvatarDefault?.visibility = View.VISIBLE
                contactAvatarContact?.visibility = View.GONE
            }
        } else {
            contactAvatarDefault?.visibility = View.VISIBLE
            contactAvatarContact?.visibility = View.GONE
            Logger.e("ContactInfoActivity", "Ignore because current image url is null!")
        }
    }

    private fun updateAvatar(photo: Bitmap, uri: Uri) {
        // The image URI string becomes the thumbnail key, and the update below writes it only to
        // the row whose id matches.
        this.contact?.thumbnailKey = uri.toString()

        SQLite.update(CoreContact::class.java)
                .set(CoreContact_Table.thumbnailKey.eq(this.contact?.thumbnailKey))
                .where(CoreContact_Table.id.eq(this.contact?.id))
                .execute()

        // The local row is updated first, then listeners are notified, then the native contact
        // gets the new bitmap.
        BusProvider.getBus().post(ContactEvent(this@BaseAvatarActivity.contact!!, ContactEditMode.EDIT))

        ContactManager.updateAvatar(this@BaseAvatarActivity, photo, "${this@BaseAvatarActivity.contact?.nativeContactID}", this@BaseAvatarActivity.contact?.photoKey)
    }

    protected fun loadAvatar() {
        if (!TextUtils.isEmpty(contact?.nativeContactID)) {
            // The id is parsed as a Long, so "42" becomes 42L. A non-numeric id throws
            // NumberFormatException, which this method does not catch.
            setAvatarToView(ContactManager.getDisplayPhotoUri("${contact?.nativeContactID}".toLong()), false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are not forwarded, so the popup never sees a null intent.
        if (data != null) {
            photoPopupWindow?.onActivityResult(requestCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        photoPopupWindow?.onRequestPermissionsResult(requestCode, grantResults)
    }
}
