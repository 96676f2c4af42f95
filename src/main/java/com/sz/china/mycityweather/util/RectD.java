package com.sz.china.mycityweather.util;

/**
 * A latitude/longitude box in double precision: left/right are longitudes, top/bottom latitudes
 * (top is the northern edge).
 */
public class RectD {
    public double left;
    public double top;
    public double right;
    public double bottom;

    public RectD(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
