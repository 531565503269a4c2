// Stand-in for the Baidu search SDK (not served by any registry): a helper, no SDK class; the small place table the geocoder
// and POI search answer from, with distances in metres.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CityTable {
    public static final Entry[] ENTRIES = {
            new Entry("广东省", "广州市", "越秀区", "中山五路", 23.117055306224895, 113.2759952545166),
            new Entry("广东省", "广州市", "天河区", "天河路", 23.137466, 113.329648),
            new Entry("广东省", "深圳市", "福田区", "深南中路", 22.545616, 114.105677),
            new Entry("广东省", "深圳市", "南山区", "深南大道", 22.540503, 113.934528),
            new Entry("北京市", "北京市", "东城区", "东长安街", 39.914935, 116.403119),
            new Entry("上海市", "上海市", "黄浦区", "南京东路", 31.240018, 121.490317),
            new Entry("浙江省", "杭州市", "西湖区", "北山街", 30.259244, 120.150826),
    };

    public static class Entry {
        public final String province, city, district, street;
        public final LatLng center;

        Entry(String province, String city, String district, String street, double lat, double lng) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.center = new LatLng(lat, lng);
        }
    }

    public static double distance(LatLng a, LatLng b) {
        double dy = (a.latitude - b.latitude) * 111320;
        double dx = (a.longitude - b.longitude) * 111320 * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        return Math.hypot(dx, dy);
    }

    /** The point metres away from p in the direction angle (radians, 0 = east). */
    public static LatLng offset(LatLng p, double metres, double angle) {
        return new LatLng(p.latitude + metres * Math.sin(angle) / 111320,
                p.longitude + metres * Math.cos(angle) / (111320 * Math.cos(Math.toRadians(p.latitude))));
    }

    public static Entry nearest(LatLng p) {
        Entry best = ENTRIES[0];
        for (Entry e : ENTRIES) {
            if (distance(p, e.center) < distance(p, best.center)) {
                best = e;
            }
        }
        return best;
    }

    /** Entries of the named city ("广州" or "广州市"); none for an empty or unknown name. */
    public static List<Entry> inCity(String name) {
        List<Entry> found = new ArrayList<>();
        for (Entry e : ENTRIES) {
            if (name != null && !name.isEmpty() && (e.city.startsWith(name) || name.startsWith(e.city.replace("市", "")))) {
                found.add(e);
            }
        }
        return found;
    }

    public static PoiInfo poi(String name, String address, String city, LatLng location) {
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.address = address;
        poi.city = city;
        poi.location = location;
        return poi;
    }
}
