/*
 * Places one text label on a Baidu map at a GPS position. setGpsPoint stores the point and text,
 * converts the point with LocationUtil.gpsToBaiPoint, and calls addToMap. addToMap removes this
 * instance's earlier label before adding a new one styled from TextConfig, and both add and remove
 * are synchronized on the instance around baiduOverlay.
 */
package com.sz.china.mycityweather.baidumap.text;

import android.text.TextUtils;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.TextConfig;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;

public class BaiduText {

    protected BaiduMapView mapView;

    public Overlay baiduOverlay;

    protected LatLng gpsPoint;

    /**
     * Converted position the label is actually drawn at; it keeps its old value when a null point
     * is set.
     */
    protected LatLng baiduPoint;

    public String text;

    protected TextConfig config;

    public BaiduText(BaiduMapView mapView, TextConfig config) {
        this.config = config;
        this.mapView = mapView;
    }

    private TextOptions generateTextOptions() {

        TextOptions options = new TextOptions().bgColor(config.bgColor)
                .fontColor(config.fontColor).fontSize(config.fontSize)
                .rotate(config.rotate)
                .align(config.xAlign, config.yAlign).zIndex(config.zIndex)
                .position(baiduPoint).text(text);
        return options;
    }

    public synchronized void addToMap() {
        removeFromMap();
        if (mapView == null || mapView.getMapView() == null
                || gpsPoint == null || TextUtils.isEmpty(text)) {
            return;
        }

        baiduOverlay = mapView.getMapView().getMap()
                .addOverlay(generateTextOptions());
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

    public void setGpsPoint(LatLng gpsPoint, String text) {
        this.gpsPoint = gpsPoint;
        this.text = text;
        if (gpsPoint != null) {
            this.baiduPoint = LocationUtil.gpsToBaiPoint(gpsPoint);
        }
        addToMap();
    }
}
