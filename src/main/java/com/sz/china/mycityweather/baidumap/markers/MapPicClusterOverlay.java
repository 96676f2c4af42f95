/*
 * Shows one clickable photo marker for each cluster of map pictures. setDatasAndRefresh replaces
 * the cluster set, removes every existing marker and builds new ones. Each is placed at its
 * cluster's position with an icon drawn by one shared MapPicClusterItemView. Clicking a cluster
 * with several pictures opens a selection dialog listing them newest first, and a single-picture
 * cluster opens that picture's detail screen. refreshDatas instead hands the map and a bitmap to
 * the MapPicsLoader singleton.
 */
package com.sz.china.mycityweather.baidumap.markers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.MarkerConfig;
import com.sz.china.mycityweather.luncher.dialog.MapPicSelectDialog;
import com.sz.china.mycityweather.luncher.logical.cluster.Cluster;
import com.sz.china.mycityweather.luncher.logical.loaders.MapPicsLoader;
import com.sz.china.mycityweather.luncher.products.scenery.WeatherSceneryDetailActivity;
import com.sz.china.mycityweather.model.MapPic;
import com.sz.china.mycityweather.view.MapPicClusterItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 百度地图图片点聚合覆盖物
 * 
 *
 */
public class MapPicClusterOverlay {
	private BaiduMapView mapView;
	/**
	 * A copy-on-write set, so the loop in addMarkers iterates over a snapshot.
	 */
	private Set<Cluster<MapPic>> datas = new CopyOnWriteArraySet<>();
	private List<BaiduMarker> markers = new ArrayList<BaiduMarker>();
	private MapPicClusterItemView itemView;
	
	public MapPicClusterOverlay(BaiduMapView mapView) {
		this.mapView = mapView;
		itemView = new MapPicClusterItemView(mapView.getContext());

	}

	public synchronized void setDatasAndRefresh(Set<? extends Cluster<MapPic>> infos) {
		datas .clear();
		if(infos!=null){
			datas.addAll(infos);
		}
		removeAllMaekers();
		addMarkers();
	}

	/**
	 * 刷新数据点
	 */
	public void refreshDatas(){

		Drawable drClusterScale = mapView.getContext().getResources().getDrawable(R.mipmap.slider_pause);
		Bitmap unChoseBitmap = ((BitmapDrawable)drClusterScale).getBitmap();
		MapPicsLoader.getInstace().addInfosOverlay(mapView, unChoseBitmap);
	}
	
	private synchronized void removeAllMaekers(){
		if(!markers.isEmpty()){
			for(BaiduMarker marker : markers){
				marker.removeFromMap();
			}
			markers.clear();
		}
	}
	
	private synchronized void addMarkers() {		
		if (datas == null || datas.isEmpty()) {
			return;
		}
		
		for(final Cluster<MapPic> c : datas){
			
			MarkerConfig config = new MarkerConfig(false);
			BaiduMarker marker = new BaiduMarker(mapView, config , new BaiduMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker arg0) {
					if (c.getItems().size() > 1) {
						List<MapPic> pics = new ArrayList<>();
						pics.addAll(c.getItems());
						// Sorts by time, newest first. With lhs 100 and rhs 200 the difference is
						// 100, so 1 is returned and the older lhs goes after. Returning only the
						// sign avoids casting a large long difference to int, where it could
						// overflow.
						Collections.sort(pics, new Comparator<MapPic>() {
							@Override
							public int compare(MapPic lhs, MapPic rhs) {
								long time = rhs.getTime() - lhs.getTime();
								return time > 0 ? 1 : time == 0 ? 0 : -1;
							}
						});
						new MapPicSelectDialog(mapView.getContext(), pics).show();
					}else {
						//点到的是一张照片
						MapPic pic = c.getItems().iterator().next();
						WeatherSceneryDetailActivity.launchActivity(mapView.getContext(), pic.getWid());
					}
					return true;
				}
			});
			// Position is set before the icon, so the marker reaches the map only in setIcon, when
			// both are present.
			marker.setGpsLatLng(c.getPosition());
			marker.setIcon(itemView.getBitmap(c));
			markers.add(marker);
		}
	}

}
