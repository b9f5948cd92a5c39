/*
 * Holds ShopJson entries in a map keyed by string, created empty so callers can add entries at
 * once.
 */
package com.renbenix.camera360.shop.model.entity;

import java.util.HashMap;
import java.util.Map;

public class Shop {
    public Map<String, ShopJson> shopJsons;

    public Shop() {
        shopJsons = new HashMap<String, ShopJson>();
    }
}
