/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (not served by any registry): a change of map
 * status, made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    MapStatusUpdate() {
    }

    /** The status after this update, for a map of the given size in pixels. */
    abstract MapStatus apply(MapStatus current, int width, int height);
}
