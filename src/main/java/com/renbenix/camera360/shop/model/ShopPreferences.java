/*
 * Wraps a private SharedPreferences file for the shop and reads per-product values whose keys are
 * built from an enum constant name plus a product id.
 */
package com.renbenix.camera360.shop.model;

import android.content.Context;
import android.content.SharedPreferences;

public class ShopPreferences {

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private static final String PREFERENCES_KEY = "CAMERA360_SHOP";

    public ShopPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // One editor is opened up front and kept for the object's lifetime.
        mEditor = mPreferences.edit();
    }

    public int getShownVersionInShopOfProduct(String guid) {
        // Example: guid "abc" reads key SHOWN_VERSION_IN_SHOP_OF_PRODUCT_abc; -1 comes back when
        // no value is stored.
        return mPreferences.getInt(SHOP_KEY.SHOWN_VERSION_IN_SHOP_OF_PRODUCT_.name() + guid, -1);
    }

    /**
     * Constant names are used as preference keys through name().
     */
    private enum SHOP_KEY{
        ACTIVE_INDEX,
        LAST_SUCCESS_DOWNLOAD_TIME,
        LAST_SUCCESS_LOAD_TIME,
        SHOWN_VERSION_IN_SHOP_OF_PRODUCT_,
        SHOWN_VERSION_IN_SHOP_OF_CATEGORY_
    }
}
