package com.renbenix.camera360.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over an ArrayList of T; every change refreshes the views that show it. Subclasses
 * make the row views in getView.
 */
public abstract class BaseArrayAdapter<T> extends BaseAdapter {
    private final List<T> mList = new ArrayList<T>();

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range position throws, and then no change notice goes out.
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an item is removed and are not stable.
        return position;
    }
}
