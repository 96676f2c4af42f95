/*
 * Holds one fixed map coordinate, given as latitude then longitude.
 */
package com.sz.china.mycityweather.constant;

import com.baidu.mapapi.model.LatLng;

public class GeoPoints {
    public static final LatLng zhu_zi_lin = new LatLng(22.537571, 114.012036);
}
