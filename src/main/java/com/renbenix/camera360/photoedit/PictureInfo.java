/*
 * Carries the settings of one captured or edited picture through capture, preview and save. These
 * cover source and output paths, size, rotation, the effect and its appendix, picture type,
 * watermark, sound, scene and location data, and cached EXIF bytes. Most members are plain
 * accessors. The queue threads call adjustPictureInfo before queuing to resolve the effect and
 * choose GPU or CPU processing, and renderAsEffect tells the preview thread which path a type
 * takes. makeCopy returns a shallow clone that has its own EXIF array.
 */
package com.renbenix.camera360.photoedit;

import android.os.Parcel;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.effect.model.EffectModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.photoedit.effect.EffectAppend;
import com.renbenix.lib.location.data.PGLocation;

import java.io.Serializable;
import java.util.List;

public class PictureInfo implements Cloneable, Serializable {

    private static final long serialVersionUID = 4881979568488494253L;
    /**
     * Picture dimensions; the edit thread derives the time-watermark font size from them.
     */
    private SizeInfo picSize = null;

    private int previewLength = 0;        //预览图jpeg像素高
    private int thumbnailLength = 0;    //大缩略图jpeg像素高
    private long orgTakenTime = 0;
    private boolean fromCamera360 = false;
    /**
     * Turned into a Date for the watermark text, so it is read as milliseconds since the epoch.
     */
    private long takenTime = 0;
    /**
     * Passed to the native CPU engine and to the effect appendix parameter. The EXIF orientation
     * is kept separately in exifRotation.
     */
    private int rotation = 0;
    /**
     * JPEG quality defaults to 95 unless set.
     */
    private int quality = 95;
    private String effectPath = null;
    private String orgPath = null;
    /**
     * Resolved effect; adjustPictureInfo fills it from effectAlias when it is null.
     */
    private Effect mEffect;

    private String effectAlias = null;
    private EffectAppend effectAppendix = null;
	/**
	 * Set by adjustPictureInfo; true sends the picture down the GPU path in both queue threads.
	 */
	private boolean makeGPU = false;
	private String mSoundInfo;
	private List<short[]> mSoundData;

	private String mScenePath = null;							// 场景模式下，场景照的路径
	private String mSceneParam = null;						// 场景模式下，场景的参数，默认为null
	/**
	 * Transient, so it is lost on serialization. The address string beside it survives and is
	 * written back into the location by getLocation and clone.
	 */
	private transient PGLocation mLocation;
    public String address;
    private int exifRotation=0; //exif的方向
    private boolean isAddTimeWaterMark=false;    //是否添加时间水印
	private int mPictureType = 0;
	private int cameraModeIndex;           //最初是在哪个模式拍摄的
	public static final int NOT_PREVIEW = -1;
	public static final int PIC_FRAME_NONE = 0;
	public static final int PIC_FRAME_16X9 = 1;
	public static final int PIC_FRAME_4X3 = 2;
	public static final int PIC_FRAME_3X2 = 3;
	public static final int PIC_FRAME_1X1 = 4;
	public static final int PIC_FRAME_CRICLE = 5;

    // 缓存MainActivity的Window背景颜色
    private int bgColor = -2;

    // 是否要添加边框，1/1，圆形，9/16，3/4，2/3
    private int picFrame = PIC_FRAME_NONE;
	public static final int PIC_TYPE_EFFECT = 0;                // 普通拍摄效果图
	public static final int PIC_TYPE_NO_EFFECT = 1;             // 普通拍摄无效果图

	public static final int PIC_TYPE_SOUND = 2;                 // 录音模式
	public static final int PIC_TYPE_SCENE  = 3;                // 场景模式
    public static final int PIC_TYPE_EASY_CAMERA = 4;           // 简洁模式
    public static final int PIC_TYPE_VIDEO = 5;                 // 视频模式

    public static final int PIC_TYPE_SUPERIMPOSE_EFFECT = 201;   // 普通拍摄叠加贴纸
    public static final int PIC_TYPE_RPLACE_EFFECT = 202;        // Camera360特效，滤镜，变脸无贴纸，特效合成
    public static final int PIC_TYPE_EDIT = 203;                 // 拍后编辑(普通效果、变脸、滤镜、贴纸)
    public static final int PIC_TYPE_PUZZLE = 101;               // 拼图
	public static final int PIC_TYPE_PUZZLE_SPLICE = 102;        // 拼接
    public static final int PIC_TYPE_IDPHOTO = 204;              // 证件照,   ID Photo;
    public static final int PIC_TYPE_IDPHOTO_EXPORT = 205;              // 证件照导出,   ID Photo Out;

	public static final int COMP_MODE_NONE = 0;                     // 原始模式
	public static final int COMP_MODE_GPU_SCALE = 1;                // GPU处理，拍摄前缩放
	/**
	 * adjustPictureInfo checks only this mode: it forces CPU rendering even when the effect also
	 * has a GPU command.
	 */
	public static final int COMP_MODE_CPU = 2;                      // 后期CPU处理

	public String getSoundInfo() {
		return mSoundInfo;
	}

	public void setSoundInfo(String soundInfo) {
		mSoundInfo = soundInfo;
	}

    /** 音效沙盒录制额外处理参数在此json串中 */
    private String mJsonEx = "";
    public void setJsonEx(String jsonString){
        mJsonEx = jsonString;
    }
    public String getJsonEx() { return mJsonEx; }

    public List<short[]> getSoundData() {
        return mSoundData;
    }

    public void setSoundData(List<short[]> soundData) {
        this.mSoundData = soundData;
    }

    public boolean getAddTimerWaterMark() {
        return isAddTimeWaterMark;
    }

    public void setAddTimeWaterMark(boolean isAddTimeMark) {
        this.isAddTimeWaterMark = isAddTimeMark;
    }

	public String getScenePath() {
		return mScenePath;
	}

	public void setScenePath(String scenePath) {
		mScenePath = scenePath;
	}

	public String getSceneParam() {
		return mSceneParam;
	}

	public void setSceneParam(String sceneParam) {
		mSceneParam = sceneParam;
	}

	/**
	 * 设置位置
	 * @param location
	 */
	public void setLocation(PGLocation location) {
        // The location must be non-null, since its address is read at once. Keeping the address in
        // a non-transient field lets it survive serialization.
        mLocation = location;
        address = mLocation.getAddress();
	}

	/**
	 * 获取位置
	 */
	public PGLocation getLocation() {
		if (mLocation == null) {
			return null;
		}

        // Writes the stored address back into the location before returning it. After
        // deserialization mLocation is null, so this returns null.
        mLocation.setAddress(address);
		return mLocation;
	}

	private PictureInfo(Parcel pSource) {
		readFromParcel(pSource);
	}

	public PictureInfo() {}

	public void readFromParcel(Parcel pSource) {
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

    public void setFromCamera360(boolean fromCamera360)    {
        this.fromCamera360 = fromCamera360;
    }

    public boolean isFromCamera360()
    {
        return fromCamera360;
    }

    public void setPictureType(int type)	{
        mPictureType = type;
    }

	public int getPictureType() {
		return mPictureType;
	}

    public long getSrcTakenTime() {
        return orgTakenTime;
    }

    public void setSrcTakenTime(long takenTime) {
        this.orgTakenTime = takenTime;
    }

    public long getTakenTime()    {
        return takenTime;
    }

    public void setTakenTime(long takenTime)    {
        this.takenTime = takenTime;
    }


    public SizeInfo getPicSize() {
		return picSize;
	}

	public void setPicSize(SizeInfo picSize) {
		this.picSize = picSize;
	}

	public int getRotation() {
		return rotation;
	}
    public void setExifRotation(int rotation) {
        this.exifRotation = rotation;
    }

    public int getExifRotation() {
        return exifRotation;
    }
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getPreviewLength() {
		return previewLength;
	}

	public void setPreviewLength(int previewLength) {
		this.previewLength = previewLength;
	}

	public int getThumbnailLength() {
		return thumbnailLength;
	}

	public void setThumbnailLength(int thumbnailLength) {
		this.thumbnailLength = thumbnailLength;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public String getEffectPath() {
		return effectPath;
	}

	public void setEffectPath(String effectPath) {
		this.effectPath = effectPath;
	}

	public String getOrgPath() {
		return orgPath;
	}

	public void setOrgPath(String orgPath) {
		this.orgPath = orgPath;
	}

	public Effect getEffect() {
		return mEffect;
	}

	public void setEffect(Effect effect) {
		mEffect = effect;
	}

	public String getEffectAlias() {
		return effectAlias;
	}

	public void setEffectAlias(String effectAlias) {
		this.effectAlias = effectAlias;
	}

	public EffectAppend getEffectAppendix() {
		return effectAppendix;
	}

	public void setEffectAppendix(EffectAppend effectAppendix) {
		this.effectAppendix = effectAppendix;
	}

	public boolean isMakeGPU() {
		return makeGPU;
	}

	public void setMakeGPU(boolean makeGPU) {
		this.makeGPU = makeGPU;
	}
    /**
     * EXIF bytes cached by the edit thread the first time it needs them; makeCopy gives each copy
     * its own array.
     */
    private byte[] exifData=null;

    public void setExifData(byte[] exif){
        exifData=exif;
    }
    public byte[] getExifData(){
        return exifData;
    }

	public int getPicFrame() {
		return picFrame;
	}

	public void setPicFrame(int picFrame) {
		this.picFrame = picFrame;
	}

    /**
     * Worked cases: an unknown alias with no effect set gives EFFECT_NONE with the appendix
     * cleared. With only a CPU command, makeGPU becomes false; with only a GPU command, it becomes
     * true. With both, makeGPU is false in COMP_MODE_CPU and otherwise stays as the caller set it.
     * With neither, the effect resets to EFFECT_NONE and makeGPU is unchanged. Returns the same
     * object after changing it.
     */
    protected static PictureInfo adjustPictureInfo(PictureInfo pictureInfo) {
        Effect effect = pictureInfo.getEffect();
        boolean haveCpuCmd = false;
        boolean haveGpuCmd = false;
        // An effect that is already set wins; the alias is looked up only when none is set.
        if (effect == null) {
            effect = EffectModel.getInstance().getEffectByKey(pictureInfo.getEffectAlias());
            if (effect != null) {
                pictureInfo.setEffect(effect);
            } else {
                effect = Effect.EFFECT_NONE;
                // 强制使用默认
                pictureInfo.setEffect(effect);
                pictureInfo.setEffectAlias(effect.key);
                pictureInfo.setEffectAppendix(null);
            }
        }

        haveGpuCmd = effect.haveGPUCmd();
        haveCpuCmd = effect.haveCpuCmd();
        if (haveCpuCmd) {
            int compatibilityType = CameraBusinessSettingModel.instance().getPicEditCompatibilityMode();
            if (!haveGpuCmd || compatibilityType == PictureInfo.COMP_MODE_CPU) {
                pictureInfo.setMakeGPU(false);
            }
        }
        if (!haveCpuCmd && haveGpuCmd)
            pictureInfo.setMakeGPU(true);

        if (!haveCpuCmd && !haveGpuCmd) {
            pictureInfo.setEffect(Effect.EFFECT_NONE);
            pictureInfo.setEffectAlias(Effect.EFFECT_NONE.key);
            pictureInfo.setEffectAppendix(null);
        }
        return pictureInfo;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy shares picSize, the effect, the
        // appendix, the sound data and the EXIF array with this object.
        PictureInfo info = (PictureInfo) super.clone();
        info.picSize = picSize;
        // Writes this object's address into the shared location; setLocation on the copy then
        // reads it back into the copy's address field.
        if (mLocation != null) {
            mLocation.setAddress(address);
            info.setLocation(mLocation);
        }
        return info;
    }

    /**
     * Returns null if cloning fails. Otherwise the copy owns a separate EXIF byte array but still
     * shares every other referenced object.
     */
    public PictureInfo makeCopy() {
        PictureInfo pinfo = null;
        try {
            pinfo = (PictureInfo)clone();
            if (exifData != null) {
                pinfo.exifData = exifData.clone();
            }
        }catch (CloneNotSupportedException e) {
            e.printStackTrace();
            pinfo = null;
        }

        return pinfo;
    }

    public void setCameraModeIndex(int mode)  {
        cameraModeIndex = mode;
    }

    public int getCameraModeIndex() {
        return cameraModeIndex;
    }

    public String getExif() {
        return null;
    }

    /**
     * True only for the effect, superimpose, replace, sound, easy camera, video and ID photo
     * types. Scene, no-effect, edit, puzzle, splice and ID photo export return false. In the
     * preview thread, a false result gets a GPU preview only for scene, while CPU mode sends every
     * such type to the scene preview.
     */
    public boolean renderAsEffect() {
        return mPictureType == PictureInfo.PIC_TYPE_EFFECT
                || mPictureType == PictureInfo.PIC_TYPE_SUPERIMPOSE_EFFECT
                || mPictureType == PictureInfo.PIC_TYPE_RPLACE_EFFECT
                || mPictureType == PictureInfo.PIC_TYPE_SOUND
                || mPictureType == PictureInfo.PIC_TYPE_EASY_CAMERA
                || mPictureType == PictureInfo.PIC_TYPE_VIDEO
                || mPictureType == PictureInfo.PIC_TYPE_IDPHOTO
                ;
    }
}
