package com.sz.china.mycityweather.baidumap.models;

public class MarkerConfig {
    public int zIndex;//层级
    public boolean isCanDrag=false;

    public MarkerConfig(int zIndex, boolean isCanDrag) {
        this.zIndex = zIndex;
        this.isCanDrag = isCanDrag;
    }

    /**
     * Short form uses layer 20. Callers may still reassign zIndex afterwards.
     */
    public MarkerConfig(boolean isCanDrag){
        this(20, isCanDrag);
    }
}
