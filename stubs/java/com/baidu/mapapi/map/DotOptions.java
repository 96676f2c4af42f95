/*
 * Stand-in for the Baidu map SDK's DotOptions (not served by any registry): centre, radius in
 * pixels and colour of a Dot to add.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class DotOptions extends OverlayOptions {
    private LatLng center;
    private int radius = 5;
    private int color = 0xFF000000;
    private int zIndex;

    public DotOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public DotOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public DotOptions color(int color) {
        this.color = color;
        return this;
    }

    public DotOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (center == null) {
            throw new IllegalStateException("when you add dot, you must set the center");
        }
        return new Dot(center, radius, color, zIndex);
    }
}
