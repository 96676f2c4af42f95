/*
 * Wraps one Baidu map marker that is placed from a GPS coordinate. Position, icon and anchor are
 * written to a MarkerOptions used when the marker is created, and also to the live marker once it
 * exists. addToMap creates the marker only when the map view, a GPS point, an icon and a position
 * are all present. So setGpsLatLng and setIcon may be called in either order, and the second call
 * puts the marker on the map. The click listener is registered with the map view on add and
 * unregistered on remove.
 */
package com.sz.china.mycityweather.baidumap.markers;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.MarkerConfig;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;

public class BaiduMarker  {
	protected BaiduMapView mapView;
	private LatLng gpsPoint;
	protected Marker baiduMarker;
	protected MarkerOptions baiduMarkerOptions;
	private volatile Bitmap bmMarker;
	protected MarkerConfig config;
	private BaiduMap.OnMarkerClickListener clickListener;
	/**
	 * Remembered so that a visibility set before the marker exists is applied when it is added.
	 */
	private boolean isVisible = true;
	
	public BaiduMarker(BaiduMapView mapView, MarkerConfig config,BaiduMap.OnMarkerClickListener clickListener) {
		super();
		this.mapView = mapView;
		this.config = config;
		this.clickListener = clickListener;
		baiduMarkerOptions = new MarkerOptions();
        baiduMarkerOptions.zIndex(config.zIndex);
        // The default anchor is the bottom centre of the icon (x 0.5, y 1), so the icon's base
        // sits on the point; the animated subclasses re-anchor to the centre.
        setAnchor(0.5f, 1f);
	}

	public synchronized void addToMap() {
		if(mapView==null||mapView.getMapView()==null||gpsPoint==null){
			return;
		}
		try{
			// The null check makes a second add do nothing. The live marker then gets z-index
			// 1000, whatever config.zIndex put on the options.
			if(baiduMarker==null&&baiduMarkerOptions.getIcon()!=null&&baiduMarkerOptions.getPosition()!=null){
				baiduMarker = (Marker) mapView.getMap().addOverlay(baiduMarkerOptions);
				baiduMarker.setVisible(isVisible);
				baiduMarker.setZIndex(1000);
				mapView.addMarkerListener(baiduMarker,clickListener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public synchronized void removeFromMap() {
		if(baiduMarker!=null){
			try{
				baiduMarker.remove();
				mapView.removeMarkerListener(baiduMarker);
			}catch(Exception e){e.printStackTrace();}
			baiduMarker = null;
		}
	}
	
	public void setVisible(boolean isVisible){
		this.isVisible = isVisible;
		if(baiduMarker!=null){
			baiduMarker.setVisible(isVisible);
		}
	}


	public void setGpsLatLng(LatLng gpsPoint) {
		if(gpsPoint==null){
			return;
		}
		
		this.gpsPoint = gpsPoint;
		// Only the converted coordinate reaches the map; the raw GPS point is kept for the guard
		// in addToMap.
		LatLng baidulatlng = LocationUtil.gpsToBaiPoint(gpsPoint);
		baiduMarkerOptions.position(baidulatlng);
		if(baiduMarker!=null){
			try{
				baiduMarker.setPosition(baidulatlng);
			}catch (Exception e){
				LogUtil.e(getClass(),e.toString());
			}
		}
		addToMap();
	}
	
	
	public void setIcon(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		this.bmMarker = bitmap;
		BitmapDescriptor bmd = BitmapDescriptorFactory.fromBitmap(bmMarker);
		baiduMarkerOptions.icon(bmd);
		if(baiduMarker!=null){
			try{
				baiduMarker.setIcon(bmd);
			}catch (Exception e){
				LogUtil.e(getClass(),e.toString());
			}
		}
		addToMap();
	}
	
	public void setAnchor(float x, float y) {
		baiduMarkerOptions.anchor(x, y);
		if (baiduMarker != null) {
			baiduMarker.setAnchor(x,y);
		}
	}

	
	
	
	
}
