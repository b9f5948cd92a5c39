package com.renbenix.camera360.cart;

/**
 * One size in the ShopCart component's cart, as its JSON gives it: the product, its price (cents,
 * as text), how many copies and the pixel size to cut the photo to. savePath is set when the
 * photo has been exported in that size.
 */
public class CutInfo {
    public String productId;
    public String name;
    public String price;
    public int count;
    public String description;
    public int width;
    public int height;
    public String savePath;
}
