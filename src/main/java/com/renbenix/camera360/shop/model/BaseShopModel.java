package com.renbenix.camera360.shop.model;

import android.content.Context;
import android.text.TextUtils;

import com.renbenix.camera360.shop.model.entity.Product;
import com.renbenix.camera360.shop.model.entity.ProductCategory;
import com.renbenix.camera360.shop.model.entity.Shop;
import com.renbenix.camera360.shop.model.entity.ShopJson;

/**
 * A shop held by a ShopDataManager: finds its products by key and reloads it once a day.
 */
abstract class BaseShopModel implements IShopModel {
    private final ShopDataManager mDataManager;
    /**
     * -1 means never loaded. Day numbers are never negative, so the first call always tries a
     * load.
     */
    private long mLoadedDay = -1;

    BaseShopModel(Context context, SHOP_TYPE type) {
        mDataManager = new ShopDataManager(context, type);
        mDataManager.init();
    }

    /** The product of the active shop whose id or guid is key, or null. */
    public Product getProductByKey(String key) {
        Shop shop = mDataManager.getShopInfo(true);
        if (shop == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Returns the first match over all valid shop jsons. A later product with the same id or
        // guid is never reached.
        for (ShopJson json : shop.shopJsons.values()) {
            if (!ShopJson.isValid(json)) {
                continue;
            }
            for (ProductCategory category : json.data.categories) {
                if (category.products == null) {
                    continue;
                }
                for (Product product : category.products) {
                    if (key.equals(product.productId) || key.equals(product.guid)) {
                        return product;
                    }
                }
            }
        }
        return null;
    }

    /** Loads the shop data again when it was not loaded yet today. */
    public synchronized void updateEachDay() {
        // Whole days since the epoch in UTC, so the day turns at UTC midnight, not local midnight.
        long today = System.currentTimeMillis() / (24L * 60 * 60 * 1000);
        // The day is recorded only when the load succeeds, so a failed load is tried again on the
        // next call the same day.
        if (today != mLoadedDay && mDataManager.load(true)) {
            mLoadedDay = today;
        }
    }
}
