// Stand-in for the Baidu location SDK (not served by any registry): location options; only openGps changes the stand-in's answer.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Fixes are always given in bd09ll. */
    public void setCoorType(String coorType) {
    }

    /** The stand-in gives one fix per start(), never one every scanSpan. */
    public void setScanSpan(int scanSpan) {
    }
}
