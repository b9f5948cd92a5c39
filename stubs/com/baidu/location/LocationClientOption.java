/*
 * Stand-in for the Baidu location SDK's request settings (com.baidu.location.LocationClientOption).
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps = false;
    boolean withAddress = false;
    int scanSpan = 0;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * "all" asks for the address with each fix.
     */
    public void setAddrType(String addrType) {
        withAddress = "all".equals(addrType);
    }

    /**
     * The coordinates are given as the system reports them, whatever system is asked for.
     */
    public void setCoorType(String coorType) {
    }

    /**
     * Milliseconds between fixes while started; below 1000 there is one fix per request.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Fixes always come from the system's latest position.
     */
    public void disableCache(boolean disable) {
    }
}
