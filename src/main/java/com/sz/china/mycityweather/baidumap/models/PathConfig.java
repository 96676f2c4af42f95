/*
 * Holds a line's width, color and layer order for drawing a path on the map.
 */
package com.sz.china.mycityweather.baidumap.models;

import com.sz.china.mycityweather.constant.GlobalConstant;

public class PathConfig {
    public int lineWidth;
    public int lineColor;
    public int zIndex = GlobalConstant.ZindexLine;//层级

    /**
     * @param lineWidth px
     * @param lineColor
     */
    public PathConfig(int lineWidth, int lineColor, int zIndex) {
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
        this.zIndex = zIndex;
    }

    /**
     * Uses GlobalConstant.ZindexLine as the layer, the same value the field starts with.
     */
    public PathConfig(int lineWidth, int lineColor) {
        this(lineWidth, lineColor, GlobalConstant.ZindexLine);
    }
}
