/*
 * Serializable passport product: id, names, icon, version and prices, plus lists of sized images
 * and key/value template entries.
 */
package com.renbenix.camera360.shop.model.entity;

import java.io.Serializable;
import java.util.List;

public class Passport implements Serializable{

    public String productId;
    public String name;
    public String nameTag;
    public String icon;
    public int version;
    public int price;
    public int nextPrice;
    public int purchaseType;
    public String savePath;
    public List<ImageList> imageList;
    public List<TemplateData> templateData;


    public static class ImageList implements Serializable{
        /**
         * width and height are package-private, unlike url.
         */
        int width;
        int height;
        public String url;
    }

    public static class TemplateData implements Serializable{
        /**
         * Constant key names for template entries.
         */
        public static final String KEY_FORMAT = "format";
        public static final String KEY_PASSPORT_WIDTH = "passportWidth";
        public static final String KEY_PASSPORT_HEIGHT = "passportHeight";
        public static final String KEY_SIZE = "size";
        public String key;
        public String value;
        public String name;
    }
}
