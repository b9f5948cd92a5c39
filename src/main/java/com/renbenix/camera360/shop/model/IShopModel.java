package com.renbenix.camera360.shop.model;

/**
 * A shop of products (effects, cameras) that the app keeps locally.
 */
public interface IShopModel {

    /**
     * Chooses which shop the ShopDataManager of a BaseShopModel holds.
     */
    enum SHOP_TYPE {
        EFFECT, CAMERA
    }

    /** Told when an operation on a shop has finished. */
    interface IShopOperationCallback {
    }
}
