/*
 * Stand-in for the Baidu map SDK's Dot (not served by any registry): a dot overlay that answers
 * what it was made with. Nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Dot extends Overlay {
    private final LatLng center;
    private final int radius;
    private final int color;

    Dot(LatLng center, int radius, int color, int zIndex) {
        super(true, zIndex);
        this.center = center;
        this.radius = radius;
        this.color = color;
    }

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }
}
