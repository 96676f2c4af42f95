/*
 * Bundles a clustering result with the map view and zoom level it was computed for, so a receiver
 * can draw the clusters on the right view.
 */
package com.sz.china.mycityweather.model.events;

import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.luncher.logical.cluster.Cluster;
import com.sz.china.mycityweather.model.MapPic;

import java.util.Set;

public class EventMapPicClusted {
    public BaiduMapView mapView;
    /**
     * Zoom level at which datas was clustered.
     */
    public int zoomLevel;
    public Set<? extends Cluster<MapPic>> datas;

    public EventMapPicClusted(BaiduMapView mapView, int zoomLevel, Set<? extends Cluster<MapPic>> datas) {
        this.mapView = mapView;
        this.zoomLevel = zoomLevel;
        this.datas = datas;
    }
}
