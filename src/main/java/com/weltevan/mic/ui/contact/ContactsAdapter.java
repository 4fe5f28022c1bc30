package com.weltevan.mic.ui.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltevan.mic.R;
import com.weltevan.mic.model.CoreContact;
import com.weltevan.mic.ui.contact.photo.ContactPhotoManager;
import com.weltevan.mic.ui.contact.sidebar.IndexAdapter;
import com.weltevan.mic.util.AvatarUtils;
import com.weltevan.toolbox.util.DpUtils;
import com.weltevan.toolbox.util.FontUtils;
import com.weltevan.toolbox.widget.sticky.StickyRecyclerHeadersAdapter;

/**
 * Contact list adapter whose position 0 shows a header layout and whose other rows show contacts
 * sorted by BaseAdapter. As a sticky-header adapter, it groups rows under a letter header keyed by
 * each contact's sort letter. Rows show the full name with the first name highlighted, a badge
 * when didHasSonicCloudContact is true, and an avatar loaded through AvatarUtils with photoLoader.
 * setPhotoLoader and setOnItemClickListener should be called before rows are bound or tapped.
 */
public class ContactsAdapter extends BaseAdapter<ContactsAdapter.ContactsViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

    private OnItemClickListener onItemClickListener;
    private Context context;
    private ContactPhotoManager photoLoader;


    public void setPhotoLoader(ContactPhotoManager photoLoader) {
        this.photoLoader = photoLoader;
    }

    public ContactsAdapter(Context context) {
        this.context = context;
        setHasStableIds(true);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) return -1;
        return getItem(position - 1).getId();
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header row reuses ContactsViewHolder, and bindBean(null) skips all view setup, so
        // the holder works even if the header layout lacks the contact views.
        if (viewType == HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_test_call_header, parent, false);
            return new ContactsAdapter.ContactsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
            return new ContactsAdapter.ContactsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        if (position > 0) {
            // Adapter positions are shifted by one because of the header row.
            holder.bindBean(getItem(position - 1));
        } else {
            holder.bindBean(null);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The header gets -100, which no letter can produce. Each contact row gets the character
        // code of its sort letter, for example "B" gives 66. Adjacent rows with the same letter
        // share one sticky header, which relies on the list being sorted by letter.
        if (position == 0) return -100;
        return getItem(position - 1).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position 0 header row binds nothing and keeps its inflated layout.
        if (position > 0) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(String.valueOf(getItem(position - 1).getSortLetters().charAt(0)));
        }
    }


    interface OnItemClickListener {
        void onItemClick(CoreContact bean);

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
                    // The first name is highlighted inside the full name in bold, at size 16, in
                    // gray.
                    name.setText(FontUtils.highlightStrings(bean.getFullName(), strArr, R.font.apercu_bold, 16, R.color.gray, context));
                } else {
                    name.setText(null);
                }
                scIcon.setVisibility(bean.didHasSonicCloudContact() ? View.VISIBLE : View.GONE);
                AvatarUtils.INSTANCE.setAvatar(bean, icon, photoLoader, context);

                String thumbnailKey = bean.getThumbnailKey();
                // Holders are recycled, so padding and background are set on every bind: a 2 dp
                // border when there is a photo or thumbnail key, and cleared otherwise so the
                // previous row's border does not carry over.
                if (TextUtils.isEmpty(bean.getPhotoKey()) && TextUtils.isEmpty(thumbnailKey)) {
                    icon.setPadding(0, 0, 0, 0);
                    icon.setBackground(null);
                } else {
                    int padding = DpUtils.INSTANCE.dp2px(context.getResources(), 2);
                    icon.setPadding(padding, padding, padding, padding);
                    icon.setBackground(context.getResources().getDrawable(R.drawable.contact_list_avatar_border));
                }
            }

            // The listener is also set on the header row with a null bean, so onItemClick receives
            // null for a header tap; onItemClickListener must be set before any tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(bean);
                }
            });
        }
    }
}
