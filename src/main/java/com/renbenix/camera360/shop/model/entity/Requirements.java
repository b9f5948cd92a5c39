/*
 * Version bounds a product needs, with defaults used when a value is not set, and a pregen
 * preference; toString renders the object as JSON with Gson.
 */
package com.renbenix.camera360.shop.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class Requirements implements Serializable{

    public int sdkMin = 501;
    /**
     * 2147483647 is Integer.MAX_VALUE, so both upper bounds default to no limit.
     */
    public int sdkMax = 2147483647;
    public int engineMin = 10;
    public int engineMax = 2147483647;
    public boolean preferPregen = false;

    @Override
    public String toString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
