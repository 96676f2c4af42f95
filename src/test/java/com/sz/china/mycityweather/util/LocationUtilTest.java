package com.sz.china.mycityweather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

/** The maps place GPS positions through gpsToBaiPoint and read the map back through baiduToGpsPoint. */
public class LocationUtilTest {

    @Test
    public void gpsToBaiduAndBack() {
        LatLng gps = new LatLng(22.5431, 114.0579);
        LatLng bd = LocationUtil.gpsToBaiPoint(gps);
        // Baidu coordinates in Shenzhen lie several hundred metres off the GPS ones
        float offset = LocationUtil.getDistanceData(gps, bd);
        assertTrue(offset > 300 && offset < 1500);
        LatLng back = LocationUtil.baiduToGpsPoint(bd);
        assertEquals(0, LocationUtil.getDistanceData(gps, back), 0.5);
        // one degree of latitude is about 111 km
        assertEquals(111195, LocationUtil.getDistanceData(new LatLng(22, 114), new LatLng(23, 114)), 300);
    }
}
