/*
 * Puts a contact's image, or an image resource, into an ImageView, cropped to a circle when the
 * bitmap is decoded here. For a contact, an empty thumbnailKey hands the work to
 * ContactPhotoManager with an id parsed from photoKey. A non-empty thumbnailKey loads the display
 * photo for nativeContactID directly.
 */
package com.weltevan.mic.util

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.manager.ContactManager
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.ui.contact.photo.ContactPhotoManager

object AvatarUtils {
    fun setAvatar(contact: CoreContact, icon: ImageView, photoLoader: ContactPhotoManager, context: Context?) {
        // Nothing is shown when context is null. photoKey and nativeContactID must hold decimal
        // text when used, since toLong throws otherwise.
        if (context != null) {
            if (TextUtils.isEmpty(contact.thumbnailKey)) {
                photoLoader.loadThumbnail(
                        icon,
                        if (TextUtils.isEmpty(contact.photoKey)) {
                            // An empty photoKey passes photo id 0 together with a default request
                            // built from the contact's names.
                            0
                        } else {
                            contact.photoKey!!.toLong()
                        },
                        ContactPhotoManager.DefaultImageRequest(
                                contact.firstName,
                                contact.lastName, true
                        )
                )
            } else {
                // nativeContactID must be non-null on this path, or the !! throws.
                val imageUri = ContactManager.getDisplayPhotoUri(contact.nativeContactID!!.toLong())
                setAvatarToView(imageUri, icon, context)
            }
        }
    }

    /**
     * Any failure to read or decode the image falls back to the built-in contact avatar.
     */
    private fun setAvatarToView(imageUri:Uri, avatarView:ImageView, context: Context) {
        try {
           val drawable = RoundedBitmapDrawableFactory.create(context.resources,
                   MediaStore.Images.Media.getBitmap(context.contentResolver, imageUri))
            drawable.isCircular = true
            avatarView.setImageDrawable(drawable)
        } catch (ex: Exception) {
            avatarView.setImageDrawable(
                    context.resources.getDrawable(
                            R.drawable.contacts_avatar_icon))
        }
    }

    /**
     * Decodes a drawable resource into a circular drawable; unlike the URI path, no fallback image
     * is set if decoding fails.
     */
    fun setAvatar(imageResource:Int, avatarView:ImageView, context: Context) {
        val bitmap =  BitmapFactory.decodeResource(context.resources,
                imageResource)
        val drawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
        drawable.isCircular = true
        avatarView.setImageDrawable(drawable)
    }
}
