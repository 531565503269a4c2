// Stand-in for the Baidu map SDK (not served by any registry): something drawn on the map, higher zIndex on top.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    final int zIndex;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    abstract void draw(Canvas canvas, MapView view);
}
