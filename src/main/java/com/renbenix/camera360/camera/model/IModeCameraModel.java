/*
 * Contract for a camera shooting mode: lifecycle hooks (init, pause, resume, destroy), taking a
 * picture through callbacks, building a PictureInfo from the captured bytes, and flags for the
 * preview callback and for swapping the effect after capture.
 */
package com.renbenix.camera360.camera.model;

import android.content.Context;

import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.lib.camera.model.CameraModel;
import com.renbenix.camera360.lib.camera.model.ICameraModel;
import com.renbenix.camera360.photoedit.PictureInfo;

public interface IModeCameraModel {

    public void initMode();

    public void destroyMode();

    public void takePicture(ICameraModel.TakePictureCallBack presenter, CameraModel.TakePictureFailCallBack failCallBack);

    public String getCameraDescribe(Context context);

    public boolean needEnablePreviewCallback();

    public PictureInfo makePictureInfo(byte[] data, SizeInfo pictureSize, int orientation);

    public void pauseModel();

    public void resumeModel();

    public boolean canReplaceEffectAfterTaken();

}
