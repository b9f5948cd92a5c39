/*
 * Lays out one view per adapter item side by side in a single horizontal LinearLayout inside a
 * scroll view, with the scroll bar hidden. All item views are created at once rather than
 * recycled. Any change notification from the adapter rebuilds the whole row: every child is
 * removed and the adapter is asked for a new view at each position. The row reuses a LinearLayout
 * declared as the first child in XML, or creates one otherwise.
 */
package com.renbenix.camera360.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.renbenix.camera360.IDPhoto.adapter.BaseHoriScrollItemAdapter;

/**
 * A horizontal strip that shows one view per adapter item, side by side, and scrolls; the strip is
 * built again whenever the adapter reports a change.
 */
public class LinearHoriScrollView extends HorizontalScrollView {
    private LinearLayout mContainer;
    private BaseHoriScrollItemAdapter<?> mAdapter;

    /**
     * Kept in a field so that the same observer can be unregistered when the adapter is replaced.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }
    };

    public LinearHoriScrollView(Context context) {
        this(context, null);
    }

    public LinearHoriScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setAdapter(BaseHoriScrollItemAdapter<?> adapter) {
        if (mAdapter != null) {
            // Unregistering from the old adapter stops its later changes from rebuilding this
            // strip once a new adapter is set.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillItems();
    }

    private LinearLayout getContainer() {
        if (mContainer == null) {
            // A LinearLayout declared as the first child in XML becomes the row instead of adding
            // another child, since a HorizontalScrollView accepts only one direct child.
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                mContainer = (LinearLayout) getChildAt(0);
            } else {
                mContainer = new LinearLayout(getContext());
                mContainer.setOrientation(LinearLayout.HORIZONTAL);
                addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return mContainer;
    }

    private void fillItems() {
        LinearLayout container = getContainer();
        // Old item views are removed first; with a null adapter the row simply stays empty.
        container.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            container.addView(mAdapter.initView(getContext(), i));
        }
    }

    /**
     * Clears the selected state of every item view.
     */
    public void deselectAll() {
        LinearLayout container = getContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only the direct item views are deselected, not their children.
            child.setSelected(false);
        }
    }
}
