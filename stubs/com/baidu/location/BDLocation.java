/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): a position and how it
 * was found (61 satellite, 161 network, 62/63/68 no fix).
 */
package com.baidu.location;

/**
 * Holds a fix whose five values are set only by the constructor, whereas the SDK's class has
 * setters.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final double mAltitude;
    private final String mAddrStr;

    public BDLocation(int locType, double latitude, double longitude, double altitude, String addrStr) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
        mAddrStr = addrStr;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
