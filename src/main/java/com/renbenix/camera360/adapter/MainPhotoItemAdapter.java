/*
 * Shows album thumbnails in the same square grid cells as PhotoItemAdapter, but chooses between
 * two item layouts by view type. Each new cell is sized to the mWidth by mHeight square that the
 * base constructor derives from screen width and column count. Binding, clicks and item count are
 * all inherited unchanged.
 */
package com.renbenix.camera360.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import us.renbenix.idcamera.R;

public class MainPhotoItemAdapter extends PhotoItemAdapter {
    private static final int CAMERA_TYPE = 100;

    public MainPhotoItemAdapter(Activity activity, int col) {
        super(activity, col);
    }

    @Override
    public void updateData(ArrayList<AlbumData.Thumbnails> objects) {
        mValues = objects;
        notifyDataSetChanged();
    }

    @Override
    public PhotoItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Only a view type equal to CAMERA_TYPE gets the alternate layout; every other type falls
        // back to the standard album item.
        if (viewType == CAMERA_TYPE) {
            layout = R.layout.photo_gallery_album_item2;
        } else {
            layout = R.layout.photo_gallery_album_item;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        // Both layouts must contain photo_item_img, because the base ViewHolder looks that view
        // up.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoItemAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
