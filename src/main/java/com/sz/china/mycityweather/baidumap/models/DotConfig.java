/*
 * Holds the color, radius and layer order for a dot drawn on the map.
 */
package com.sz.china.mycityweather.baidumap.models;

public class DotConfig {
    public int color;
    public int radius;
    public int zIndex = 20;

    public DotConfig(int color, int radius, int zIndex) {
        this.color = color;
        this.radius = radius;
        this.zIndex = zIndex;
    }
}
