/*
 * Stand-in for the Baidu map SDK's MapPoi (not served by any registry): a place label of the
 * base map. The stand-in map draws no labels, so it never reports one.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
