/*
 * Keeps two Shop slots, an active one and a spare, along with a matching pair of path maps, and
 * picks a slot through a single index. getShopInfo reads a slot through getIndex, and both methods
 * are synchronized on the manager, so the index and the array are read under the same lock.
 */
package com.renbenix.camera360.shop.model;

import android.content.Context;

import com.android.volley.Response;
import com.renbenix.camera360.shop.model.entity.Shop;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ShopDataManager {

    private Shop[] mShops;
    /**
     * Index of the active slot; the spare slot is the other of 0 and 1.
     */
    private int mActiveIdx = 0;
    private Map<String, String>[] mJsonFilePath;

    public ShopDataManager(Context context, IShopModel.SHOP_TYPE shopType) {
        // Array slots start null, so getShopInfo returns null for a slot until a Shop is stored in
        // it.
        mShops = new Shop[2];
        // An array of a generic type cannot be created directly, so a raw HashMap array is made;
        // each element stays null until assigned.
        mJsonFilePath = new HashMap[2];
    }

    public void init() {

    }

    public void destroy() {

    }

    protected ShopPreferences getShopPreferences() {
        return null;
    }

    public void updateFrontImage(IShopModel.IShopOperationCallback callback, ExecutorService taskService) {

    }

    public synchronized boolean load(final boolean isActive) {
        return true;
    }

    public Set<String> getInstalledProductKeySet(){
        Set<String> set = new HashSet<String>();
        return set;
    }

    public void download(final String url,
                         boolean isActive,
                         Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener) {

    }

    public synchronized int getIndex(boolean getActive) {
        if (getActive) {
            return mActiveIdx;
        } else {
            // Example: with mActiveIdx 1, (1 + 1) % 2 = 0; the modulus keeps the spare index in
            // the two-slot range.
            return (mActiveIdx + 1) % 2;
        }
    }

    public synchronized Shop getShopInfo(boolean getActive) {
        return mShops[getIndex(getActive)];
    }

    public void buy(String productId) {

    }

}
