/*
 * A Location that also carries an address string; the copy constructor brings the address along
 * only when the source is itself a PGLocation.
 */
package com.renbenix.lib.location.data;

import android.location.Location;

/**
 * 定位结果: 系统Location加上反查得到的地址
 */
public class PGLocation extends Location {

    private String mAddress;

    public PGLocation(String provider) {
        super(provider);
    }

    public PGLocation(Location location) {
        super(location);
        if (location instanceof PGLocation) {
            mAddress = ((PGLocation) location).mAddress;
        }
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }
}
