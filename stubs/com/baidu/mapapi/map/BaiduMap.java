// Stand-in for the Baidu map SDK (not served by any registry): the state of a MapView. animateMapStatus changes the status at once
// and posts on the main looper onMapStatusChangeStart(old status), then after the duration onMapStatusChange and
// onMapStatusChangeFinish(new status); work the Start callback posts (e.g. a reverse geocode) therefore runs before Finish.
// A newer animation supersedes an older one still running: the older one gets no Finish.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    /** Starts, as Baidu's map does, over Tiananmen at zoom 12. */
    MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;
    private int animations;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** No location data is ever given to the map, so there is no own-location dot to configure. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, 300);
    }

    public void animateMapStatus(MapStatusUpdate update, final int durationMs) {
        final MapStatus from = status, to = update.apply(status);
        final int animation = ++animations;
        status = to;
        view.invalidate();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(from);
                }
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null && animation == animations) {
                            statusListener.onMapStatusChange(to);
                            statusListener.onMapStatusChangeFinish(to);
                        }
                    }
                }, durationMs);
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void click(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }
}
