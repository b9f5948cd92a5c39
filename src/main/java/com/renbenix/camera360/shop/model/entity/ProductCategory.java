/*
 * Serializable shop category: id, display text, icon, ordering index, product count, a default
 * flag and its products.
 */
package com.renbenix.camera360.shop.model.entity;

import java.io.Serializable;
import java.util.List;

public class ProductCategory implements Serializable {

    public String categoryId;
    public String name;
    public String description;
    public String icon;
    public int index;
    public int productCount;

    public boolean isDefault;

    public List<Product> products;
    
}
