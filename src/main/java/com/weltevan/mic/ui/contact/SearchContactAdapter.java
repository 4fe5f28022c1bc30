/*
 * Shows search results as a flat contact list with no header, so adapter positions equal list
 * indices. Each row shows the full name with the first name highlighted and a badge when
 * didHasSonicCloudContact is true. A contact without a thumbnail key gets its avatar from
 * photoLoader.loadThumbnail. Otherwise the native contact's display photo is decoded into a
 * circular drawable, with the default avatar icon as a fallback. The list is the caller's own
 * object, kept by reference.
 */
package com.weltevan.mic.ui.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.weltevan.mic.R;
import com.weltevan.mic.bl.contacts.manager.ContactManager;
import com.weltevan.mic.model.CoreContact;
import com.weltevan.mic.ui.contact.photo.ContactPhotoManager;
import com.weltevan.toolbox.util.FontUtils;

import java.util.List;

public class SearchContactAdapter extends RecyclerView.Adapter<SearchContactAdapter.ContactsViewHolder> {


    private List<CoreContact> items;
    private OnItemClickListener onItemClickListener;
    private Context context;
    private ContactPhotoManager photoLoader;


    public void setPhotoLoader(ContactPhotoManager photoLoader) {
        this.photoLoader = photoLoader;
    }

    public SearchContactAdapter(List<CoreContact> beans, Context context) {
        this.context = context;
        // Kept by reference, so the caller must notify this adapter after changing the list.
        this.items = beans;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }



    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        holder.bindBean(getItem(position));
    }

    private CoreContact getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size() ;
    }


    class ContactsViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView scIcon;
        private ImageView icon;

        ContactsViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.contact_name);
            scIcon = (ImageView) itemView.findViewById(R.id.sc_icon);
            icon = (ImageView) itemView.findViewById(R.id.contact_icon);
        }


        void bindBean(CoreContact bean) {
            if (bean != null) {

                String[] strArr = {bean.getFirstName()};
                if (bean.getFullName() != null) {
                    name.setText(FontUtils.highlightStrings(bean.getFullName(), strArr, R.font.apercu_bold, 16, R.color.gray, context));
                } else {
                    name.setText(null);
                }
                scIcon.setVisibility(bean.didHasSonicCloudContact() ? View.VISIBLE : View.GONE);

                if (TextUtils.isEmpty(bean.getThumbnailKey())) {
                    // An empty photo key gives photoId 0; a non-empty key must be a decimal
                    // number, or parseLong throws NumberFormatException while binding.
                    long photoId = TextUtils.isEmpty(bean.getPhotoKey()) ? 0 : Long.parseLong(bean.getPhotoKey());
                    String displayName = bean.getFirstName();
                    String contactLookupKey = bean.getLastName();
                    ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest(
                            displayName, contactLookupKey, true);

                    // photoLoader must be set through setPhotoLoader before any row without a
                    // thumbnail key is bound.
                    photoLoader.loadThumbnail(icon, photoId, request);
                } else {
                    // The native contact id is converted with Long.valueOf, so it must be a
                    // number, and ContactManager turns it into the display photo URI.
                    Uri displayPhotoUri = ContactManager.INSTANCE.getDisplayPhotoUri(Long.valueOf(bean.getNativeContactID()));
                    setAvatarToView(displayPhotoUri, icon);
                }
            }


            // The click handler calls onItemClickListener directly, so it must be set before any
            // row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(bean);
                }
            });
        }
    }

    /**
     * Decodes the full image with MediaStore getBitmap on the calling thread while binding. Any
     * exception, including a missing photo or a null URI, shows the default contacts avatar icon
     * instead.
     */
    private void setAvatarToView(Uri uri, ImageView avatar) {
        try {
            Bitmap contactBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), contactBitmap);
            // setCircular clips the bitmap to a circle, which matches the round avatar style.
            drawable.setCircular(true);
            avatar.setImageDrawable(drawable);
        } catch (Exception e) {
            avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.contacts_avatar_icon));
        }

    }


    interface OnItemClickListener {
        void onItemClick(CoreContact bean);

    }
}
