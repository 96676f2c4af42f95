/*
 * Draws a set of dots on a Baidu map, one per GPS point, all sharing one config. setGpsPoints
 * replaces the stored GPS list and a parallel list of converted Baidu points, then redraws.
 * addToMap removes every existing dot before adding one overlay per Baidu point, so the overlay
 * list always matches the latest point list.
 */
package com.sz.china.mycityweather.baidumap.dot;

import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.DotConfig;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DotsOverlay {
	protected List<LatLng> gpsPoints = new ArrayList<LatLng>(5);
	protected List<LatLng> baiduPoints = new ArrayList<LatLng>(5);
	protected List<Overlay> baiduOverlays = new ArrayList<Overlay>(5);
	protected BaiduMapView mapView;
	protected DotConfig config;

	public DotsOverlay(BaiduMapView mapView, DotConfig config) {
		this.config = config;
		this.mapView = mapView;
	}

	private DotOptions generateDotOptions(LatLng center) {
		DotOptions options = new DotOptions().color(config.color).center(center).radius(config.radius)
				.zIndex(config.zIndex);
		return options;
	}

	public synchronized void addToMap() {
		removeFromMap();
		// The guard tests gpsPoints while the loop walks baiduPoints; setGpsPoints fills both to
		// the same length.
		if (mapView == null || mapView.getMapView() == null || gpsPoints.isEmpty())
			return;
		for (LatLng center : baiduPoints) {
			// Reaches the map through mapView.getMap(), while the guard checks getMapView().
			baiduOverlays.add(mapView.getMap().addOverlay(this.generateDotOptions(center)));
		}
	}

	public synchronized void removeFromMap() {
		if (baiduOverlays.isEmpty()) {
			return;
		}
		for (Overlay overlay : baiduOverlays) {
			try {
				overlay.remove();
			} catch (Exception e) {
				LogUtil.e(getClass(), e.toString());
			}
		}
		// Cleared even when some removals failed, so those overlays are no longer tracked.
		baiduOverlays.clear();
	}

	public synchronized void setGpsPoints(List<LatLng> gpsPoints) {
		this.gpsPoints.clear();
		this.baiduPoints.clear();
		// A null or empty list leaves both lists empty.
		if (gpsPoints != null && !gpsPoints.isEmpty()) {
			this.gpsPoints.addAll(gpsPoints);
			for (LatLng gps : gpsPoints) {
				baiduPoints.add(LocationUtil.gpsToBaiPoint(gps));
			}
		}
		// Always called, so an empty list just removes the old dots.
		addToMap();
	}
}
