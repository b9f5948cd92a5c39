/*
 * Serializable, cloneable shop product record whose pregen and pregen2 string arrays are parsed on
 * demand into lookup maps keyed by (image index, effect index). getPregen builds both maps on
 * first use when either one is missing, then reads from the map chosen by its flag and returns an
 * empty string on any miss. The maps are transient, so a deserialized product starts without them
 * and rebuilds them on the next lookup.
 */
package com.renbenix.camera360.shop.model.entity;

import android.text.TextUtils;
import android.util.Pair;

import com.renbenix.lib.log.GLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Product implements Serializable, Cloneable {
    private static final String TAG = Product.class.getSimpleName();

    public String productId;
    public String guid;
    public String name;
    public String description;
    public String icon;
    public String detail;
    public String[] imageList;
    public String[] imageList2;
    public String[] pregen;
    public String[] pregen2;
    public int price;
    public int coin;

    public int purchaseType;
    public int promoteType;
    public int recommendType;
    public String categoryId;


    public int index;
    public int version;
    public String opTime;
    public String expireTime;
    public String downloadPath;
    public Requirements requirements;
    public int purchaseHistory;
    public int installation;
    public long installTime;
    public int installProgress;
    public int totalPrice;
    public int itemCount;

    /**
     * Built lazily from pregen; because it is transient, serialization skips it and it comes back
     * null.
     */
    private transient Map<Pair<Integer, Integer>, String> mPregenMap = null;
    private transient Map<Pair<Integer, Integer>, String> mPregenMap2 = null;

    @Override
    public Object clone() {
        // super.clone gives a shallow copy, so arrays, requirements and the pregen maps are shared
        // with the original; Product implements Cloneable, so the catch is not reached here.
        Product o = null;
        try {
            o = (Product) super.clone();
        } catch (CloneNotSupportedException e) {
           e.printStackTrace();
        }
        return o;
    }

    // Entries have the form "imgIdx-effectIdx::url"; an empty index counts as 0
    private void loadPregenMap(){
        // With pregen null the map stays null, which makes getPregen reload both maps on each
        // call.
        if (pregen == null) {
            GLogger.e(TAG, "Pregen object is null, exit load pregen map");
            return;
        }

        mPregenMap = new HashMap<Pair<Integer, Integer>, String>();
        for (String aPregen : pregen) {
            // split drops trailing empty parts, so "1-2::" yields one part and is skipped; a
            // second "::" gives three parts and is skipped too.
            String[] keyAndValue = aPregen.split("::");
            if (keyAndValue == null || keyAndValue.length != 2) {
                continue;
            }
            String key = keyAndValue[0];
            String value = keyAndValue[1];
            // Example: "3-7::u" stores (3,7) to "u"; "-7::u" splits into "" and "7" and stores
            // (0,7); "3-::u" loses its empty trailing part, leaving one part, so it is skipped.
            String[] keys = key.split("-");
            int imgId = 0;
            int effectId = 0;
            if (keys!=null && keys.length == 2) {
                if (TextUtils.isEmpty(keys[0])) {
                } else {
                    // A non-numeric index such as "a-1" throws NumberFormatException out of this
                    // method and out of getPregen.
                    imgId = Integer.valueOf(keys[0]);
                }
                if (TextUtils.isEmpty(keys[1])) {
                } else {
                    effectId = Integer.valueOf(keys[1]);
                }
                // A duplicate index pair keeps the url of the last entry.
                mPregenMap.put(new Pair<Integer, Integer>(imgId, effectId), value);
            }
        }
    }

    /**
     * Same format as pregen, but an empty index is not treated as 0: "-3::u" and other entries
     * with an empty or non-numeric index are skipped.
     */
    private void loadPregenMap2(){
        if (pregen2 == null) {
            GLogger.e(TAG, "Pregen object is null, exit load pregen map");
            return;
        }

        mPregenMap2 = new HashMap<Pair<Integer, Integer>, String>();
        for (String aPregen : pregen2) {
            String[] keyAndValue = aPregen.split("::");
            if (keyAndValue == null || keyAndValue.length != 2) {
                continue;
            }
            String key = keyAndValue[0];
            String value = keyAndValue[1];
            String[] keys = key.split("-");
            // A leading "-" as in "-3-4" splits into three parts and is skipped.
            if (keys!=null && keys.length == 2) {
                int imgId;
                int effectId;
                // Both indexes are parsed before anything is stored, so a bad effect index drops
                // the whole entry.
                try {
                    imgId = Integer.valueOf(keys[0]);
                    effectId = Integer.valueOf(keys[1]);
                } catch (NumberFormatException e) {
                    continue;
                }
                mPregenMap2.put(new Pair<Integer, Integer>(imgId, effectId), value);
            }
        }
    }

    /**
     * Both maps are rebuilt together, replacing any map that already existed.
     */
    private void loadPregenMaps(){
        loadPregenMap();
        loadPregenMap2();
    }

    public String getPregen(int imgId, int efId, int prefered){
        // If one array is null its map stays null, so this branch runs on every call and also
        // rebuilds the map that was present.
        if(mPregenMap == null || mPregenMap2 == null){
            loadPregenMaps();
        }

        Map<Pair<Integer, Integer>, String> pregenMap = null;
        // A value of 1 selects the pregen map and 2 the pregen2 map; any other value is logged and
        // yields an empty string.
        if (prefered == 1){
            pregenMap = mPregenMap;
        }
        else if (prefered == 2){
            pregenMap = mPregenMap2;
        }
        else{
            GLogger.e(TAG, "Param error: flag is " + prefered);
            return "";
        }

        // Example: with pregen {"1-2::a.jpg"}, getPregen(1, 2, 1) returns "a.jpg" and getPregen(2,
        // 1, 1) returns ""; Pair equality compares both members, so a fresh Pair works as the key.
        return pregenMap == null ? "" : pregenMap.get(new Pair<Integer, Integer>(imgId, efId)) == null ?
                "" : pregenMap.get(new Pair<Integer, Integer>(imgId, efId));
    }
}
