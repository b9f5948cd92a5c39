/*
 * Converts between PictureInfo and PhotoProcesserItem, two descriptions of one captured photo. The
 * forward conversion copies capture data and adds defaults: try count 0, project state "editing"
 * and the app version code. The reverse conversion is not an exact inverse. It drops the effect
 * appendix, always sets makeGPU, and recomputes the original-image path from the sandbox by taken
 * time instead of reading the stored source path.
 */
package com.renbenix.camera360.save.processer;

import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.photoedit.effect.EffectAppend;
import com.renbenix.camera360.save.sandbox.SandBoxConstants;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.lib.util.Util;

import org.json.JSONObject;

public class PhotoProcesserUtils {

    private static final String TAG = PhotoProcesserUtils.class.getSimpleName();

    public static final String KEY_JSON_EXPAND_TIMESTAMP = "cet";

    public static PhotoProcesserItem createItemFromPictureInfo(PictureInfo info) {
        PhotoProcesserItem item = new PhotoProcesserItem();
        item.setCameraModeIndex(info.getCameraModeIndex());
        item.setPhotoType(info.getPictureType());
        item.setTryCount(0);//default
        item.setProjectState("editing");
        item.setOrientation(info.getRotation());
        item.setWidth(info.getPicSize().getWidth());
        item.setHeight(info.getPicSize().getHeight());
        // Both elapsed time and date taken come from the taken time.
        item.setElapsedTime(info.getTakenTime());
        item.setVersion(String.valueOf(Util.getVersionCode()));
        item.isTimeWatermark = info.getAddTimerWaterMark();
        item.setLocation(info.getLocation());
        // This value may be overwritten by the watermark JSON below.
        item.setJSONExpand(info.getJsonEx());
        // The exif field holds the sound info; the null check below depends on this.
        item.setExif(info.getSoundInfo());
        item.setDateTaken(info.getTakenTime());
        item.setDestPath(info.getEffectPath());
        item.setSourcePath(info.getOrgPath());
        item.setEffectAlias(info.getEffectAlias());

        EffectAppend effectAppend = info.getEffectAppendix();
        // When there is no appendix, the item keeps its default value.
        if (effectAppend != null) {
            item.setEffectAppendix(effectAppend.toJson());
        }

        // without sound info, flag the time watermark in the JSON extension
        if (info.getPictureType() != 2 &&
                info.getAddTimerWaterMark() && item.getExif() == null) {
            // Replaces any copied JSON extension with {"time_water":true}. For example, picture
            // type 0 with the watermark on and no sound info ends up with exactly that string.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("time_water", true);
                item.setJSONExpand(jsonObject.toString());
            } catch (Exception e) {
                item.setExif(null);
            }
        }


        return item;
    }

    public static PictureInfo createPictureInfoFromItem(PhotoProcesserItem item) {
        PictureInfo info = new PictureInfo();
        // The getter names differ from the forward setters: camera mode comes from getCameraMode,
        // and the effect alias comes from getEffectParam.
        info.setCameraModeIndex(item.getCameraMode());
        info.setEffectAlias(item.getEffectParam());
        info.setEffectAppendix(null);
        info.setEffectPath(item.getDestPath());
        // The path is resolved from the photo_org sandbox location keyed by date taken, not from
        // the item's source path.
        info.setOrgPath(SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.photo_org,
                item.getDateTaken()));
        info.setPictureType(item.getPhotoType());
        info.setRotation(item.getOrientation());
        info.setPicSize(new SizeInfo(item.width, item.height));
        // GPU rendering is always requested on the rebuilt info.
        info.setMakeGPU(true);
        info.setSoundInfo(item.getExif());
        info.setLocation(item.getLocation());
        info.setTakenTime(item.getDateTaken());
        info.setAddTimeWaterMark(item.isTimeWatermark);
        info.setJsonEx(item.getJSONExpand());
        return info;
    }
}
