// Stand-in for the Baidu map SDK (not served by any registry): an image whose bottom centre sits on a point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        super(zIndex);
        this.position = position;
        this.icon = icon;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        PointF p = view.toScreen(position);
        canvas.drawBitmap(icon.bitmap, p.x - icon.bitmap.getWidth() / 2f, p.y - icon.bitmap.getHeight(), null);
    }
}
