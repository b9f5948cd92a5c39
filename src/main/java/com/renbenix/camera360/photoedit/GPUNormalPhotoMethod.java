/*
 * Renders a full-size edited photo on the GPU and saves it as a JPEG with EXIF at the picture's
 * effect path. A caller stores the picture, optional JPEG bytes and a callback through setPicture,
 * then the renderer runs rendererAction. That method loads the image, scaled down on one device
 * model or in compatibility mode, and rotates it. It then builds an effect string from the
 * effect's first GPU command, an optional appendix and an optional time watermark, makes the image
 * and writes it through a temporary file. Load, effect, make and save failures report effectMaked
 * with false, while success reports true and then drops the stored references.
 */
package com.renbenix.camera360.photoedit;

import android.graphics.Bitmap;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.photoedit.callback.EffectCallback;
import com.renbenix.camera360.photoedit.effect.EffectAppend;
import com.renbenix.lib.image.BitmapUtils;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.idcamera.R;

public class GPUNormalPhotoMethod extends PGRendererMethod {
    private static final String TAG = GPUNormalPhotoMethod.class.getSimpleName();

    /**
     * Set by setPicture and read by rendererAction; all three are nulled only after a successful
     * save.
     */
    private PictureInfo pictureInfo = null;
    private byte[] jpegData = null;

    private int lastTextureIndex = -1;
    private EffectCallback callback = null;

    private Effect lastEffect = Effect.EFFECT_NONE;

    protected GPUNormalPhotoMethod() {

    }

    /**
     * Must run before rendererAction, which reads pictureInfo without a null check; when jpegData
     * is null the image is read from pictureInfo's original path instead.
     */
    protected void setPicture(PictureInfo pictureInfo, byte[] jpegData, EffectCallback callback) {
        this.pictureInfo = pictureInfo;
        this.jpegData = jpegData;
        this.callback = callback;
    }

    @Override
    public void rendererAction() {
        //start callback
        effectStart(pictureInfo);

        long time01 = System.currentTimeMillis();

        //如果是CAMERA360抓拍图片, 此处不需要旋转
        int degree = pictureInfo.getRotation();
        // Camera360 captures of type 201 are not rotated here, so degree is forced to 0 for them.
        if (pictureInfo.getPictureType() == 201 && pictureInfo.isFromCamera360()) {
            degree = 0;
        }

        int makePicLen = -1;
        boolean result = false;

        // Compatibility modes 1 and 2 both force a reduced load length; maxLen is -1 when the
        // preference was never stored, which skips the middle branch.
        int compType = CameraBusinessSettingModel.instance().getPicEditCompatibilityMode();
        boolean isComp = compType == 2 || compType == 1;
        int maxLen = PGCameraPreferences.get().getInt("key_max_texture_size", -1);
        // The picture matches in either orientation, so 3000x4000 and 4000x3000 both load with a
        // 3600 long side, or 2048 in compatibility mode.
        if(GAdapter.IS_LT26I && isRightSize(3000,4000, pictureInfo.getPicSize())){
            makePicLen = 3600;
            if(isComp){
                makePicLen = 2048;
            }
        }else if(isComp && maxLen > 1024){
            int picMax = pictureInfo.getPicSize().getMaxLength();
            if(picMax > maxLen){
                makePicLen = (int) (maxLen * 0.7f);
            }else{
                makePicLen = (int) (picMax * 0.7f);
            }
            if(makePicLen < 1280){
                makePicLen = 1280;
            }
        }else if(isComp){
            int picMax = pictureInfo.getPicSize().getMaxLength();
            makePicLen = (int) (picMax * 0.7f);
            if(makePicLen < 1280){
                makePicLen = 1280;
            }
        }

        // makePicLen stays -1 when no branch matched, so the overloads without a length load the
        // image at full size; only lengths above 1024 are passed on as a limit.
        if (makePicLen > 1024) {
            if (jpegData != null) {
                result = setImageFromJPEG(0, jpegData, makePicLen);
            } else {
                String filePath = pictureInfo.getOrgPath();
                File file = new File(filePath);
                // A missing source file reports failure before any GPU work is done.
                if (!file.exists()) {
                    effectMaked(pictureInfo, false);
                    return;
                }

                result = setImageFromPath(0, filePath, makePicLen);
            }
        } else {
            if (jpegData != null) {
                result = setImageFromJPEG(0, jpegData);
            } else {
                String filePath = pictureInfo.getOrgPath();
                File file = new File(filePath);
                if (!file.exists()) {
                    effectMaked(pictureInfo, false);
                    return;
                }

                result = setImageFromPath(0, filePath);
            }
        }

        renderType(EM_MAKE_TYPE.RENDER_NORMAL);
        GLogger.v(TAG, "setImageFromJPEG time:" + (System.currentTimeMillis() - time01));

        if (!result) {
            GLogger.i(TAG, "setImageFromJPEG failed!");
            effectMaked(pictureInfo, false);
            return;
        }

        Effect effect = pictureInfo.getEffect();
        if (effect == null) {
            GLogger.e(TAG, "Effect object is null, render fail!");
            return;
        }

        // The second argument is true only for quarter turns such as 90 or 270; 0 and 180 pass
        // false.
        if (degree != 0) {
            adjustImage(0, degree % 180 != 0, degree, null, false, false, 0, true);
        }

        {
            EffectAppend effectAppend = null;

            String effectParam;
            // Only the first GPU command is used, and the appendix is read only in this branch;
            // effects without GPU commands fall back to the plain Normal effect.
            if (effect.haveGPUCmd()) {
                effectParam = effect.getGpuCmds()[0];
                effectAppend = pictureInfo.getEffectAppendix();
            } else {
                effectParam = "Effect=Normal";

            }

            // A bare command such as "X" becomes "Effect=X", so the string has one form before
            // anything is appended.
            if (!effectParam.startsWith("Effect=")) {
                effectParam = "Effect=" + effectParam;
            }

            if (effectAppend != null) {
                // The appendix is joined with ";" and gets the original rotation, read before
                // setRotation(0) below resets it.
                effectParam += ";" + effectAppend.getEffectAppendParam(true, pictureInfo.getRotation(), pictureInfo.getEffect());
            }

            //时间水印
            TimerWaterMark timerWaterMark = addTimerWaterMark(effectParam, pictureInfo, makePicLen);
            // The watermark step may load a text bitmap into texture 4 and chain a second stage
            // onto the string, or return effectParam unchanged.
            result = setEffect(timerWaterMark.effectParam);

            GLogger.v(TAG, "Effect Param:" + timerWaterMark.effectParam);

            if (!result) {
                GLogger.i(TAG, "setEffect failed!");
                effectMaked(pictureInfo, false);
                return;
            }

            if (!make()) {
                GLogger.v(TAG, "make failed!");
                effectMaked(pictureInfo, false);
                return;
            }

            String effectPath = pictureInfo.getEffectPath();

            // The parent folder must exist, because the temporary JPEG is written next to the
            // final path.
            if (!FileUtils.checkFolder(new File(effectPath).getParentFile())) {
                GLogger.e(TAG, "Create " + effectPath + "'s" + "  ParentFile Failed!");
                effectMaked(pictureInfo, false);
                return;
            }

            // The pixels go to a ".tmp" sibling first; writeExifInfo then produces the final file
            // with EXIF at effectPath and deletes the temporary one.
            String tmpJpgPath = effectPath + ".tmp";
            result = getMakedImage2JpegFile(tmpJpgPath, JpgQuality.getGPUJpgQuality());

            // Texture 4 holds the watermark only when one was added, and it is freed whether or
            // not the save succeeded.
            if(timerWaterMark.addTimerWaterMark){
                clearImage(4);
            }

            if (!result) {
                GLogger.i(TAG, "getMakedImage2JpegFile failed!");
                effectMaked(pictureInfo, false);
                return;
            }

            PGGPUUtils.writeExifInfo(pictureInfo, jpegData, tmpJpgPath);

            GLogger.v(TAG, "getMakedImage2JpegFile time:" + (System.currentTimeMillis() - time01));

            // The callback sees rotation 0, after adjustImage has turned the pixels, or after
            // turning was skipped for type 201 Camera360 shots.
            pictureInfo.setRotation(0);
            effectMaked(pictureInfo, true);

            //清除图片
            clearImage(0);
            // After this, setPicture must be called again before the next rendererAction.
            pictureInfo = null;
            jpegData = null;
            callback = null;
        }
    }

    private void effectStart(PictureInfo pictureInfo) {
        if (callback != null) {
            callback.effectStart(pictureInfo);
        }
    }

    private void effectMaked(PictureInfo pictureInfo, boolean result) {
        if (callback != null) {
            callback.effectMaked(pictureInfo, result);
        }
    }

    /**
     * Matches width and height in either order; a null size gives false.
     */
    private boolean isRightSize(int width, int height, SizeInfo sizeInfo){
        boolean isRight = false;
        if(sizeInfo != null){
            if(width == sizeInfo.getWidth() && height == sizeInfo.getHeight()){
                isRight = true;
            }else if(height == sizeInfo.getWidth() && width == sizeInfo.getHeight()){
                isRight = true;
            }
        }
        return isRight;
    }

    /**
     * Return pair for addTimerWaterMark; the default effectParam is overwritten on every path of
     * that method.
     */
    private class TimerWaterMark {
        private boolean addTimerWaterMark = false;
        private String effectParam = "Effect=Normal";
    }

    /**
     * Leaves the string unchanged unless the picture asks for a watermark and the rendered text
     * bitmap has a non-zero size.
     */
    private TimerWaterMark addTimerWaterMark(String effectParam, PictureInfo pictureInfo, int maxTexture) {

        TimerWaterMark timerWaterMark = new GPUNormalPhotoMethod.TimerWaterMark();

        if (!pictureInfo.getAddTimerWaterMark()) {
            timerWaterMark.effectParam = effectParam;
            return timerWaterMark;
        }

        Date date = new Date(pictureInfo.getTakenTime());
        // The pattern comes from the time_marker string resource and formats the picture's taken
        // time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PgCameraApplication.getAppContext().getResources().getString(R.string.time_marker));
        String str = simpleDateFormat.format(date);

        Bitmap bitmap;
        // When a reduced load length is in effect, the font is sized for that length, for example
        // adjustFontSize(2048, 1433). Otherwise it is sized from the picture's own width and
        // height.
        if(maxTexture > 1024){
            bitmap = BitmapUtils.makeTextBitmap(str, PictureEditQueueThread.adjustFontSize(maxTexture, (int)(maxTexture * 0.7)));
        }else{
            bitmap = BitmapUtils.makeTextBitmap(str, PictureEditQueueThread.adjustFontSize(pictureInfo.getPicSize().getWidth(), pictureInfo.getPicSize().getHeight()));
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        StringBuilder builder;
        // A text bitmap with zero width or height adds no watermark, and effectParam passes
        // through as given.
        if (width > 0 && height > 0) {
            // Pixels are copied row by row, stride equal to width, into texture 4, which
            // rendererAction clears after saving.
            final int[] rgb = new int[width * height];
            bitmap.getPixels(rgb, 0, width, 0, 0, width, height);
            setImageFromARGB(4, rgb, width, height);
            builder = new StringBuilder(effectParam);
            // "|" chains a DrawBottomObject stage after the existing effect string.
            builder.append("|");
            builder.append("Effect=DrawBottomObject;alignMode=1");
            timerWaterMark.addTimerWaterMark = true;
            timerWaterMark.effectParam = builder.toString();

            return timerWaterMark;
        } else {
            timerWaterMark.effectParam = effectParam;
            return timerWaterMark;
        }

    }

}
