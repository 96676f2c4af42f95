/*
 * Draws one dot overlay on a Baidu map at a single GPS point, converting it to Baidu coordinates
 * and rebuilding the overlay from the stored config whenever the point changes. A null point
 * removes the dot and clears both coordinates. addToMap removes any previous overlay first, so at
 * most one dot is held.
 */
package com.sz.china.mycityweather.baidumap.dot;

import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.DotConfig;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;

public class BaiduDot {
	protected BaiduMapView mapView;
	protected DotConfig config;

	// 经纬度
	protected LatLng gpsPoint;
	// 百度坐标
	protected LatLng baiduPoint;

	protected Overlay baiduOverlay;

	public BaiduDot(BaiduMapView mapView, DotConfig config) {
		this.config = config;
		this.mapView = mapView;
	}

	private DotOptions generateDotOptions() {
		DotOptions options = new DotOptions().color(config.color).center(baiduPoint).radius(config.radius)
				.zIndex(config.zIndex);
		return options;
	}

	public synchronized void addToMap() {
		removeFromMap();
		// Checks gpsPoint, but the dot is centred on baiduPoint; both are set together below.
		if (mapView == null || mapView.getMapView() == null || gpsPoint == null)
			return;
		baiduOverlay = mapView.getMapView().getMap().addOverlay(generateDotOptions());
	}

	public synchronized void removeFromMap() {
		if (baiduOverlay != null) {
			try {
				baiduOverlay.remove();
			} catch (Exception e) {
				LogUtil.e(getClass(), e.toString());
			}
			// Dropped even when remove throws, so a failed removal is only logged.
			baiduOverlay = null;
		}
	}

	/**
	 * Takes one point despite the plural name.
	 */
	public void setGpsLinePoints(LatLng gpsPoint) {
		if (gpsPoint == null) {
			removeFromMap();
			this.gpsPoint = null;
			this.baiduPoint = null;
		} else {
			this.gpsPoint = gpsPoint;
			// Must precede addToMap, which reads baiduPoint.
			baiduPoint = LocationUtil.gpsToBaiPoint(gpsPoint);
			addToMap();
		}
	}
}
