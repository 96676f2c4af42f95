/*
 * Stand-in for the Baidu map SDK's PoiSortType (not served by any registry): the order of a
 * nearby search's places.
 */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    /** Places whose name holds the keyword first, then the others; each group nearest first. */
    comprehensive,
    distance_from_near_to_far
}
