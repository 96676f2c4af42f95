/*
 * Keeps a GPS polyline and a Baidu-coordinate copy of it, and draws the copy on the map as one
 * overlay. setGpsLinePoints converts every point with LocationUtil.gpsToBaiPoint, stores both
 * lists and calls addToMap. addToMap drops the previous overlay, then adds a new one built from
 * the converted points and the PathConfig width, colour and z-index. A list with fewer than two
 * points clears both lists and the overlay, so nothing is drawn.
 */
package com.sz.china.mycityweather.baidumap.lines;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.PathConfig;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduLine {
	protected final List<LatLng> gpsLinePoints = new ArrayList<>();
	protected BaiduMapView mapView;
	protected PathConfig pathConfig;
	protected Overlay baiduOverlay;
	private List<LatLng> baiduLinePointList=new ArrayList<>();
	
	private PolylineOptions generatePolylineOptions(List<LatLng> pointList){
		PolylineOptions options =  new PolylineOptions().width(pathConfig.lineWidth)			
				.color(pathConfig.lineColor).points(pointList);
		options.zIndex(pathConfig.zIndex);
		return options;
	}
	
	public BaiduLine(BaiduMapView mapView, PathConfig pathConfig) {
		super();
		this.mapView = mapView;
		this.pathConfig = pathConfig;
	}

	/**
	 * Removes the old overlay before anything else, so repeated calls leave at most one polyline.
	 * Nothing is drawn without a map view or with fewer than two stored points.
	 */
	public synchronized void addToMap() {
		removeFromMap();
		if(mapView==null||mapView.getMapView()==null){
			return;
		}
		//不满两个点不画
		if(this.gpsLinePoints==null||this.gpsLinePoints.size()<=1){
			return;
		}
		
		if(!baiduLinePointList.isEmpty()){
			baiduOverlay = mapView.getMapView().getMap().addOverlay(generatePolylineOptions(baiduLinePointList));
		}
			
	}	
	
	/**
	 * A failed SDK removal is logged, and the reference is cleared either way so the next addToMap
	 * starts fresh.
	 */
	public synchronized void removeFromMap() {
		if(baiduOverlay!=null){
			try{
				baiduOverlay.remove();
			}catch (Exception e){
				LogUtil.e(getClass(),e.toString());
			}
			baiduOverlay = null;
		}
	}
	

	public void setGpsLinePoints(List<LatLng> gpsPointList) {
		//不足两个点，不画线
		if(gpsPointList==null||gpsPointList.size()<=1){
			removeFromMap();
			synchronized (gpsLinePoints) {
				gpsLinePoints.clear();
			}
			synchronized (baiduLinePointList) {
				baiduLinePointList.clear();
			}
			return;
		}
		// All points are converted before any lock is taken, so the stored lists are replaced only
		// once every converted point is ready.
		List<LatLng> newBaiDuPoints=new ArrayList<LatLng>();
		int size=gpsPointList.size();
		for(int i=0;i<size;i++){
			LatLng gpspoint=gpsPointList.get(i);
			LatLng baidupoint= LocationUtil.gpsToBaiPoint(gpspoint);			
			newBaiDuPoints.add(baidupoint);
			
		}
		
		synchronized (gpsLinePoints) {
			gpsLinePoints.clear();
			gpsLinePoints.addAll(gpsPointList);
		}
		
		synchronized (baiduLinePointList) {
			baiduLinePointList.clear();
			baiduLinePointList.addAll(newBaiDuPoints);
		}
		addToMap();
		
	}
	
	
	
}
