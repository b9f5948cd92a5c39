/*
 * Holds the store's ID-photo product list as raw JSON text. create() reads the copy cached in the
 * app's files directory. When there is none, or it cannot be read, it uses the copy bundled in
 * assets. An instance never changes afterwards. remoteLoad() fetches the list and writes the reply
 * body unchanged to the cache file when it has at least one category. Only a later create() sees
 * the new list.
 */
package com.renbenix.camera360.order.model.store.v1;

import android.app.Activity;
import android.content.Context;

import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.camera360.shop.model.entity.Passport;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.AssetsUtils;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The ID-photo products of the store, sorted into categories, as JSON text. create() returns the
 * cached copy, or the one bundled in assets until the server's reply has been cached;
 * remoteLoad() refreshes the cache for a later create().
 */
public class IdPassportSort {
    private static final String TAG = IdPassportSort.class.getSimpleName();
    /**
     * Starts with a slash because it is appended straight to the files directory path.
     */
    private static final String LOCAL_CACHE_PATH = "/id_passport_sort.json";
    private static final String ASSET_NAME = "id_passport_sort.json";

    private final String mData;

    public static class PassportSortResponse extends BaseResponse<PassportSortResponse.PassPortSortRoot> {
        public static class PassPortSortRoot {
            public List<Category> categories;
        }

        public static class Category {
            public String name;
            public List<Passport> products;
        }
    }

    public static IdPassportSort create(Context context) {
        // Concatenating the File gives its path, so this names filesDir plus
        // "/id_passport_sort.json", the same file remoteLoad() writes.
        File cacheFile = new File(context.getFilesDir() + LOCAL_CACHE_PATH);
        String data = null;
        if (cacheFile.exists()) {
            try {
                data = FileUtils.getFileContent(cacheFile);
            } catch (IOException e) {
                GLogger.e(TAG, e);
            }
        }
        // A missing file and a read error both fall back to the bundled asset.
        if (data == null) {
            data = AssetsUtils.getAssetsFileContentW(context, ASSET_NAME);
        }
        return new IdPassportSort(data);
    }

    /**
     * The text is kept as given and is not parsed here.
     */
    public IdPassportSort(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    /** Fetches the current products; a reply with categories replaces the cached copy. */
    public void remoteLoad(Activity activity) {
        final Context context = activity.getApplicationContext();
        new StoreRequest<PassportSortResponse>(context, "/v1/passport/sort", null, PassportSortResponse.class) {
            // Holds the raw body, because onReply receives only the parsed object and the cache
            // must hold the exact text that create() reads.
            private String mBody;

            @Override
            protected void onResponse(String response) {
                // Saved before super.onResponse(), which parses the body and then calls onReply or
                // onFailure, so mBody is set when onReply runs.
                mBody = response;
                super.onResponse(response);
            }

            @Override
            protected void onReply(PassportSortResponse reply) {
                // A reply with no categories is only logged, so it never replaces the cached copy.
                if (reply.status != BaseResponse.STATUS_OK || reply.data == null || reply.data.categories == null
                        || reply.data.categories.isEmpty()) {
                    GLogger.e(TAG, reply.message);
                    return;
                }
                try {
                    // Written as UTF-8 to the same path that create() reads.
                    FileUtils.saveFile(mBody.getBytes("UTF-8"),
                            context.getFilesDir().getAbsolutePath() + LOCAL_CACHE_PATH);
                } catch (IOException e) {
                    GLogger.e(TAG, e);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                GLogger.e(TAG, e);
            }
        }.execute();
    }
}
