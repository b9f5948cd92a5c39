/*
 * Feeds a RecyclerView grid of square photo thumbnails loaded with Glide. The constructor fixes
 * the cell size once from screen width and column count. onCreateViewHolder applies that size to
 * each inflated cell. onBindViewHolder loads the thumbnail's path, or editPath when the path fails
 * to decode, and adds GlideRotationTransform when the stored rotation is non-zero. Taps and long
 * presses are passed to the optional listener with the item at the bound position; because the
 * listener is read when a tap happens, it can be set before or after data arrives.
 */
package com.renbenix.camera360.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.lib.image.Exif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import us.renbenix.idcamera.R;

public class PhotoItemAdapter extends RecyclerView.Adapter<PhotoItemAdapter.ViewHolder> {
    protected ArrayList<AlbumData.Thumbnails> mValues = new ArrayList<>();
    protected Activity mActivity;
    protected int mWidth;
    protected int mHeight;
    protected OnItemClickListener mOnItemClickListener;

    public PhotoItemAdapter(Activity activity, int col) {
        mActivity = activity;
        // Integer division, so a col of 0 throws; with a 1080-pixel-wide screen and col 4, every
        // cell is 270 by 270.
        mWidth = mActivity.getResources().getDisplayMetrics().widthPixels / col;
        mHeight = mWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_gallery_album_item, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AlbumData.Thumbnails thumbnails = mValues.get(position);
        if (thumbnails != null) {
            // This overwrites path on the shared Thumbnails object, so later binds and cache keys
            // use editPath without decoding again.
            if (!AlbumData.decodeFileSuccess(thumbnails.path)) {
                thumbnails.path = thumbnails.editPath;
            }
            // Rotation 0 skips the transform entirely, which avoids re-encoding and copying the
            // bitmap for upright images.
            if (thumbnails.rotation == 0) {
                Glide.with(mActivity).load(thumbnails.path).asBitmap()
                        .placeholder(new ColorDrawable(Color.BLACK)).into(holder.imageView);
            } else {
                Glide.with(mActivity).load(thumbnails.path).asBitmap()
                        .placeholder(new ColorDrawable(Color.BLACK))
                        .transform(new GlideRotationTransform(mActivity, thumbnails))
                        .into(holder.imageView);
            }
            // The position is captured at bind time; updateData calls notifyDataSetChanged, which
            // rebinds cells so these listeners pick up fresh positions.
            final int itemPosition = holder.getPosition();
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The listener's boolean result is evaluated but has no effect here.
                    if (mOnItemClickListener != null && mOnItemClickListener.onItemClick(mValues.get(itemPosition))) {
                    }
                }
            });
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null && mOnItemClickListener.onItemLongClick(mValues.get(itemPosition), itemPosition)) {
                    }
                    // Returning true marks the long press as consumed, so releasing it does not
                    // also trigger the click listener.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // updateData can store a null list, and this check makes the grid show nothing instead of
        // failing.
        return mValues != null ? mValues.size() : 0;
    }

    public void updateData(ArrayList<AlbumData.Thumbnails> objects) {
        mValues = objects;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.photo_item_img);
        }
    }

    public interface OnItemClickListener {
        boolean onItemClick(AlbumData.Thumbnails thumbnail);

        boolean onItemLongClick(AlbumData.Thumbnails thumbnail, int position);
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Rotates the decoded bitmap by the thumbnail's rotation. For images outside a ".thumbnails"
     * path, it uses the orientation read back from the bitmap's own bytes instead.
     */
    public static class GlideRotationTransform extends BitmapTransformation {
        private AlbumData.Thumbnails mThumbnails;

        public GlideRotationTransform(Context context, AlbumData.Thumbnails path) {
            super(context);
            this.mThumbnails = path;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The requested output size and the pool are not used, so the result keeps the source
            // dimensions, swapped for quarter turns.
            return getRotateBitmap(toTransform);
        }

        public Bitmap getRotateBitmap(Bitmap oldBitmap) {
            Bitmap newBitmap = oldBitmap;
            if (mThumbnails.rotation != 0) {
                Matrix matrix = new Matrix();
                float rotation = mThumbnails.rotation;
                if (!mThumbnails.path.contains(".thumbnails")) {
                    // read the rotation from the image's Exif orientation
                    ByteArrayOutputStream baoS = new ByteArrayOutputStream();
                    try {
                        oldBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baoS);
                        // If compression or parsing throws, rotation keeps the value stored on the
                        // thumbnail.
                        rotation = Exif.getOrientation(baoS.toByteArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            baoS.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                matrix.setRotate(rotation);
                // The filtered copy is sized to the rotated bounds, so at 90 degrees a 200 by 100
                // bitmap becomes 100 by 200.
                newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
            }
            return newBitmap;
        }

        @Override
        public String getId() {
            // Glide caches transformed results under this id, so each path gets its own entry, and
            // the rotation value does not affect the key.
            return getClass().getName() + "-" + mThumbnails.path;
        }
    }

}
