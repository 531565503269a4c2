// Stand-in for the Baidu map SDK (not served by any registry): a plain map surface with the overlays on it (no tiles). A tap calls
// onMapClick with the point under the finger, a drag moves the centre, and the zoom buttons change the zoom by one level.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomTo(map.status.zoom + 1));
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomTo(map.status.zoom - 1));
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Metres per pixel: 1 at zoom 18, doubling for each level out. */
    private double scale() {
        return Math.pow(2, 18 - map.status.zoom);
    }

    PointF toScreen(LatLng p) {
        LatLng c = map.status.target;
        double m = 111320 / scale();
        return new PointF((float) (getWidth() / 2.0 + (p.longitude - c.longitude) * m * Math.cos(Math.toRadians(c.latitude))),
                (float) (getHeight() / 2.0 - (p.latitude - c.latitude) * m));
    }

    LatLng toLatLng(float x, float y) {
        LatLng c = map.status.target;
        double m = scale() / 111320;
        return new LatLng(c.latitude - (y - getHeight() / 2.0) * m,
                c.longitude + (x - getWidth() / 2.0) * m / Math.cos(Math.toRadians(c.latitude)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = e.getX() - downX, dy = e.getY() - downY;
            if (Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                map.click(toLatLng(e.getX(), e.getY()));
            } else {
                // The centre moves only once, when the finger lifts, by the whole drag distance;
                // Baidu's own map pans while the finger moves and zooms with a pinch, and this
                // stub has no pinch zoom.
                map.animateMapStatus(MapStatusUpdateFactory.newLatLng(toLatLng(getWidth() / 2f - dx, getHeight() / 2f - dy)), 0);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        List<Overlay> overlays = new ArrayList<>(map.overlays);
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        for (Overlay o : overlays) {
            o.draw(canvas, this);
        }
    }
}
