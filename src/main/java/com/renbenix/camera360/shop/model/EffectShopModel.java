/*
 * Creates one shared effect-package shop model over the application context on first request.
 * Later calls return that same instance.
 */
package com.renbenix.camera360.shop.model;

import com.renbenix.camera360.PgCameraApplication;

/**
 * The shop of effect packages.
 */
public class EffectShopModel extends BaseShopModel {
    private static EffectShopModel sInstance;

    private EffectShopModel() {
        super(PgCameraApplication.getAppContext(), SHOP_TYPE.EFFECT);
    }

    /**
     * Synchronized so that two threads cannot both construct a model.
     */
    public static synchronized EffectShopModel getInstance() {
        if (sInstance == null) {
            sInstance = new EffectShopModel();
        }
        return sInstance;
    }
}
