/*
 * Stand-in for the Baidu map SDK's UiSettings (not served by any registry): which gestures the map
 * takes. The stand-in map pans by drag and has no rotation.
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
