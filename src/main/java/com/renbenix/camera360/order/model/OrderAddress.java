/*
 * Holds a consignee's name, phone numbers and address parts, stored as JSON in the app's files
 * directory. create parses that file, and createFromCache parses a JSON string supplied by the
 * caller. Both fall back to an empty instance whose fields are empty strings, and save writes the
 * current fields back.
 */
package com.renbenix.camera360.order.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;
import com.renbenix.lib.util.Util;

import java.io.File;
import java.io.IOException;

public class OrderAddress {
    private static final String LOCAL_CONSIGNEE_PATH = "/consignee.json";
    
    private static final String TAG = OrderAddress.class.getSimpleName();
    public String name = "";
    public String mobile = "";
    public String telephone = "";
    public String country = "";

    public String province = "";

    public String city = "";

    public String area = "";

    public String address = "";

    public boolean isModify = false;

    /**
     * A missing or unreadable file gives empty content, which Gson parses to null, so a new empty
     * address is returned.
     */
    public static OrderAddress create(Context context) {
        OrderAddress consignee;
        String content = getOrderAddressinfo(context);
        Gson gson = new Gson();
        consignee = gson.fromJson(content, OrderAddress.class);
        if (consignee == null) {
            consignee = new OrderAddress();
        }
        return consignee;
    }

    /**
     * Applies the same null fallback as create, but to the given JSON string.
     */
    public static OrderAddress createFromCache(Activity act, String cacheAddressInfo) {
        OrderAddress consignee;
        Gson gson = new Gson();
        consignee = gson.fromJson(cacheAddressInfo, OrderAddress.class);
        if (consignee == null) {
            consignee = new OrderAddress();
        }
        return consignee;
    }

    /**
     * Returns the raw file text, or an empty string when the file does not exist or reading fails;
     * a read failure is logged.
     */
    public static String getOrderAddressinfo(Context context) {
        String content = "";
        String filePath = context.getFilesDir() + LOCAL_CONSIGNEE_PATH;
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                content = "";
            } else {
                content = FileUtils.getFileContent(file);
            }
        } catch (IOException e) {
            GLogger.e(TAG, e);
        }
        return content;
    }

    /**
     * The address counts as usable when any one of name, mobile, city or address is non-empty;
     * telephone, province and area are not checked.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(name) || !TextUtils.isEmpty(mobile) || !TextUtils.isEmpty(city)
                || !TextUtils.isEmpty(address);
    }

    /**
     * Unlike the other writers here, this one passes failures to the caller as exceptions;
     * isModify is saved together with the address fields.
     */
    public void save(Context context) throws Exception {
        Gson gson = new Gson();
        String consigneeStr = gson.toJson(this);
        String filePath = context.getFilesDir() + LOCAL_CONSIGNEE_PATH;
        FileUtils.writeFileContent(new File(filePath), consigneeStr);
    }

    /**
     * Util.isDirectControlCity decides whether the province is left out. Otherwise the parts are
     * joined with no separator, so province P, city C and area A give "PCA".
     */
    public String getDistrict() {
        if (Util.isDirectControlCity(city)) {
            return city + area;
        } else {
            return province + city + area;
        }
    }
}
