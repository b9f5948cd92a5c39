/*
 * Plain data record for a camera mode, filled by key, name id and icon, or copied from a shop
 * Product; instances sort by install time, oldest first.
 */
package com.renbenix.camera360.camera.model.plugin.entity;

import com.renbenix.camera360.shop.model.entity.Product;

public class CameraMode implements Comparable<CameraMode>{
    public String name = "";
    public String description = "";
    public String requirements = "";
    public String key;
    public int icon;
    public int nameId;
    public int isNew;
    public int version;
    public int installation;
    public long installTime;
    public int idx;

    public CameraMode() {
    }

    public CameraMode(Product product) {
        this.key = product.guid;
        this.name = product.name;
        this.description = product.description;
        // Calls toString on the product's requirements, so that field must not be null here.
        this.requirements = product.requirements.toString();
        this.idx = product.index;
    }

    public CameraMode(String key, int nameId, int icon) {
        this.key = key;
        this.nameId = nameId;
        this.icon = icon;
    }

    @Override
    public int compareTo(CameraMode another) {
        // Reduces the long difference to -1, 0 or 1 rather than casting it to int, which could
        // truncate; e.g. install times 3 and 5 give -1.
        long offset =  this.installTime - another.installTime;
        return offset < 0 ? -1 : offset > 0 ? 1 : 0;
    }
}
