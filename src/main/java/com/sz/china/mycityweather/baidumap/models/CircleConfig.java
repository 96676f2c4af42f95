/*
 * Holds how a map circle is drawn: fill and stroke colors, stroke width, radius and layer order.
 * The shorter constructor keeps the default layer of 20.
 */
package com.sz.china.mycityweather.baidumap.models;

public class CircleConfig {
    public int zIndex = 20;//层级
    public int fillColor;
    public int strokeColor;
    public int stroke;
    public int radius;

    public CircleConfig(int fillColor, int strokeColor, int stroke, int radius, int zIndex) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.stroke = stroke;
        this.radius = radius;
        this.zIndex = zIndex;
    }

    public CircleConfig(int fillColor, int strokeColor, int stroke, int radius) {
        this(fillColor, strokeColor, stroke, radius, 20);
    }
}
