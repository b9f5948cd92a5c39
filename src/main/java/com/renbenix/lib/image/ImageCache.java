package com.renbenix.lib.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片缓存目录
 */
public final class ImageCache {

    private ImageCache() {
    }

    /**
     * 缓存目录下名为uniqueName的子目录: on external storage when it is mounted, otherwise in the
     * app's internal cache. The folder itself is not created here.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can still return null while storage is mounted, so the null
            // check below covers that case too.
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // uniqueName is taken as the name of a child of the cache folder.
        return new File(cacheDir, uniqueName);
    }
}
