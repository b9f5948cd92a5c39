package com.renbenix.camera360.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * An image view that loads its picture from a URL (http or file://) through the app's image
 * loader; the default image shows while loading, for an empty URL and when loading fails.
 */
public class ImageLoaderView extends ImageView {
    private int mDefaultImageRes = 0;
    private boolean mCacheInMemory = true;
    private boolean mCacheOnDisc = true;
    private DisplayImageOptions mOptions;
    private ImageLoadingListener mListener;

    public ImageLoaderView(Context context) {
        super(context);
    }

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImage(int resId) {
        mDefaultImageRes = resId;
        setImageResource(resId);
    }

    public void setCacheInMemory(boolean cacheInMemory) {
        mCacheInMemory = cacheInMemory;
    }

    public void setCacheOnDisc(boolean cacheOnDisc) {
        mCacheOnDisc = cacheOnDisc;
    }

    /**
     * Options given here are used as they are, in place of the default image and cache flags.
     */
    public void setOptions(DisplayImageOptions options) {
        mOptions = options;
    }

    public void setImageLoadingListener(ImageLoadingListener listener) {
        mListener = listener;
    }

    public void setImageUrl(String url) {
        ImageLoader.getInstance().displayImage(url, this, getOptions(), mListener);
    }

    private DisplayImageOptions getOptions() {
        if (mOptions != null) {
            return mOptions;
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(mCacheInMemory)
                .cacheOnDisc(mCacheOnDisc);
        if (mDefaultImageRes != 0) {
            builder.showStubImage(mDefaultImageRes)
                    .showImageForEmptyUri(mDefaultImageRes)
                    .showImageOnFail(mDefaultImageRes);
        }
        return builder.build();
    }
}
