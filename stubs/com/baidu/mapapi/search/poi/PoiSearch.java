// Stand-in for the Baidu search SDK (not served by any registry): POIs made from the keyword and CityTable; an empty keyword
// finds nothing (RESULT_NOT_FOUND). The option is read at call time (callers reuse it) and the result posted on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.CityTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Five POIs "<street><n>号<keyword>" spread around the point, all within the radius. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = null;
        if (!TextUtils.isEmpty(option.keyword)) {
            found = new ArrayList<>();
            CityTable.Entry e = CityTable.nearest(option.location);
            for (int i = 0; i < 5; i++) {
                found.add(CityTable.poi(e.street + (i + 1) + "号" + option.keyword, e.district + e.street + (i + 1) + "号",
                        e.city, CityTable.offset(option.location, option.radius * (i + 1) / 6.0, i * 2 * Math.PI / 5)));
            }
        }
        post(new PoiResult(found));
        return true;
    }

    /** One POI "<keyword>(<street>店)" per table entry of the city, or of every city when the city is not in the table. */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = null;
        if (!TextUtils.isEmpty(option.keyword)) {
            found = new ArrayList<>();
            List<CityTable.Entry> entries = CityTable.inCity(option.city);
            for (CityTable.Entry e : entries.isEmpty() ? Arrays.asList(CityTable.ENTRIES) : entries) {
                found.add(CityTable.poi(option.keyword + "(" + e.street + "店)", e.city + e.district + e.street, e.city,
                        CityTable.offset(e.center, 200, 0)));
            }
        }
        post(new PoiResult(found));
        return true;
    }

    private void post(final PoiResult result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
