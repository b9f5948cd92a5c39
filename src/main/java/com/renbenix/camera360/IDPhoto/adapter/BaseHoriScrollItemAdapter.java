package com.renbenix.camera360.IDPhoto.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import java.util.List;

/**
 * Items for a LinearHoriScrollView: the list, one view per item, and a change notice that makes the
 * strip rebuild its views.
 */
public abstract class BaseHoriScrollItemAdapter<T> {
    protected List<T> mList;
    private final DataSetObservable mObservable = new DataSetObservable();

    public void setData(List<T> list) {
        // The list itself is kept, not a copy; later changes to it show only after
        // notifyDataSetChange.
        mList = list;
        notifyDataSetChange();
    }

    public int getCount() {
        // No data counts as empty, so a strip with no list shows nothing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * The item at this position, or null when there is none (e.g. -1 for "no item yet").
     */
    public T getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    public void notifyDataSetChange() {
        // Observers are told even when nothing changed; each call makes the strip rebuild.
        mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public abstract View initView(Context context, int position);
}
