/*
 * Shop description with type, language, version and categories; clone is shallow, so the copy
 * shares the same categories list with the original.
 */
package com.renbenix.camera360.shop.model.entity;

import java.util.List;

public class ShopType implements Cloneable {

    public String type;

    public String name;

    public String description;

    public String icon;

    public String language;

    public int version;

    public List<ProductCategory> categories;

    @Override
    public Object clone() {
        ShopType o = null;
        try {
            o = (ShopType) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
