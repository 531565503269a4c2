// Stand-in for the Baidu search SDK (not served by any registry): the address of a point, from the nearest CityTable entry;
// the street number grows by one every 20 m from the entry's centre.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province, city, district, street, streetNumber;
    }

    private final AddressComponent detail = new AddressComponent();
    private final List<PoiInfo> poiList = new ArrayList<>();

    ReverseGeoCodeResult(LatLng p) {
        CityTable.Entry e = CityTable.nearest(p);
        int number = 1 + (int) (CityTable.distance(p, e.center) / 20) % 300;
        detail.province = e.province;
        detail.city = e.city;
        detail.district = e.district;
        detail.street = e.street;
        detail.streetNumber = number + "号";
        String[] kinds = {"广场", "大厦", "花园"};
        for (int i = 0; i < kinds.length; i++) {
            poiList.add(CityTable.poi(e.street + kinds[i], e.district + e.street + (number + 2 * i) + "号", e.city,
                    CityTable.offset(p, 60 * (i + 1), 2.1 * i)));
        }
        error = ERRORNO.NO_ERROR;
    }

    public String getAddress() {
        return detail.province + detail.city + detail.district + detail.street + detail.streetNumber;
    }

    public AddressComponent getAddressDetail() {
        return detail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
