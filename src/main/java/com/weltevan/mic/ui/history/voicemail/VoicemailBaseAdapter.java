/*
 * Keeps an in-memory list of voicemail messages for a RecyclerView. Each add, remove or clear
 * changes the list and then calls notifyDataSetChanged to rebind everything. Item ids come from
 * each message's hashCode, and subclasses supply the view holders.
 */
package com.weltevan.mic.ui.history.voicemail;

import androidx.recyclerview.widget.RecyclerView;

import com.weltevan.mic.model.CoreVoicemailMessage;

import java.util.ArrayList;
import java.util.Collection;

public abstract class VoicemailBaseAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private ArrayList<CoreVoicemailMessage> items = new ArrayList<>();

    public VoicemailBaseAdapter() {
        setHasStableIds(true);
    }

    public void add(CoreVoicemailMessage personsModel) {
        items.add(personsModel);
        notifyDataSetChanged();
    }

    public void add(int index, CoreVoicemailMessage item) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * Replaces the current messages rather than appending; a null collection is ignored without
     * clearing.
     */
    public void addAll(Collection<CoreVoicemailMessage> collection) {
        if (collection != null) {
            items.clear();
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void remove(CoreVoicemailMessage item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public Boolean isEmpty() {
        return items.size()==0;
    }

    public CoreVoicemailMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the backing list itself, not a copy. Changes made through it reach the adapter
     * without any notify call, so the caller must notify afterwards.
     */
    public ArrayList<CoreVoicemailMessage> getItems() { return items; }
}
