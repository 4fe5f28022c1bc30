/*
 * Base RecyclerView adapter that holds contacts behind one extra header row, so adapter position p
 * shows list item p - 1. Most mutators recompute each contact's sort letter and re-sort with
 * PinyinComparator before calling notifyDataSetChanged. Subclasses get the HEAD and ITEM view
 * types from getItemViewType and inflate rows based on them.
 */
package com.weltevan.mic.ui.contact;

import androidx.recyclerview.widget.RecyclerView;

import com.weltevan.mic.model.CoreContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * View type values only need to differ from each other; position 0 is HEAD and every other
     * position is ITEM.
     */
    static final int HEAD = 618;
    static final int ITEM = 619;
    private ArrayList<CoreContact> items = new ArrayList<>();
    private PinyinComparator pinyinComparator = new PinyinComparator();

    BaseAdapter() {
        setHasStableIds(true);
    }

    public void add(CoreContact bean) {
        items.add(bean);
        sort(items);
        notifyDataSetChanged();
    }

    /**
     * Inserts at a raw list index (not an adapter position) without sorting, so this order holds
     * only until the next sorting mutation.
     */
    public void add(int position, CoreContact bean) {
        items.add(position, bean);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole content; a null list is ignored and the current items stay.
     */
    public void addAll(Collection<CoreContact> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            sort(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first contact with the same id; breaking right after remove avoids a
     * ConcurrentModificationException from the for-each iterator. If no id matches, the list is
     * still re-sorted and refreshed.
     */
    public void remove(CoreContact bean) {
        for (CoreContact item : items) {
            if (item.getId() == bean.getId()) {
                items.remove(item);
                break;
            }
        }
        sort(items);
        notifyDataSetChanged();
    }

    /**
     * Swaps the matching contact in at the same index, then sort moves it to its new place if its
     * name changed.
     */
    public void update(CoreContact bean) {
        for (int i = 0; i < items.size(); i++) {
            CoreContact item = items.get(i);
            if (item.getId() == bean.getId()) {
                items.remove(item);
                items.add(i, bean);
                break;
            }
        }
        sort(items);
        notifyDataSetChanged();
    }


    /**
     * Takes a list index, not an adapter position; an index at or past the end returns null, and a
     * negative index throws IndexOutOfBoundsException.
     */
    public CoreContact getItem(int id) {
        if (items.size() > id) {
            return items.get(id);
        } else {
            return null;
        }
    }

    /**
     * Returns the live list; changes made through it skip sorting and notification.
     */
    public ArrayList<CoreContact> getItems() {
        return items;
    }

    public Boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) return -1;
        // Items use the contact's hashCode as their stable id, and -1 is reserved for the header.
        return getItem(position - 1).hashCode();
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still has a count of 1.
        return items.size() + 1;
    }

    /**
     * The sort letter comes from the first name, or from the full name if the first name is null
     * or empty. The first character of its spelling is uppercased; for example, the spelling "li"
     * gives "L". An empty spelling, or a first character outside A–Z such as a digit, gives "#".
     */
    private void sort(List<CoreContact> list) {
        for (CoreContact item : list) {
            String name = "";
            if (item.getFirstName() != null && !item.getFirstName().isEmpty()) {
                name = item.getFirstName();
            } else {
                name = item.getFullName();
            }
            String pinyin = CharacterParser.getInstance().getSelling(name);
            String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();


            if (sortString.matches("[A-Z]")) {
                item.setSortLetters(sortString.toUpperCase());
            } else {
                item.setSortLetters("#");
            }
        }
        // PinyinComparator reads the sort letters set just above, so they must be assigned before
        // sorting.
        Collections.sort(list, pinyinComparator);
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD;
        } else {
            return ITEM;
        }
    }

}
