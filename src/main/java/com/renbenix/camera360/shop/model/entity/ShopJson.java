/*
 * Parsed shop reply; isValid accepts null safely and passes only status 200 with data holding at
 * least one category.
 */
package com.renbenix.camera360.shop.model.entity;

public class ShopJson {

    public int status;

    public String message;

    public ShopType data;

    public static boolean isValid(ShopJson json) {
        return json != null && json.status == 200
                && json.data != null && json.data.categories != null
                && json.data.categories.size() > 0;
    }
}
