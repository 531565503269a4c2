// Stand-in for the Baidu location SDK (not served by any registry): each start() posts ONE fix on the main looper (no repeat every
// scanSpan); by default a good fix at Guangzhou 越秀 (GPS type with openGps, else network).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        final BDLocation location = new BDLocation();
        location.setLocType(option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setLatitude(23.117055306224895);
        location.setLongitude(113.2759952545166);
        final List<BDLocationListener> targets = new ArrayList<>(listeners);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : targets) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    /** Drops fixes not yet delivered. */
    public void stop() {
        main.removeCallbacksAndMessages(null);
    }
}
