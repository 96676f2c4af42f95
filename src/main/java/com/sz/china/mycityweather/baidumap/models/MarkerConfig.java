/*
 * Holds a marker's layer order and whether it can be dragged. The one-argument constructor takes
 * the layer from GlobalConstant.ZindexMarker.
 */
package com.sz.china.mycityweather.baidumap.models;

import com.sz.china.mycityweather.constant.GlobalConstant;

public class MarkerConfig {
    public int zIndex;//层级
    public boolean isCanDrag=false;

    public MarkerConfig(int zIndex, boolean isCanDrag) {
        this.zIndex = zIndex;
        this.isCanDrag = isCanDrag;
    }

    public MarkerConfig(boolean isCanDrag){
        this(GlobalConstant.ZindexMarker, isCanDrag);
    }
}
