/*
 * Stand-in for the Baidu map SDK's Overlay (not served by any registry): something added to a
 * BaiduMap, which keeps it until it is removed or the map is cleared. Nothing is drawn.
 */
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    private volatile boolean visible;
    private volatile int zIndex;

    Overlay(boolean visible, int zIndex) {
        this.visible = visible;
        this.zIndex = zIndex;
    }

    public void remove() {
        BaiduMap m = map;
        if (m != null) {
            m.removeOverlay(this);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }
}
