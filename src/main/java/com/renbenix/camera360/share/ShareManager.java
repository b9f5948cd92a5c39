/*
 * Prepares share requests for the app's camera photos and reads cloud share parameters from JSON.
 * The bitmap path writes the image to one fixed temp file. addShareParam fills a ShareInfoBean
 * from a PictureInfo, a location and a ShareHtml5Bean, picking fields by the bean's share type.
 * The isNeed* checks map a share type (SHARE_TYPE_NATIVE or SHARE_TYPE_HTML5) to the steps it
 * needs. ShareHtml5Bean holds the parsed cloud parameters that isAudioPhoto and
 * isCloudMultiplePhotoes read.
 */
package com.renbenix.camera360.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.camera360.share.newshare.ShareInfoBean;
import com.renbenix.lib.location.PGLocationManager;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileTool;
import com.renbenix.lib.util.FileUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    private static final String TAG = ShareManager.class.getSimpleName();
    /**
     * Every bitmap share writes to this one path, so each share overwrites the file from the share
     * before it.
     */
    public static final String NORMAL_SHARE_FILE_PATH = FileTool.TEMP_DATA + "/tempimage.jpg";
    public static final String SHARE_FILE_PATH = "share_file_path";
    public static final String SHARE_HTML5_PARAM = "share_html5_param";
    /**
     * V2.3 share function
     */
    public static final String SHARE_VERSION = "v2.3";
    public static final String SHARE_CLOUD_VERSION = "";
    /**
     * 交给相机sdk分享
     */
    public static final int SHARE_TYPE_NATIVE = 1;
    public static final String SHARE_TYPE = "share_type";

    /**
     * 交给云端sdk分享
     */
    public static final int SHARE_TYPE_HTML5 = 2;
    private PictureInfo mPictureInfo;


    public static void startShare(Activity activity, String uri, PictureInfo pictureInfo) {
    }

    public static void startShare(Activity activity, Bitmap bitmap, PictureInfo pictureInfo) {
        Share(activity, bitmap, pictureInfo, 0);
    }

    /**
     * The type argument is not read here. pictureInfo must be non-null, since its sound info is
     * read with no check. The bitmap is saved as JPEG at quality 95. An IOException is only
     * printed, so the caller gets no sign that the file was not written.
     */
    private static void Share(Activity activity, Bitmap bitmap, PictureInfo pictureInfo, int type) {
        if (bitmap == null) {
            GLogger.e(TAG, "share use bitmap , but it is null");
        } else {
            GLogger.i(TAG, "share use bitmap , size : " + bitmap.getWidth() + " x " + bitmap.getHeight());
        }

        GLogger.i(TAG, "Set sound data:" + pictureInfo.getSoundInfo());
        try {
            FileUtils.saveBitmap(NORMAL_SHARE_FILE_PATH, bitmap, 95);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void startShareForHtml5(Activity activity, String json) {
    }

    /**
     * Fills sib from pictureInfo, the device location and shb. Effect falls back to "notfound"
     * when pictureInfo or its alias is null; without pictureInfo the device location is used and
     * the native branch sets nothing.
     */
    public static void addShareParam(ShareInfoBean sib, PictureInfo pictureInfo, ShareHtml5Bean shb,
                                     boolean isAddLocationInfo, String locationInfo) {

        if (pictureInfo != null && pictureInfo.getEffectAlias() != null) {
            sib.setEffect(pictureInfo.getEffectAlias());
        } else {
            sib.setEffect("notfound");
        }


        if (isAddLocationInfo) {
            // Location is taken from the picture when it has one. Otherwise it comes from the
            // device location manager.
            if (pictureInfo != null && pictureInfo.getLocation() != null) {
                sib.setLocation_id("");
                String content = pictureInfo.getLocation().getAddress();
                GLogger.i("Test", "addShareParam:" + content);
                // The stored address is a JSON object whose "addr" field is the readable address.
                // If it cannot be parsed or has no "addr", the location becomes an empty string.
                // An empty or null address falls back to the caller's locationInfo.
                if (content != null && !"".equals(content)) {
                    try {
                        JSONObject data = new JSONObject(content);
                        String address = data.getString("addr");
                        sib.setLocation(address);
                    }catch (JSONException e){
                        e.printStackTrace();
                        sib.setLocation("");
                    }
                } else {
                    GLogger.i("Test", "Set location:" + locationInfo);
                    sib.setLocation(locationInfo);
                }
                // Latitude and longitude always come from the picture's location, whatever
                // happened to the address text.
                sib.setLatitude(String.valueOf(pictureInfo.getLocation().getLatitude()));
                sib.setLongitude(String.valueOf(pictureInfo.getLocation().getLongitude()));
            } else {
                PGLocationManager pgLocationManager = PGLocationManager.getInstance();
                // If there is no location service or no current fix, sib's location fields are
                // left untouched.
                if (pgLocationManager.getLocationService() != null && pgLocationManager.getLocation() != null) {
                    PGLocation pgLocation = pgLocationManager.getLocation();
                    sib.setLocation_id("");
                    sib.setLocation(pgLocation.getAddress());
                    sib.setLatitude(String.valueOf(pgLocation.getLatitude()));
                    sib.setLongitude(String.valueOf(pgLocation.getLongitude()));
                }
            }
        }
        // sib's share type must be set before this call. Any value other than the two known types
        // leaves camera model, sound info and shb unset.
        switch (sib.getShareType()) {
            case ShareManager.SHARE_TYPE_NATIVE:
                if (pictureInfo != null) {
                    sib.setSoundInfo(pictureInfo.getSoundInfo());
                    // The camera model comes from the effect alias together with the camera mode
                    // index.
                    String model = SandBoxModel.getCameraModel(pictureInfo.getEffectAlias(),
                            pictureInfo.getCameraModeIndex());
                    sib.setCamera_model(model);
                }
                break;
            case ShareManager.SHARE_TYPE_HTML5:
                sib.setCamera_model("cloud");
                sib.setShb(shb);
                break;
            default:
                break;
        }
    }

    /**
     * 是否需要载入之前的特效图
     */
    public static boolean isNeedLoadPrePhoto(int shareType) {

        // Returns true for every type except HTML5, including 0 and unknown values. The checks
        // below return true only for NATIVE.
        return shareType != SHARE_TYPE_HTML5;
    }

    /**
     * 是否需要计算crc32
     */
    public static boolean isNeedMakeCrc32(int shareType) {

        return shareType == SHARE_TYPE_NATIVE;
    }

    public static boolean isNeedRetry(int shareType) {
        return shareType == SHARE_TYPE_NATIVE;
    }

    public static boolean isNeedNativeShare(int shareType) {
        return shareType == SHARE_TYPE_NATIVE;
    }

    public static boolean isCloudMultiplePhotoes(ShareHtml5Bean shb) {
        // Decides by the declared count field, not by the length of the photos array.
        // isNeedPhotoWall uses the array length instead.
        return shb.getCount() > 1;
    }

    /**
     * Multi-photo shares are never treated as audio. For a single photo, a non-zero "hasAudio" in
     * photos[0] gives true. A missing key or missing element is logged and gives false.
     */
    public static boolean isAudioPhoto(ShareHtml5Bean shb) {
        boolean isHostAudio = false;
        if (isCloudMultiplePhotoes(shb)) {
            return isHostAudio;
        }

        try {
            JSONObject obj = shb.getPhotos().getJSONObject(0);
            int hasAudio = obj.getInt("hasAudio");
            if (hasAudio == 0) {
                isHostAudio = false;
            } else {
                isHostAudio = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isHostAudio;
    }

    public static class ShareHtml5Bean {
        private static final String SHARE_VERSION = "share_version";
        private String imageUrl;
        private String title;
        private JSONArray photos;
        private String themeName;
        private int count;
        private JSONArray keys;
        private JSONArray aids;
        private JSONArray pids;

        public JSONArray getAids() {
            return aids;
        }

        public void setAids(JSONArray aids) {
            this.aids = aids;
        }

        public JSONArray getPids() {
            return pids;
        }

        public void setPids(JSONArray pids) {
            this.pids = pids;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getThemeName() {
            return themeName;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public JSONArray getPhotos() {
            return photos;
        }

        public void setPhotos(JSONArray photos) {
            this.photos = photos;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public JSONArray getKeys() {
            return keys;
        }

        public void setKeys(JSONArray keys) {
            this.keys = keys;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Reads the keys in order and stops at the first that is missing or has the wrong type.
         * The fields after it keep their defaults (null or 0), and the partly filled bean is still
         * returned, never null. The keys field is not filled here.
         */
        public static ShareHtml5Bean getShareHtml5Bean(String params) {
            ShareHtml5Bean shb = new ShareHtml5Bean();
            try {
                JSONObject resultJson = new JSONObject(params);
                shb.setAids(resultJson.getJSONArray("aids"));
                shb.setPids(resultJson.getJSONArray("pids"));
                shb.setPhotos(resultJson.getJSONArray("photos"));
                shb.setImageUrl(resultJson.getString("imageUrl"));
                shb.setThemeName(resultJson.getString("themeName"));
                shb.setTitle(resultJson.getString("title"));
                shb.setCount(resultJson.getInt("count"));
            } catch (JSONException e) {
                e.printStackTrace();
                GLogger.i(TAG, "html5 params is error");
            }
            return shb;
        }

        public boolean isNeedPhotoWall() {
            return photos.length() > 1;
        }

    }

    /**
     * The sign comes only from du: when du is negative, all three values are made positive and the
     * sum is negated. For example, du=-30, fen=15, miao=36 gives -(30 + (15 + 0.6)/60) = -30.26.
     * When du is 0 or positive, the result is never negative.
     */
    public static double convertToDecimal(double du, double fen, double miao) {
        double result;
        if (du < 0) {
            du = Math.abs(du);
            fen = Math.abs(fen);
            miao = Math.abs(miao);
            result = 0 - (du + (fen + miao / 60.0) / 60.0);
        } else {
            result = Math.abs(du) + (Math.abs(fen) + Math.abs(miao) / 60.0) / 60.0;
        }

        return result;
    }
}
