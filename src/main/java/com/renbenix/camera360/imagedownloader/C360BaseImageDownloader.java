package com.renbenix.camera360.imagedownloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The app's image downloader for the image loader: network, file, content, asset and drawable
 * sources, with the default timeouts.
 */
public class C360BaseImageDownloader extends BaseImageDownloader {

    public C360BaseImageDownloader(Context context) {
        super(context);
    }
}
