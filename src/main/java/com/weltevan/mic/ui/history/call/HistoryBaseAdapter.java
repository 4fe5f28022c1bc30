/*
 * Keeps an in-memory list of call history entries for a RecyclerView. Every mutating method
 * changes the list and then calls notifyDataSetChanged, so the whole list rebinds, and item ids
 * come from each entry's hashCode. Subclasses supply the view holders and the binding.
 */
package com.weltevan.mic.ui.history.call;

import androidx.recyclerview.widget.RecyclerView;

import com.weltevan.mic.model.CoreHistoryCall;

import java.util.ArrayList;
import java.util.Collection;

public abstract class HistoryBaseAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private ArrayList<CoreHistoryCall> items = new ArrayList<>();

    public HistoryBaseAdapter() {
        // Stable ids must be switched on before the adapter is attached to a RecyclerView, which
        // is why this happens in the constructor.
        setHasStableIds(true);
    }

    public void add(CoreHistoryCall personsModel) {
        items.add(personsModel);
        notifyDataSetChanged();
    }

    public void add(int index, CoreHistoryCall item) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than appending to them; a null collection leaves both the list
     * and the view untouched.
     */
    public void addAll(Collection<CoreHistoryCall> collection) {
        if (collection != null) {
            items.clear();
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void remove(CoreHistoryCall item) {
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

    public CoreHistoryCall getItem(int position) {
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

}
