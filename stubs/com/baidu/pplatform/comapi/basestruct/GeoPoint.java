// Stand-in for the Baidu map SDK (not served by any registry): a point in micro-degrees.
package com.baidu.pplatform.comapi.basestruct;

public class GeoPoint {
    public final int latitudeE6, longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
