/*
 * Draws one circle overlay on a Baidu map around a single GPS point, using the stored config for
 * colour, stroke, radius and z-order. setGpsPoint is the entry point: a null point removes the
 * overlay and clears both coordinates, while any other point is converted to Baidu coordinates and
 * the overlay is rebuilt. addToMap always removes the previous overlay first, so at most one
 * overlay is held at a time.
 */
package com.sz.china.mycityweather.baidumap.circle;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.CircleConfig;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;

public class BaiduCircle {
	protected BaiduMapView mapView;
	protected CircleConfig config;

	// 经纬度
	protected LatLng gpsPoint;
	// 百度坐标
	protected LatLng baiduPoint;

	protected Overlay baiduOverlay;

	public BaiduCircle(BaiduMapView mapView, CircleConfig config) {
		this.config = config;
		this.mapView = mapView;
	}

	private CircleOptions generateCircleOptions() {
		CircleOptions options = new CircleOptions().fillColor(config.fillColor).center(baiduPoint)
				.stroke(new Stroke(config.stroke, config.strokeColor)).radius(config.radius).visible(true)
				.zIndex(config.zIndex);
		return options;
	}

	public synchronized void addToMap() {
		removeFromMap();
		if (mapView == null || mapView.getMapView() == null || gpsPoint == null)
			return;
		// The guard checks gpsPoint, but the options are centred on baiduPoint; setGpsPoint always
		// sets both together.
		baiduOverlay = mapView.getMapView().getMap().addOverlay(generateCircleOptions());
	}

	public synchronized void removeFromMap() {
		if (baiduOverlay != null) {
			try {
				baiduOverlay.remove();
			} catch (Exception e) {
				LogUtil.e(getClass(), e.toString());
			}
			// Cleared even when remove throws, so a failed removal is logged and not retried.
			baiduOverlay = null;
		}
	}

	public void setGpsPoint(LatLng gpsPoint) {
		if (gpsPoint == null) {
			removeFromMap();
			this.gpsPoint = null;
			this.baiduPoint = null;
		} else {
			this.gpsPoint = gpsPoint;
			// Conversion must come before addToMap, because generateCircleOptions reads
			// baiduPoint.
			baiduPoint = LocationUtil.gpsToBaiPoint(gpsPoint);
			addToMap();
		}
	}

}
