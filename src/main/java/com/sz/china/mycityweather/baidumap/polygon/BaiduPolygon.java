/*
 * Draws one filled polygon on a Baidu map from GPS coordinates. setGpsPoint converts each point
 * with LocationUtil.gpsToBaiPoint into baiduPoints and calls addToMap, which first removes this
 * instance's earlier overlay, so each instance has at most one polygon on the map. PolygonConfig
 * supplies the fill, edge and z-order.
 */
package com.sz.china.mycityweather.baidumap.polygon;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.PolygonConfig;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduPolygon {

    protected BaiduMapView mapView;

    protected List<LatLng> baiduPoints = new ArrayList<LatLng>();

    protected PolygonConfig config;

    /**
     * Overlay the map returned when the polygon was added; null whenever nothing is drawn.
     */
    protected Overlay baiduOverlay;

    public BaiduPolygon(BaiduMapView mapView, PolygonConfig config) {
        this.mapView = mapView;
        this.config = config;
    }

    private PolygonOptions generatePolygonOptions() {
        PolygonOptions options = new PolygonOptions().
                fillColor(config.fillColor).
                points(baiduPoints).
                stroke(new Stroke(config.edgeWidth, config.edgeColor)).
                zIndex(config.zIndex);
        return options;
    }

    public synchronized void addToMap() {
        removeFromMap();
        // This check runs after the removal, so a missing map view or an empty point list leaves
        // the map with no polygon rather than the old one.
        if (mapView == null || mapView.getMapView() == null
                || baiduPoints.isEmpty()) {
            return;
        }
        BaiduMap map = mapView.getMapView().getMap();
        baiduOverlay = map.addOverlay(generatePolygonOptions());
    }

    public synchronized void removeFromMap() {
        if (baiduOverlay != null) {
            try {
                baiduOverlay.remove();
            } catch (Exception e) {
                LogUtil.e(getClass(), e.toString());
            }
            // Cleared even when remove threw, so a failing overlay is not removed again on the
            // next call.
            baiduOverlay = null;
        }
    }

    public void setGpsPoint(List<LatLng> gpsPoint) {
        // Old points are dropped first, so a null or empty list ends with no polygon shown.
        baiduPoints.clear();
        if (gpsPoint != null && !gpsPoint.isEmpty()) {
            for (LatLng point : gpsPoint) {
                baiduPoints.add(LocationUtil.gpsToBaiPoint(point));
            }
            addToMap();
        } else {
            removeFromMap();
        }
    }
}
