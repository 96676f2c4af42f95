/*
 * Stand-in for the Baidu map SDK's DotOptions (not served by any registry): a dot to add.
 * Nothing is drawn, so only the centre (which must be set) and z-index are kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class DotOptions extends OverlayOptions {
    private LatLng center;
    private int zIndex;

    public DotOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public DotOptions radius(int radius) {
        return this;
    }

    public DotOptions color(int color) {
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
        return new Overlay(true, zIndex);
    }
}
