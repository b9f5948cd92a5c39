/*
 * Creates one shared camera-mode shop model over the application context on first request. Later
 * calls return that same instance.
 */
package com.renbenix.camera360.shop.model;

import com.renbenix.camera360.PgCameraApplication;

/**
 * The shop of camera modes.
 */
public class CameraShopModel extends BaseShopModel {
    private static CameraShopModel sInstance;

    private CameraShopModel() {
        super(PgCameraApplication.getAppContext(), SHOP_TYPE.CAMERA);
    }

    /**
     * Synchronized so that two threads cannot both construct a model.
     */
    public static synchronized CameraShopModel getInstance() {
        if (sInstance == null) {
            sInstance = new CameraShopModel();
        }
        return sInstance;
    }
}
