// Stand-in for the Baidu search SDK (not served by any registry): geocoding from CityTable; results are posted on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityTable;

import java.util.List;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Always NO_ERROR: the address of the nearest place in the table. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** The centre of the city's entry whose district or street the address names (else its first entry); RESULT_NOT_FOUND for an unknown city. */
    public boolean geocode(GeoCodeOption option) {
        List<CityTable.Entry> entries = CityTable.inCity(option.city);
        CityTable.Entry found = entries.isEmpty() ? null : entries.get(0);
        for (CityTable.Entry e : entries) {
            if (option.address != null && (option.address.contains(e.district) || option.address.contains(e.street))) {
                found = e;
            }
        }
        final GeoCodeResult result = new GeoCodeResult(found == null ? null : found.center);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
