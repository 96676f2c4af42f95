/*
 * Draws two red range rings around one fixed point, 400 km and 800 km, each with a text label
 * placed due west of the centre at the ring's distance. The constructor draws everything at once.
 * addToMap first tears down any existing rings and labels through removeFromMap, then rebuilds all
 * four from scratch, so calling it repeatedly does not stack overlays. Each ring and label
 * converts the shared GPS centre to Baidu coordinates itself.
 */
package com.sz.china.mycityweather.baidumap.circle;

import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.CircleConfig;
import com.sz.china.mycityweather.baidumap.models.TextConfig;
import com.sz.china.mycityweather.baidumap.text.BaiduText;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.PxUtil;

public class SzCicleOverlay {
	protected BaiduMapView mapView;
	/**
	 * Centre given in GPS coordinates; BaiduCircle and BaiduText do the conversion.
	 */
	protected LatLng shenzhenLatLng = LocationUtil.getLatLng(22.541666, 114.00361);
	protected BaiduCircle circle400km;
	protected BaiduCircle circle800km;
	protected BaiduText text400km;
	protected BaiduText text800km;

	public SzCicleOverlay(BaiduMapView mapView) {
		this.mapView = mapView;
		addToMap();
	}

	public synchronized void addToMap() {
		removeFromMap();
		if (this.mapView == null)
			return;
		// Distances are written in metres, so 400 * 1000 gives 400000.
		CircleConfig config = new CircleConfig(0, 0xFFFF0000, (int) (GlobalConstant.getLineWidth() * 0.5f), 400 * 1000);
		circle400km = new BaiduCircle(mapView, config);
		circle400km.setGpsPoint(shenzhenLatLng);
		config = new CircleConfig(0, 0xFFFF0000, (int) (GlobalConstant.getLineWidth() * 0.5f), 800 * 1000);
		circle800km = new BaiduCircle(mapView, config);
		circle800km.setGpsPoint(shenzhenLatLng);
		TextConfig textConfig = new TextConfig(0, PxUtil.dip2px(9), 0xFFFF0000, 0, 1, 4, 20);
		text400km = new BaiduText(this.mapView, textConfig);
		// The label keeps the centre's latitude and subtracts the ring distance converted to
		// longitude degrees, which moves it west onto the ring's left edge.
		text400km.setGpsPoint(new LatLng(shenzhenLatLng.latitude, shenzhenLatLng.longitude
				- mapView.meter2lon(400 * 1000, shenzhenLatLng)), "400KM");
		// Both labels share one TextConfig instance.
		text800km = new BaiduText(this.mapView, textConfig);
		text800km.setGpsPoint(new LatLng(shenzhenLatLng.latitude, shenzhenLatLng.longitude
				- mapView.meter2lon(800 * 1000, shenzhenLatLng)), "800KM");
	}

	/**
	 * Each member is nulled after removal, so a second call does nothing.
	 */
	public synchronized void removeFromMap() {
		if (circle400km != null) {
			circle400km.removeFromMap();
			circle400km = null;
		}
		if (circle800km != null) {
			circle800km.removeFromMap();
			circle800km = null;
		}
		if (text400km != null) {
			text400km.removeFromMap();
			text400km = null;
		}
		if (text800km != null) {
			text800km.removeFromMap();
			text800km = null;
		}
	}
}
