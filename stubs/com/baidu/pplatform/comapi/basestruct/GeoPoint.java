// Stand-in for the Baidu map SDK (not served by any registry): a point in micro-degrees.
package com.baidu.pplatform.comapi.basestruct;

public class GeoPoint {
    public GeoPoint(int latitudeE6, int longitudeE6) {
    }
}
