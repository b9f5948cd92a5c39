/*
 * Serves the IEffectModel queries and install operations with fixed results. Type and effect
 * lookups return new empty lists or null. The install, uninstall and update calls report true
 * without doing any work, and init and destroy do nothing. No state is kept, so the methods can be
 * called in any order.
 */
package com.renbenix.camera360.effect.model;

import android.content.Context;

import com.renbenix.camera360.base.BaseModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.effect.model.entity.EffectType;
import com.renbenix.camera360.shop.model.entity.EffectPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * EffectModel 用于管理用户图像处理模块的信息.
 */
public class EffectModel implements IEffectModel {

    private EffectModel() {
    }

    /**
     * Each call builds a fresh EffectModel and no instance is cached, so two calls never return
     * the same object.
     */
    public static synchronized EffectModel getInstance() {
        return new EffectModel();
    }

    protected synchronized void init(Context context) {
    }

    public synchronized void destroy() {

    }

    @Override
    public List<EffectType> getEffectTypes(EffectTypeUsage usage) {
        return new ArrayList<EffectType>();
    }

    @Override
    public List<Effect> getEffects(EffectType effectType) {
        return new ArrayList<Effect>();
    }

    @Override
    public EffectType getEffectTypeByKey(String key) {
        return null;
    }

    @Override
    public List<Effect> getEffectsByTypeKey(String typeKey) {
        return new ArrayList<Effect>();
    }

    /**
     * Unlike getEffectsByTypeKey, which returns an empty list, this returns null, so callers must
     * check for null before iterating.
     */
    @Override
    public List<Effect> getEffectsByPackKey(String guid) {
        return null;
    }

    @Override
    public EffectType getEffectTypeByEffectKey(String effectKey) {
        return null;
    }

    @Override
    public Effect getEffectByKey(String key) {
        return null;
    }

    @Override
    public List<String> getPackKeyListInEffectType(EffectType type) {
        List<String> packKeyList = new ArrayList<String>();
        return packKeyList;
    }

    @Override
    public File getInstalledDir() {
        return null;
    }

    @Override
    public void clearEffectTypeNewFlag(String key) {
    }

    @Override
    public void clearEffectNewFlag(String key) {
    }

    /**
     * Reports success without reading the package or calling progressCallback; uninstall behaves
     * the same way.
     */
    @Override
    public boolean install(EffectPackage effectPackage, BaseModel.Callback progressCallback) {
        return true;
    }

    @Override
    public boolean uninstall(EffectPackage effectPackage, BaseModel.Callback progressCallback) {
        return true;
    }

    @Override
    public boolean updateFrontImage(String url, String signature) {
        return true;
    }

    @Override
    public boolean updateEffectTypeList(List<EffectType> reorderList, List<EffectType> uninstallList) {
        return true;
    }

    @Override
    public String getShaderDir() {
        return null;
    }


    /**
     * Both static parameter helpers return null for any input, so callers must handle a null
     * result.
     */
    public static String getEffectParamByOldParam(String effectParam) {
        return null;
    }

    public static String getEffectParam(String effectParam) {
        return null;
    }

}
