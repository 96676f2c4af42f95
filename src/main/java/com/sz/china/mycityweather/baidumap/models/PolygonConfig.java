/*
 * Holds a polygon's fill color, edge width, edge color and layer order. Note that the constructor
 * takes the fill color first.
 */
package com.sz.china.mycityweather.baidumap.models;

public class PolygonConfig {
    public int edgeWidth;
    public int edgeColor;
    public int fillColor;
    public int zIndex;

    public PolygonConfig(int fillColor, int edgeWidth, int edgeColor, int zIndex) {
        this.fillColor = fillColor;
        this.edgeWidth = edgeWidth;
        this.edgeColor = edgeColor;
        this.zIndex = zIndex;
    }
}
