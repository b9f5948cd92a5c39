/*
 * Collects the settings for one photo-processing pass: texture, GPU command and its parameters,
 * rotation, crop rect, mirroring, target size, effect key and params, and skin parameters. Effect
 * parameters live in paramsMap under the joined string path + key, so getParamsBean, setParams and
 * clearParams must be given the same path and key pair. GPU parameters are kept apart in
 * gpuParamsMap and are joined onto the command only when getGpuCmd is called. clone copies both
 * maps, so adding or removing entries in a clone leaves the original alone, but the ParamsBean
 * objects and other references stay shared.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

import android.util.Log;

import com.renbenix.camera360.effect.model.entity.Texture;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import us.renbenix.androidsdk.PGRect;

/**
 * 图片处理的Bean
 */

public class MakePhotoBean implements Cloneable {
    /**
     * Sentinel meaning no texture index has been assigned.
     */
    private static final int NO_TEXTURE_INDEX = -1;

    // 纹理Texture
    private Texture texture;

    private int textureIndex = NO_TEXTURE_INDEX;

    // GPU命令
    private String gpuCmd;

    // GPU参数命令
    private Map<String, ParamsBean> paramsMap = new Hashtable<>();
    /**
     * Like paramsMap, a Hashtable, which rejects null keys and values, so setGpuParams with either
     * one null throws NullPointerException.
     */
    private Map<String, String> gpuParamsMap = new Hashtable<>();

    // 工作步骤 上传编辑
    private UploadEditStep uploadEditStep;

    // 旋转
    private int rotate;

    // 裁剪的坐标
    private PGRect pgRect;

    // X坐标镜像
    private boolean mirrorX;
    private boolean mirrorY;

    // 目标大小
    private int dstMaxWH;

    // 特效Key
    private String effectKey;

    // 特效参数
    private String params;

    // 磨皮参数
    private SkinParam skinParam = null;

    /**
     * 清空所有参数
     */
    public void clearAllParams() {
        // Removes only effect parameters; gpuParamsMap and the GPU command are kept.
        paramsMap.clear();
    }

    /**
     * 清除指定的gpu参数
     */
    public void clearGpuParams(String key) {
        gpuParamsMap.remove(key);
    }

    /**
     * 清空参数
     */
    public void clearParams(String path, String key) {
        // The key must match the path + key join used by setParams; for example, path "a/" and key
        // "b" removes the entry "a/b".
        paramsMap.remove(path + key);
    }

    @Override
    public MakePhotoBean clone() throws CloneNotSupportedException {
        MakePhotoBean clone = (MakePhotoBean) super.clone();
        // Copies each Hashtable so that entries added or removed in the clone do not affect the
        // original; the casts rely on the field initialisers having made both maps Hashtables.
        clone.paramsMap = (Hashtable<String, ParamsBean>) ((Hashtable<String, ParamsBean>) paramsMap).clone();
        clone.gpuParamsMap = (Hashtable<String, String>) ((Hashtable<String, String>) gpuParamsMap).clone();
        return clone;
    }

    public int getDstMaxWH() {
        return dstMaxWH;
    }

    public String getEffectKey() {
        return effectKey;
    }

    public String getGpuCmd() {
        // With no base command there is nothing to append to, so null is returned even if
        // gpuParamsMap has entries.
        if (gpuCmd == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(gpuCmd);
        Set<String> keys = gpuParamsMap.keySet();
        // Each entry appends "|key=value"; for example, command "cmd" with {k=1} yields "cmd|k=1".
        // Hashtable iteration order is unspecified, so with several entries their order may vary
        // between calls.
        for (String key : keys) {
            String value = gpuParamsMap.get(key);
            sb.append("|").append(key).append("=").append(value);
        }
        return sb.toString();
    }

    public String getGpuCmdWithoutValue() {
        // Returns the command exactly as it was set, without the suffixes that getGpuCmd appends.
        return gpuCmd;
    }

    public Map<String, String> getGpuParamsMap() {
        // Returns the live map, so changes made by the caller alter this bean's GPU parameters.
        return gpuParamsMap;
    }

    public boolean getMirrorX() {
        return mirrorX;
    }

    public boolean getMirrorY() {
        return mirrorY;
    }

    public PGRect getPGRect() {
        return pgRect;
    }

    public String getParams() {
        return params;
    }

    public ParamsBean getParamsBean(String path, String key) {
        return paramsMap.get(path + key);
    }

    public Map<String, ParamsBean> getParamsMap() {
        // Returns the live map; its keys are the path + key joins.
        return paramsMap;
    }

    public int getRotate() {
        return rotate;
    }

    public SkinParam getSkinParam() {
        return skinParam;
    }

    public Texture getTexture() {
        return texture;
    }

    public UploadEditStep getUploadEditStep() {
        return uploadEditStep;
    }

    public boolean hasTexture() {
        // Delegates the check to Texture.isLegal rather than only testing for null.
        return Texture.isLegal(texture);
    }

    public void setDstMaxWH(int dstMaxWH) {
        this.dstMaxWH = dstMaxWH;
    }

    public void setEffectKey(String effectKey) {
        this.effectKey = effectKey;
    }

    public void setGpuCmd(String gpuCmd) {
        this.gpuCmd = gpuCmd;
    }

    public void setGpuParams(String key, String value) {
        this.gpuParamsMap.put(key, value);
    }

    public void setMirrorX(boolean mirrorX) {
        this.mirrorX = mirrorX;
    }

    public void setMirrorY(boolean mirrorY) {
        this.mirrorY = mirrorY;
    }

    public void setPGRect(PGRect pgRect) {
        this.pgRect = pgRect;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setParams(String path, String key, ParamsBean value) {
        // Stores the caller's bean as given, replacing any entry under path + key; its effectKey
        // and key are not set here.
        paramsMap.put(path + key, value);
    }

    public void setParams(String path, String key, String value) {
        // Reuses the bean already stored under path + key and changes only its value; otherwise it
        // creates one with effectKey = path and key = key. Because clones share ParamsBean
        // objects, updating an existing entry is also seen by a clone.
        ParamsBean paramsBean = paramsMap.get(path + key);
        if (paramsBean == null) {
            paramsBean = new ParamsBean();
            paramsBean.setEffectKey(path);
            paramsBean.setKey(key);
            paramsMap.put(path + key, paramsBean);
        }
        paramsBean.setValue(value);
        Log.d("MakePhotoBean", "setParams:" + paramsBean);
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setSkinParams(SkinParam skinParam) {
        this.skinParam = skinParam;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void setUploadEditStep(UploadEditStep uploadEditStep) {
        this.uploadEditStep = uploadEditStep;
    }

    @Override
    public String toString() {
        return "MakePhotoBean{" +
                "textureIndex=" + textureIndex +
                ", gpuCmd='" + gpuCmd + '\'' +
                ", paramsMap=" + paramsMap +
                ", gpuParamsMap=" + gpuParamsMap +
                ", rotate=" + rotate +
                ", pgRect=" + pgRect +
                ", mirrorX=" + mirrorX +
                ", mirrorY=" + mirrorY +
                ", dstMaxWH=" + dstMaxWH +
                ", effectKey='" + effectKey + '\'' +
                ", params='" + params + '\'' +
                ", uploadEditStep=" + uploadEditStep +
                ", texture=" + texture +
                ", skinBuffing=" + skinParam +
                '}';
    }
}
