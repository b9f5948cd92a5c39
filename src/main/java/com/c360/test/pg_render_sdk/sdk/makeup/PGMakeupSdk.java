/*
 * Drives a native makeup renderer through the handle held in makeupRenderPoint. Static material
 * tables are installed with initBuiltinDatas, and setMakeupRenderParams then turns a BeautyData
 * into native material and strength calls. makeup() passes face points and runs the render. For
 * each heavy item, a per-thread cache of the last index and value decides whether the material
 * bitmaps must be reloaded (the index changed) or only the strength resent (the value changed, or
 * the caller forces it). Items whose table is still null when setMakeupRenderParams runs are
 * skipped, so the tables must be installed first. doMeiZhuang(false) keeps the loaded materials
 * but sends strength 0.
 */
package com.c360.test.pg_render_sdk.sdk.makeup;

import a.c.LongSparseMap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import b.e.a.b.ImageLoader;
import b.e.a.c.ErrorLog;

import com.c360.test.pg_render_sdk.sdk.makeup.beans.BeautyItemEnum;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.BlendTypeBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.BlendTypeColorBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.EyeLashMaterialBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.EyeLineMaterialBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.EyeShadowMaterialBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.IndexAndValueBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.LipMaterialBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.MaterialColorBean;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.SkinParamExtra;

import d.a.a.Logger;

import us.renbenix.androidsdk.MappingBlendType;
import us.renbenix.androidsdk.PGNativeMethod;

/**
 * 美颜拍逻辑实现，美颜美型SDK
 */
public class PGMakeupSdk {
    /**
     * Read only by setSkinType: a level of 2 or below forces skin type 1, whatever value the
     * caller asks for.
     */
    public static int hardwareLevel = 5;
    private static LipMaterialBean[] lipGlossColors;
    private static MaterialColorBean[] cheekReds;
    private static EyeShadowMaterialBean[] eyeShadowsValues;
    private static EyeLineMaterialBean[] eyelineValues;
    private static String[] skinMaterials;
    private static BlendTypeColorBean[] eyebrowValues;
    private static EyeLashMaterialBean[] eyelashValues;
    private static BlendTypeBean[] beautyPupilValues;
    private static String[] highlightsShadowValues;
    /**
     * Empty array sent by makeup() when no face data is given, so the native side receives zero
     * points instead of keeping the previous frame's points.
     */
    private static final float [] zeroFace = new float[0];
    /**
     * Cache of the last index and value per BeautyItemEnum ordinal. It is static and thread-local,
     * so it is shared by every PGMakeupSdk instance used on the same thread, not kept per
     * instance.
     */
    private static ThreadLocal<LongSparseMap<IndexAndValueBean>> oldValues = new ThreadLocal<>();

    /**
     * Native renderer handle passed as the first argument of every PGNativeMethod call in this
     * class.
     */
    private long makeupRenderPoint = 0L;
    private long renderPoint = 0L;
    /**
     * Resets the calling thread's state. Because the cache is gone, the next setMakeupRenderParams
     * on this thread sees every item as new and reloads all materials.
     */
    public void releaseThreadLocalResource () {
        // Only the calling thread's entry is cleared. Other threads keep their caches.
        oldValues.set(null);
        // Lets onlyInitOnceMaterial run again. The handle is zeroed on the next line, so later
        // native calls made through this instance receive 0.
        onlyInitOnceMaterialInit = false;
        makeupRenderPoint = 0L;
    }
    public PGMakeupSdk(long makeupRefPoint, long renderPoint) {
        this.makeupRenderPoint = makeupRefPoint;
        this.renderPoint = renderPoint;
    }
    /**
     * Stores the caller's arrays without copying them. Positions in each array match the external
     * item index minus one (see convert). Passing null for an array disables that item in
     * setMakeupRenderParams.
     */
    public static void initBuiltinDatas(LipMaterialBean[] lipGlossColors,
                                        MaterialColorBean[] cheekReds,
                                        EyeShadowMaterialBean[] eyeShadowsValues,
                                        EyeLineMaterialBean[] eyelineValues,
                                        String[] skinMaterials,
                                        BlendTypeColorBean[] eyebrowValues,
                                        EyeLashMaterialBean[] eyelashValues,
                                        BlendTypeBean[] beautyPupilValues,
                                        String[] highlightsShadowValues) {
        PGMakeupSdk.lipGlossColors = lipGlossColors;
        PGMakeupSdk.cheekReds = cheekReds;
        PGMakeupSdk.eyeShadowsValues = eyeShadowsValues;
        PGMakeupSdk.eyelineValues = eyelineValues;
        PGMakeupSdk.skinMaterials = skinMaterials;
        PGMakeupSdk.eyebrowValues = eyebrowValues;
        PGMakeupSdk.eyelashValues = eyelashValues;
        PGMakeupSdk.beautyPupilValues = beautyPupilValues;
        PGMakeupSdk.highlightsShadowValues = highlightsShadowValues;
    }

    /**
     * Splits the int big-endian into four bytes. Given Color.parseColor's ARGB int, the bytes are
     * A, R, G, B; for example, "#112233" gives 0xFF112233, which becomes {0xFF, 0x11, 0x22, 0x33}.
     */
    public static byte[] int2byte(int res) {
        byte[] targets = new byte[4];
        // An unsigned shift and the 0xFF masks on the other bytes keep only eight bits each. The
        // byte casts then hold values above 127 as negative Java bytes.
        targets[0] = (byte) (res >>> 24);
        targets[1] = (byte) ((res >> 16) & 0xFF);
        targets[2] = (byte) ((res >> 8) & 0xFF);
        targets[3] = (byte) (res & 0xFF);
        return targets;
    }

    public static int rgba2int(int r, int g, int b, int a) {
        return (r<<24)|1|(g<<16)|(b<<8)|a;
    }
    /**
     * Result of isChanged. indexChanged triggers a material reload and valueChanged triggers a
     * strength update; an index change always implies a value change.
     */
    private static class ChangFlag {
        boolean indexChanged = false;
        boolean valueChanged = false;
        ChangFlag allChange() {
            indexChanged = true;
            valueChanged = true;
            return this;
        }
    }
    // Whether it is a make-up to apply makeup or cancel makeup
    private boolean mDoMeiZhuang = true;
    // input index and value
    private IndexAndValueBean mIndexAndValueBean = new IndexAndValueBean();
    /**
     * Only initialize resource only once
     */
    private boolean onlyInitOnceMaterialInit = false;
    /**
     * Single instance reused by every isChanged call, so each result is valid only until the next
     * item is checked.
     */
    private ChangFlag flag = new ChangFlag();

    /**
     * Shifts the external index down by one so that it addresses the built-in arrays from 0.
     * An external index below 1 maps to index 0 with value 0.
     *
     * @param input input index and value
     */
    public IndexAndValueBean convert(IndexAndValueBean input) {
        // Returns the same mIndexAndValueBean on every call, so the previous result is
        // overwritten. For example, index 3 with value 0.8 becomes index 2 with value 0.8, while
        // index 0 becomes index 0 with value 0.
        mIndexAndValueBean.index = input.index - 1 < 0 ? 0 : input.index - 1;
        mIndexAndValueBean.value = input.index - 1 < 0 ? 0 : input.value;
        return mIndexAndValueBean;
    }


    /**
     * false makes every setter below send strength 0.0 while keeping its material. The new state
     * reaches the native side only when a value changes or forceSetParam is true, or, for skin
     * colour, only when its value changes.
     */
    public void doMeiZhuang(boolean flag) {
        mDoMeiZhuang = flag;
    }

    /**
     * Compares the input with the cached copy for this item, then overwrites the cache with the
     * input. A repeated call with the same input therefore reports no change.
     */
    private ChangFlag isChanged(BeautyItemEnum itemEnum, IndexAndValueBean inValue) {
        LongSparseMap<IndexAndValueBean> map = oldValues.get();
        if (map == null) {
            map = new LongSparseMap<>();
            oldValues.set(map);
        }
        // The int ordinal widens to the long key.
        IndexAndValueBean tmpValue = map.get (itemEnum.ordinal());
        // First sighting on this thread: a clone is cached, because the input is the shared bean
        // from convert, and both flags are reported as changed.
        if (tmpValue == null) {
            try {
                tmpValue = inValue.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            oldValues.get().put(itemEnum.ordinal(), tmpValue);
            return flag.allChange();
        }
        // Example: cached (2, 0.5) and input (2, 0.7) give indexChanged false and valueChanged
        // true; input (3, 0.5) sets both flags.
        flag.indexChanged = tmpValue.index != inValue.index;
        if (flag.indexChanged) {
            flag.valueChanged = true;
        } else {
            flag.valueChanged = tmpValue.value != inValue.value;
        }
        // Fields are copied into the cached bean, not replaced by a reference to the reused input
        // bean.
        tmpValue.index = inValue.index;
        tmpValue.value = inValue.value;
        return flag;
    }


    /**
     * Log line tags the handle and the thread id so material loads can be matched to a renderer
     * and thread.
     */
    private void logMaterial (String msg, Bitmap bitmap) {
        Logger.instance.info("PGMakeupSdk", "P:" + this.makeupRenderPoint + " T^:" + Thread.currentThread().getId() + " F:" + msg + " B:" + bitmap);
    }

    /**
     * Sets the eye enlarge parameter and the defect and tooth whiten materials once
     */
    private void onlyInitOnceMaterial() {
        // Guard flag belongs to the instance and is cleared only by releaseThreadLocalResource.
        if (this.onlyInitOnceMaterialInit) {
            return;
        } else {
            this.onlyInitOnceMaterialInit = true;
        }
        // Set eye enlarge
        boolean isOK = PGNativeMethod.makeupSetParamEyeEnlarge (this.makeupRenderPoint, 0.0f);
        if (!isOK) {
            ErrorLog.warn("Makeup set param eye enlarge failed!");
        }
        // Set Defect Remove
        Bitmap bitmap_m = this.getBitmap("assets://builtin_data/makeup/defect/defect_remove_mask.png");
        // Each step's failure is only logged, so the remaining materials are still attempted.
        isOK = PGNativeMethod.makeupSetMaterialDefect (this.makeupRenderPoint, bitmap_m);
        if (!isOK) {
            ErrorLog.warn("Makeup set material defect failed!");
        }
        //  Set tooth whiten
        Bitmap bitmap_t = this.getBitmap("assets://builtin_data/makeup/defect/tooth_test.pnga");
        isOK = PGNativeMethod.makeupSetMaterialMouthToothWhiten (this.makeupRenderPoint, bitmap_t);
        if (!isOK) {
            ErrorLog.warn("Makeup set material mouth tooth whiten failed!");
        }
    }

    /**
     * Handles lip highlight materials (lower sent as 0, upper as 1, each with its own offsets) and
     * the lip colour paint. Each material is sent only when its path is non-null and non-empty.
     */
    private void setLipGloss(IndexAndValueBean inValue, LipMaterialBean lipMaterialBean, boolean forceSetParam) {
        ChangFlag changFlag = this.isChanged(BeautyItemEnum.LIP_GLOSS, inValue);
        // Materials are reloaded only when the table index changes. A pure strength change reuses
        // the bitmaps already loaded.
        if (changFlag.indexChanged) {
            if (lipMaterialBean.lowerMaterial != null && !lipMaterialBean.lowerMaterial.isEmpty()) {
                boolean isOK = PGNativeMethod.makeupSetMaterialMouthLipsHL(this.makeupRenderPoint,
                        this.getBitmap(lipMaterialBean.lowerMaterial), 0, lipMaterialBean.lowerOffsetX, lipMaterialBean.lowerOffsetY);
                if (!isOK) {
                    Logger.instance.warn("Makeup set material mouth lips down failed!");
                }
            }
            if (lipMaterialBean.upperMaterial != null && !lipMaterialBean.upperMaterial.isEmpty()) {
                boolean isOK = PGNativeMethod.makeupSetMaterialMouthLipsHL(this.makeupRenderPoint,
                        this.getBitmap(lipMaterialBean.upperMaterial), 1, lipMaterialBean.upperOffsetX, lipMaterialBean.upperOffsetY);
                if (!isOK) {
                    Logger.instance.warn("Makeup set material mouth lips up failed!");
                }
            }

        }
        // Highlight strength is value times materialFactor and paint strength is value times
        // colorFactor; for example, value 0.5 with colorFactor 0.8 gives 0.4.
        if (changFlag.valueChanged || forceSetParam) {
            boolean isOK = true;
            if (this.mDoMeiZhuang) {
                // Highlight strength is sent only if at least one highlight material exists. The
                // paint call below runs in every case.
                if ( (lipMaterialBean.lowerMaterial != null && !lipMaterialBean.lowerMaterial.isEmpty()) ||
                        (lipMaterialBean.upperMaterial != null && !lipMaterialBean.upperMaterial.isEmpty())) {
                    isOK = PGNativeMethod.makeupSetParamMouthLipsHL (this.makeupRenderPoint,
                            inValue.value*lipMaterialBean.materialFactor,
                            lipMaterialBean.materialBlendType);
                    if (!isOK) {
                        Logger.instance.warn("Makeup set param mouth lips hl failed!");
                    }
                }
                // The colour is passed as the ARGB bytes from int2byte. An unparsable colorHex
                // makes Color.parseColor throw.
                isOK = PGNativeMethod.makeupSetParamMouthLipsPaint (this.makeupRenderPoint,
                        inValue.value*lipMaterialBean.colorFactor,
                        lipMaterialBean.colorBlendType, int2byte (Color.parseColor(lipMaterialBean.colorHex)), 0);
            } else {
                if ( (lipMaterialBean.lowerMaterial != null && !lipMaterialBean.lowerMaterial.isEmpty()) ||
                        (lipMaterialBean.upperMaterial != null && !lipMaterialBean.upperMaterial.isEmpty())) {
                    isOK = PGNativeMethod.makeupSetParamMouthLipsHL (this.makeupRenderPoint, 0.0f, lipMaterialBean.materialBlendType);
                    if (!isOK) {
                        Logger.instance.warn("Makeup set param mouth lips hl failed!");
                    }
                }
                isOK = PGNativeMethod.makeupSetParamMouthLipsPaint (this.makeupRenderPoint,
                        0.0f, lipMaterialBean.colorBlendType, int2byte (Color.parseColor(lipMaterialBean.colorHex)), 0);
            }
            if (!isOK) {
                Logger.instance.warn("Makeup set param mouth lips paint failed!");
            }
        }
    }

    /**
     * Blusher material plus strength equal to value times factor, with a blend type and an ARGB
     * colour.
     */
    private void setBlusher(IndexAndValueBean inValue, MaterialColorBean lipGlossColor, boolean forceSetParam) {
        ChangFlag changFlag = this.isChanged(BeautyItemEnum.BLUSHER, inValue);
        // On an index change the strength is sent here at full value even when makeup is off.
        // valueChanged is then also true, so the block below runs and its call, 0.0 when off, is
        // the last one sent.
        if (changFlag.indexChanged) {
            PGNativeMethod.makeupSetMaterialFaceBlush(this.makeupRenderPoint, this.getBitmap(lipGlossColor.material));
            PGNativeMethod.makeupSetParamFaceBlush(this.makeupRenderPoint,
                    inValue.value * lipGlossColor.factor,
                    lipGlossColor.blendType, int2byte (Color.parseColor(lipGlossColor.color)), 0);
        }
        if (changFlag.valueChanged || forceSetParam) {
            if (this.mDoMeiZhuang) {
                PGNativeMethod.makeupSetParamFaceBlush(this.makeupRenderPoint, inValue.value * lipGlossColor.factor,
                        lipGlossColor.blendType, int2byte (Color.parseColor(lipGlossColor.color)), 0);
            } else {
                PGNativeMethod.makeupSetParamFaceBlush(this.makeupRenderPoint, 0.0f,
                        lipGlossColor.blendType, int2byte (Color.parseColor(lipGlossColor.color)), 0);
            }
        }
    }

    /**
     * The right material is sent with 0 and the left with 1, each with fixed numeric arguments.
     * The strength is value times factor with alpha blending.
     */
    private void setEyeLine(IndexAndValueBean inValue, EyeLineMaterialBean materialBean, boolean forceSetParam) {
        ChangFlag changFlag = this.isChanged(BeautyItemEnum.EYELINE, inValue);
        if (changFlag.indexChanged) {
            Bitmap bitmap = this.getBitmap(materialBean.rightMaterial);
            PGNativeMethod.makeupSetMaterialEyeLine(this.makeupRenderPoint, bitmap, 0, 551, 539);
            logMaterial("set眼线1", bitmap);
            bitmap = this.getBitmap(materialBean.leftMaterial);
            PGNativeMethod.makeupSetMaterialEyeLine(this.makeupRenderPoint, bitmap, 1, 274, 538);
            logMaterial("set眼线2", bitmap);
        }
        if (changFlag.valueChanged || forceSetParam) {
            if (this.mDoMeiZhuang) {
                PGNativeMethod.makeupSetParamEyeLine(this.makeupRenderPoint,
                        inValue.value * materialBean.factor, MappingBlendType.MMBT_ALPHA.ordinal());
            } else {
                PGNativeMethod.makeupSetParamEyeLine(this.makeupRenderPoint,
                        0.0f, MappingBlendType.MMBT_ALPHA.ordinal());
            }
        }
    }

    /**
     * Same layout as setEyeLine, but the strength is the raw value with the material's own blend
     * mode, and no factor is applied.
     */
    private void setEyeShadow(IndexAndValueBean inValue,  EyeShadowMaterialBean materialBean, boolean forceSetParam) {
        ChangFlag changFlag = this.isChanged(BeautyItemEnum.EYE_SHADOW, inValue);
        if (changFlag.indexChanged) {
            Bitmap bitmap = this.getBitmap(materialBean.rightMaterial);
            PGNativeMethod.makeupSetMaterialEyeShadow(this.makeupRenderPoint, bitmap, 0, 551, 539);
            logMaterial("set眼影1", bitmap);
            bitmap = this.getBitmap(materialBean.leftMaterial);
            PGNativeMethod.makeupSetMaterialEyeShadow(this.makeupRenderPoint, bitmap, 1, 274, 538);
            logMaterial("set眼影2", bitmap);
        }
        if (changFlag.valueChanged || forceSetParam) {
            if (this.mDoMeiZhuang) {
                PGNativeMethod.makeupSetParamEyeShadow(this.makeupRenderPoint,
                        inValue.value, materialBean.blendMode);
            } else {
                PGNativeMethod.makeupSetParamEyeShadow(this.makeupRenderPoint,
                        0.0f, materialBean.blendMode);
            }
        }
    }

    /**
     * Takes no forceSetParam and has no off branch, so its strength is resent only when the value
     * changes and ignores doMeiZhuang.
     */
    private void setSkinColor(IndexAndValueBean inValue, String materialBlendType) {
        ChangFlag changFlag = this.isChanged(BeautyItemEnum.SKIN_COLOR, inValue);
        if (changFlag.indexChanged) {
            Bitmap bitmap = this.getBitmap(materialBlendType);
            PGNativeMethod.makeupSetMaterialSkinColor(this.makeupRenderPoint, bitmap);
        }
        if (changFlag.valueChanged) {
            PGNativeMethod.makeupSetParamSkinColor(this.makeupRenderPoint, inValue.value);
        }
    }

    /**
     * Eyebrow colour paint with a single material.
     */
    private void setEyeBrow (IndexAndValueBean inValue, BlendTypeColorBean blendTypeColorBean,
                                    boolean forceSetParam) {
        ChangFlag changFlag = this.isChanged(BeautyItemEnum.EYEBROW, inValue);
        // Strength is zeroed before the new material is set. Because valueChanged is also true,
        // the block below then sends the real strength.
        if (changFlag.indexChanged) {
            boolean isOK = PGNativeMethod.makeupSetParamBrowPaint(this.makeupRenderPoint, 0.0f,
                    blendTypeColorBean.blendType, int2byte (Color.parseColor(blendTypeColorBean.color)));
            if (!isOK) {
                Logger.instance.warn("Set param brow paint failed!");
            }
            isOK = PGNativeMethod.makeupSetMaterialBrowPaint (this.makeupRenderPoint,
                    this.getBitmap(blendTypeColorBean.material), 0, 550f, 468f);
            if (!isOK) {
                Logger.instance.warn("Set material brow paint failed!");
            }
        }
        if (changFlag.valueChanged || forceSetParam) {
            boolean isOK = true;
            if (this.mDoMeiZhuang) {
                isOK = PGNativeMethod.makeupSetParamBrowPaint(this.makeupRenderPoint, inValue.value,
                        blendTypeColorBean.blendType, int2byte (Color.parseColor(blendTypeColorBean.color)));
            } else {
                isOK = PGNativeMethod.makeupSetParamBrowPaint(this.makeupRenderPoint, 0.0f,
                        blendTypeColorBean.blendType, int2byte (Color.parseColor(blendTypeColorBean.color)));
            }
            if (!isOK) {
                Logger.instance.warn("Set param brow paint failed!");
            }
        }
    }

    /**
     * The right lash material is sent with 0 and the left with 1. The strength is value times
     * factor with the bean's blend type.
     */
    private void setEyeLash (IndexAndValueBean inValue, EyeLashMaterialBean blBean, boolean forceSetParam) {
        ChangFlag changFlag = this.isChanged(BeautyItemEnum.EYELASH, inValue);
        if (changFlag.indexChanged) {
            Bitmap bitmap = this.getBitmap(blBean.rightMaterial);
            PGNativeMethod.makeupSetMaterialEyeLash(this.makeupRenderPoint, bitmap, 0, 551, 539);
            logMaterial("set睫毛1", bitmap);
            bitmap = this.getBitmap(blBean.leftMaterial);
            PGNativeMethod.makeupSetMaterialEyeLash(this.makeupRenderPoint, bitmap, 1, 274, 538);
            logMaterial("set睫毛2", bitmap);
        }
        if (changFlag.valueChanged || forceSetParam) {
            if (this.mDoMeiZhuang) {
                PGNativeMethod.makeupSetParamEyeLash(this.makeupRenderPoint,
                        inValue.value*blBean.factor, blBean.blendType);
            } else {
                PGNativeMethod.makeupSetParamEyeLash(this.makeupRenderPoint,
                        0.0f, blBean.blendType);
            }
        }
    }
    /**
     * Pupil material with the bean's offsets. Failures are logged as errors, unlike the other
     * items.
     */
    private void setBeautyEye (IndexAndValueBean inValue, BlendTypeBean blBean, boolean forceSetParam) {
        ChangFlag changFlag = this.isChanged(BeautyItemEnum.BEAUTY_EYE, inValue);
        if (changFlag.indexChanged) {
            boolean isOK = PGNativeMethod.makeupSetMaterialEyePup(this.makeupRenderPoint,
                    this.getBitmap(blBean.material), 0, blBean.offsetX, blBean.offsetY);
            if (!isOK) {
                Logger.instance.error("Set com.renbenix.pg_image_editor.com.renbenix.pg_image_editor.makeup material pupil failed");
            }
        }
        if (changFlag.valueChanged || forceSetParam) {
            boolean isOK;
            if (this.mDoMeiZhuang) {
                isOK = PGNativeMethod.makeupSetParamEyePup(this.makeupRenderPoint,
                        inValue.value, blBean.blendType);
            } else {
                isOK = PGNativeMethod.makeupSetParamEyePup(this.makeupRenderPoint,
                        0.0f, blBean.blendType);
            }
            if (!isOK) {
                Logger.instance.error("Set com.renbenix.pg_image_editor.com.renbenix.pg_image_editor.makeup param pupil failed");
            }
        }
    }
    /**
     * Face contour shadow. The path comes from highlightsShadowValues and always uses soft-light
     * blending.
     */
    private void setAdjustFace(IndexAndValueBean inValue, String filterName, boolean forceSetParam) {
        ChangFlag changFlag = this.isChanged(BeautyItemEnum.ADJUST_FACE, inValue);
        if (changFlag.indexChanged) {
            Bitmap lipMaterialBitmap = this.getBitmap(filterName);
            PGNativeMethod.makeupSetMaterialFaceShadow (this.makeupRenderPoint, lipMaterialBitmap);
        }
        if (changFlag.valueChanged || forceSetParam) {
            if (this.mDoMeiZhuang) {
                PGNativeMethod.makeupSetParamFaceShadow(this.makeupRenderPoint, inValue.value, MappingBlendType.MMBT_SOFT_LIGHT.ordinal());
            } else {
                PGNativeMethod.makeupSetParamFaceShadow(this.makeupRenderPoint, 0.0f, MappingBlendType.MMBT_SOFT_LIGHT.ordinal());
            }
        }
    }
    /**
     * Main update path, run before makeup() whenever the beauty settings may have changed. Heavy
     * items go through the cache, so unchanged items cost no native call unless forceSetParam is
     * true; light items are sent on every call.
     */
    public void setMakeupRenderParams(BeautyData beautyData, boolean forceSetParam) {
        Log.d("PGMakeupSdk", "makeUpPointer:" + makeupRenderPoint + " threadID:" + Thread.currentThread() + ","+"setMakeupRenderParams:" + beautyData);
        this.onlyInitOnceMaterial();

        //******** heavy beauty
        IndexAndValueBean inValue = convert(beautyData.getHeavyMakeupParam(BeautyItemEnum.LIP_GLOSS));
        // length - 1 >= index means index < length, and convert never yields a negative index. An
        // out-of-range index skips the item entirely and leaves its cache untouched.
        if (PGMakeupSdk.lipGlossColors != null && PGMakeupSdk.lipGlossColors.length - 1 >= inValue.index) this.setLipGloss(inValue, PGMakeupSdk.lipGlossColors[inValue.index], forceSetParam);
        inValue = convert(beautyData.getHeavyMakeupParam(BeautyItemEnum.BLUSHER));
        if (PGMakeupSdk.cheekReds != null && PGMakeupSdk.cheekReds.length - 1 >= inValue.index) this.setBlusher(inValue, PGMakeupSdk.cheekReds[inValue.index], forceSetParam);
        inValue = convert(beautyData.getHeavyMakeupParam(BeautyItemEnum.EYEBROW));
        if (PGMakeupSdk.eyebrowValues != null && PGMakeupSdk.eyebrowValues.length - 1>= inValue.index) this.setEyeBrow(inValue, PGMakeupSdk.eyebrowValues[inValue.index], forceSetParam);
        inValue = convert(beautyData.getHeavyMakeupParam(BeautyItemEnum.EYELINE));
        if (PGMakeupSdk.eyelineValues != null && PGMakeupSdk.eyelineValues.length - 1>= inValue.index) this.setEyeLine(inValue, PGMakeupSdk.eyelineValues[inValue.index], forceSetParam);
        inValue = convert(beautyData.getHeavyMakeupParam(BeautyItemEnum.EYE_SHADOW));
        if (PGMakeupSdk.eyeShadowsValues != null && PGMakeupSdk.eyeShadowsValues.length - 1>= inValue.index) this.setEyeShadow(inValue, PGMakeupSdk.eyeShadowsValues[inValue.index], forceSetParam);
        inValue = convert(beautyData.getHeavyMakeupParam(BeautyItemEnum.EYELASH));
        if (PGMakeupSdk.eyelashValues != null && PGMakeupSdk.eyelashValues.length - 1>= inValue.index) this.setEyeLash(inValue, PGMakeupSdk.eyelashValues[inValue.index], forceSetParam);
        inValue = convert(beautyData.getHeavyMakeupParam(BeautyItemEnum.BEAUTY_EYE));
        if (PGMakeupSdk.beautyPupilValues != null && PGMakeupSdk.beautyPupilValues.length - 1>= inValue.index) this.setBeautyEye(inValue, PGMakeupSdk.beautyPupilValues[inValue.index], forceSetParam);
        inValue = convert(beautyData.getHeavyMakeupParam(BeautyItemEnum.SKIN_COLOR));
        if (PGMakeupSdk.skinMaterials != null && PGMakeupSdk.skinMaterials.length - 1>= inValue.index) this.setSkinColor(inValue, PGMakeupSdk.skinMaterials[inValue.index]);

        //******** light beauty
        // Set up skin lighting
        PGNativeMethod.makeupSetParamLightness (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.LUMINANCE));
        // Smile line removal
        PGNativeMethod.makeupSetParamSmileLinesRemove (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.WRINKLE));
        // Crow's feet removal
        PGNativeMethod.makeupSetParamCrowFeetRemove (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.CROWS_FEET));
        // Remove dark circles
        PGNativeMethod.makeupSetParamDarkCirclesRemove (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.DARK_CIRCLE));
        // Whiten the teeth
        PGNativeMethod.makeupSetParamMouthToothWhiten (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.WHITE_TEETH));
        // Eye enlarge, stretch and rotation, scaled down from the input values
        PGNativeMethod.makeupSetParamEyeEnlarge (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.BIG_EYES)*0.6f);
        // Example: an ALMOND_EYE input of 1.0 is sent as 0.6, and a CAT_EYES input of 1.0 as 0.3.
        // This eye-enlarge call also overrides the 0.0 set once by onlyInitOnceMaterial.
        PGNativeMethod.makeupSetParamEyeStretchUD (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.ALMOND_EYE)*0.6f);
        PGNativeMethod.makeupSetParamEyeRotate (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.CAT_EYES)*0.3f);
        PGNativeMethod.makeupSetParamEyeBrighten (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.BRIGHTEN_EYES));
        //adjust face contour
        inValue = convert(beautyData.getHeavyMakeupParam(BeautyItemEnum.ADJUST_FACE));
        // Face contour is a heavy, cached item handled among the light calls. It uses the same
        // bounds check as the items above.
        if (PGMakeupSdk.highlightsShadowValues != null && PGMakeupSdk.highlightsShadowValues.length - 1>= inValue.index) this.setAdjustFace(inValue, PGMakeupSdk.highlightsShadowValues[inValue.index], forceSetParam);
        PGNativeMethod.makeupSetParamFaceSmall (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.SMALL_FACE));
        PGNativeMethod.makeupSetParamFaceThin (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.THIN_FACE));
        PGNativeMethod.makeupSetParamFaceVShape (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.WHITTLE_FACE));
        PGNativeMethod.makeupSetParamChinStretch (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.JAW));
        PGNativeMethod.makeupSetParamHeadStretch (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.FOREHEAD));
        PGNativeMethod.makeupSetParamNoseThin (this.makeupRenderPoint, beautyData.getLightMakeupParam(BeautyItemEnum.NOSE));
        // The mouth value is sent negated, so an input of 0.4 reaches the native side as -0.4.
        PGNativeMethod.makeupSetParamMouthStretch (this.makeupRenderPoint, -beautyData.getLightMakeupParam(BeautyItemEnum.MOUTH));
    }

    /**
     * @param fps face points
     * @param count face count
     * @return true if effective
     */
    public boolean makeup(float [] fps, int count, MAKEUP_RENDER_MODE mode) {
        boolean rc = false;
        // Real points are sent only when the array is non-null and count is non-zero. count is not
        // otherwise checked against the array length.
        if (fps != null && count != 0) {
            if (!PGNativeMethod.makeupSetFacePoints(this.makeupRenderPoint, fps)) {
                Logger.instance.warn("Makeup set face points failed!");
            }
        } else {
            if (!PGNativeMethod.makeupSetFacePoints(this.makeupRenderPoint, PGMakeupSdk.zeroFace)) {
                Logger.instance.warn("Makeup set empty face points failed!");
            }
        }
        // Any mode other than STREAM, which here means PHOTO, renders to a texture. The result is
        // the native call's return; a failure to set face points is only logged and does not
        // change it.
        if(mode == MAKEUP_RENDER_MODE.STREAM) {
            rc = PGNativeMethod.makeupStreamMake (this.makeupRenderPoint);
        }else {
            rc = PGNativeMethod.makeupPhotoMakeTexture (this.makeupRenderPoint);
        }
        return rc;
    }

    public static enum MAKEUP_RENDER_MODE {
        STREAM,
        PHOTO
    }
    /**
     * @param path material path; paths not starting with "assets" are resolved against the built-in makeup folder
     */
    protected Bitmap getBitmap(String path) {
        // Only a literal "assets" prefix is kept as is; any other scheme is still prefixed.
        if (!path.startsWith("assets")) {
            path = "assets://builtin_data/makeup/" + path;
        }
        return ImageLoader.getInstance().load(path);
    }
    /**
     * Contrast and saturation (below) are passed straight through without caching, so each call
     * reaches the native side. The Integer is unboxed, so null throws.
     */
    public void setContrastRatio(Integer contrastValue) {
        PGNativeMethod.makeupSetParamContrast (this.makeupRenderPoint, contrastValue);
    }

    public void setSaturabilityValue(Integer saturabilityValue) {
        PGNativeMethod.makeupSetParamSaturation (this.makeupRenderPoint, saturabilityValue);
    }
    public void makeupRenderSetSkinStrength (float skinRate) {
        Log.d("PGMakeupSdk", "skinRate:" + skinRate);
        PGNativeMethod.makeupSetParamSkinStrength (this.makeupRenderPoint, skinRate);
    }

    /**
     * A null extra resets both whitening and smoothing to 0, so passing null turns them off.
     */
    public void setSkinExtra(SkinParamExtra extraValue) {
        if (extraValue != null) {
            // Set the whitening degree, scaled by 100
            boolean isOK = PGNativeMethod.makeupSetParamSkinWhiteLevel (this.makeupRenderPoint, extraValue.getWhiteLevel()*100f);
            if (!isOK) {
                Logger.instance.warn("Makeup set skin param white level failed!");
            }
            isOK = PGNativeMethod.makeupSetParamSkinSmoothLevel (this.makeupRenderPoint, extraValue.getSmooth()*100f);
            if (!isOK) {
                Logger.instance.warn("Makeup set skin param smooth level failed!");
            }
        } else {
            // Reset the whitening degree to 0
            boolean isOK = PGNativeMethod.makeupSetParamSkinWhiteLevel (this.makeupRenderPoint, 0.0f);
            if (!isOK) {
                Logger.instance.warn("Makeup set empty skin param white level failed!");
            }
            isOK = PGNativeMethod.makeupSetParamSkinSmoothLevel (this.makeupRenderPoint, 0.0f);
            if (!isOK) {
                Logger.instance.warn("Makeup set empty skin smooth level failed!");
            }
        }
    }
    /**
     * On devices with hardwareLevel 2 or below, the requested value is replaced by 1, but the
     * failure log still reports the requested value.
     */
    public void setSkinType(int value) {
        if (hardwareLevel <= 2) {
            // low level use SkinType 1
            if (!PGNativeMethod.makeupSetParamSkinType (this.makeupRenderPoint, 1)) {
                Logger.instance.warn("Makeup set skin type:" + value + " failed!");
            }
        } else {
            if (!PGNativeMethod.makeupSetParamSkinType (this.makeupRenderPoint, value)) {
                Logger.instance.warn("Makeup set skin type:" + value + " failed!");
            }
        }
    }

}
