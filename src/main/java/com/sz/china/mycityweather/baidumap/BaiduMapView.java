/*
 * Wraps the map SDK's MapView in a RelativeLayout, turning off its built-in controls, and adds a
 * GPS-coordinate API on top: callers pass GPS points, which are converted to map coordinates with
 * LocationUtil before use, and centers are converted back. Status-change callbacks fan out to
 * registered zoom and scroll listeners, while marker clicks and drags are routed through
 * per-marker listener maps. The host must forward its lifecycle calls, because resume and pause
 * also subscribe and unsubscribe the location listener and start and stop the location marker's
 * animation. Camera changes are posted to the map view's message queue rather than applied at
 * once.
 */
package com.sz.china.mycityweather.baidumap;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MapViewLayoutParams.ELayoutMode;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.sz.china.mycityweather.baidumap.BaiduMapManager.MyLocationListener;
import com.sz.china.mycityweather.baidumap.markers.MyLocationAnimMarker;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaiduMapView extends RelativeLayout{
    /**
     * Created in initView and sized to fill this layout, so this layout's measured size matches
     * the map's.
     */
    private MapView mapView;
     
    /**
     * Fed the latest location by updateMyLoc; its animation runs only between onActivityResume and
     * onActivityPause.
     */
    private MyLocationAnimMarker mLocationAnimMarker;
     
 
    /**
     * Notified from onMapStatusChangeFinish, only when the integer part of the zoom level changes.
     */
    private List<MyZoomListener> mZoomListeners = new ArrayList<MyZoomListener>();

    /**
     * Told when any status change starts, and when a change finishes with the map center moved.
     */
    private List<MyScrollListener> mScrollListeners = new ArrayList<MyScrollListener>();

    /**
     * One click listener per marker; registering a marker again replaces its earlier listener.
     */
    private HashMap<Marker,OnMarkerClickListener> markerClickListeners = new HashMap<Marker, OnMarkerClickListener>();
    
    /**
     * One drag listener per marker, with the same replace-on-register rule as the click map.
     */
    private HashMap<Marker,OnMarkerDragListener> markerDragListeners = new HashMap<Marker, OnMarkerDragListener>();
     

   
    
    
    public BaiduMapView(Context context) {
        super(context);
        initView(context);
    }

    public BaiduMapView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }
    /**
     * Shared by both constructors; the SDK listeners set here are the only path by which the
     * listener lists and maps above are used.
     */
    private void initView(Context context) {
        
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapView.showZoomControls(false);
        mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        mapView.showScaleControl(false);
        mapView.getMap().setTrafficEnabled(false);
        //默认不开启我的位置图层
        mapView.getMap().setMyLocationEnabled(false);
        mapView.getMap().setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapPoiClick(MapPoi poi) {
            }

            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
        
        // Returning false leaves each touch unconsumed, so the map's own gestures still receive
        // it.
        View view = mapView.getChildAt(0);
        view.setOnTouchListener(new OnTouchListener() {
             
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
               
                return false;
            }
        });
        
        mapView.getMap().setOnMapLongClickListener(new OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                
            }
        });
        
        mapView.getMap().setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
            
            @Override
            public void onMapStatusChangeStart(MapStatus msMapStatus) {
               
                // This fires at the start of every status change, even one that ends without
                // moving the center.
                if(!mScrollListeners.isEmpty()){
                    for(MyScrollListener listener: mScrollListeners){
                        listener.scrollStart();
                    }
                }
            }
            
            @Override
            public void onMapStatusChangeFinish(MapStatus msMapStatus) {
                 
                // The truncated zoom is compared but the float is passed on: a move from 12.7 to
                // 12.2 notifies nobody, while 12.9 to 13.1 notifies with 13.1. lastZoom starts at
                // 0, so the first finish at any zoom of 1 or more notifies.
                if((int)msMapStatus.zoom != lastZoom){
                    if(!mZoomListeners.isEmpty()){
                        for(MyZoomListener listener: mZoomListeners){
                            listener.zoomChanged(msMapStatus.zoom);
                        }
                    }
                    lastZoom = (int)msMapStatus.zoom;
                }
                
                // The center is compared by exact double equality, so any move of the center,
                // however small, counts as a scroll.
                LatLng curCenter = getCenterGpsPoint();
                 
                
                if(lastCenter == null || lastCenter.latitude!=curCenter.latitude ||  lastCenter.longitude!=curCenter.longitude ){
                  
                    if(!mScrollListeners.isEmpty()){
                        for(MyScrollListener listener: mScrollListeners){
                            listener.scrollFinished();
                        }
                    }
                     
                    lastCenter = curCenter;
                }
            }
             
           

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                
            }
           
            // State of this anonymous listener, kept across callbacks; lastCenter stays null until
            // the first finished change.
            private LatLng lastCenter;
            private int lastZoom = 0;
             
        });
        
        //设置点击事件监听
        mapView.getMap().setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                
                // Returning true reports the click as handled by the registered listener; markers
                // without one return false.
                if(markerClickListeners.containsKey(marker)){
                    markerClickListeners.get(marker).onMarkerClick(marker);
                    return true;
                }else{
                    return false;
                }
            }
        });
        
        //设置拖动监听
        mapView.getMap().setOnMarkerDragListener(new OnMarkerDragListener() {
            
            @Override
            public void onMarkerDragStart(Marker marker) {
                // Drag events reach a listener only if its marker was registered through
                // addMarkerDragListener.
                if(markerDragListeners.containsKey(marker)){
                    markerDragListeners.get(marker).onMarkerDragStart(marker);
                }
            }
            
            @Override
            public void onMarkerDragEnd(Marker marker) {
                if(markerDragListeners.containsKey(marker)){
                    markerDragListeners.get(marker).onMarkerDragEnd(marker);
                }
            }
            
            @Override
            public void onMarkerDrag(Marker marker) {
                if(markerDragListeners.containsKey(marker)){
                    markerDragListeners.get(marker).onMarkerDrag(marker);
                }
            }
        });
        
        
        // Built after the SDK listeners are set, with this view passed in as its host.
        mLocationAnimMarker = new MyLocationAnimMarker(this);
         
    }
    
    
    /**
     * Registered in onActivityResume and removed in onActivityPause, so location updates redraw
     * the marker only while the map is shown.
     */
    private MyLocationListener locationListener = new MyLocationListener() {
        
        @Override
        public void onLocationChanged(BDLocation location) {
            updateMyLoc();
        }
    };
    
    /**
     * True between onActivityResume and onActivityPause.
     */
    private boolean isShowing = false;
    public boolean isShowing(){
        return isShowing;
    }
    /**
     * Exceptions from the MapView pause are printed and swallowed, so the animation stop and
     * listener removal still run.
     */
    public void onActivityPause() {
        isShowing = false;
        try {
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if(mLocationAnimMarker!=null){
            mLocationAnimMarker.stopMyLocationAnimation();
        }
        
        BaiduMapManager.getInstance().removeLocationListener(locationListener);
    }

    /**
     * updateMyLoc runs before the listener is registered, so the marker shows the last known
     * location before any new update arrives.
     */
    public void onActivityResume() {
        isShowing = true;
        try {
            mapView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        //显示定位位置，并更新
        updateMyLoc();
        BaiduMapManager.getInstance().addLocationListener(locationListener);
        
        if(mLocationAnimMarker!=null){
            mLocationAnimMarker.startMyLocationAnimation();
        }
    }

    /**
     * Exceptions from the MapView destroy are printed and swallowed.
     */
    public void onActivityDestroy() {
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public BaiduMap getMap(){
        return mapView.getMap();
    }
    
    /**
     * Clicks on this marker then go to listener and are reported as handled.
     */
    public void addMarkerListener(Marker marker,OnMarkerClickListener listener){
        markerClickListeners.put(marker, listener);
    }
    
    public void removeMarkerListener(Marker marker){
        markerClickListeners.remove(marker);
    }
    
    public void addMarkerDragListener(Marker marker,OnMarkerDragListener listener){
        markerDragListeners.put(marker, listener);
    }
    
    public void removeMarkerDragListener(Marker marker){
        markerDragListeners.remove(marker);
    }
     
    
    /**
     * The type value is passed unchanged to the SDK's setMapType.
     */
    public void changeMapType(int type) {
        mapView.getMap().setMapType(type);
    }
    
    
    public void setTrafficEnabled(boolean isEnabled){
        mapView.getMap().setTrafficEnabled(isEnabled);
    }
    
    
    /***
     * 获取屏幕中心点所在的GPS坐标
     */
    public LatLng getCenterGpsPoint(){
        // Before a projection exists, the manager's most recent location stands in for the screen
        // center.
        if(mapView.getMap().getProjection() == null){
            return BaiduMapManager.getInstance().getRecentLatLng();
        }
        // Half the map view's width and height gives the screen center, which is projected to map
        // coordinates and then converted to GPS.
        LatLng baiduCenter = mapView.getMap().getProjection().fromScreenLocation(new Point(mapView.getWidth()/2, mapView.getHeight()/2));
        return LocationUtil.baiduToGpsPoint(baiduCenter);  
    }

    
    /**
     * Truncated toward zero, so 12.9 reports as 12.
     */
    public int getCurZoomLevel(){
        return (int) mapView.getMap().getMapStatus().zoom;
    }
    
    public int getMinZoomLevel(){
        return (int) mapView.getMap().getMinZoomLevel();
    }
    
    public int getMaxZoomLevel(){
        return (int) mapView.getMap().getMaxZoomLevel();
    }
     
    /**
     * Projects the top-left corner and the measured bottom-right corner of this layout, and
     * returns the absolute latitude difference, or 0 when there is no projection.
     */
    public double getLatSpan() {
        // 取得可视范围左上角与右下角的经纬度
        
        if(mapView.getMap().getProjection()==null){
            return 0d;
        }

        final Projection proj = mapView.getMap().getProjection();
        LatLng ll = proj.fromScreenLocation(new Point(0, 0));
        LatLng lr = proj.fromScreenLocation(new Point(getMeasuredWidth(), getMeasuredHeight()));
        return Math.abs(lr.latitude - ll.latitude);
    }

    /**
     * Same corner projection as getLatSpan, returning the absolute longitude difference.
     */
    public double getLonSpan() {
        // 取得可视范围左上角与右下角的经纬度
        
        if(mapView.getMap().getProjection()==null){
            return 0d;
        }

        final Projection proj = mapView.getMap().getProjection();
        LatLng ll = proj.fromScreenLocation(new Point(0, 0));
        LatLng lr = proj.fromScreenLocation(new Point(getMeasuredWidth(), getMeasuredHeight()));
        return Math.abs(lr.longitude - ll.longitude);
    }
    
     
    /**
     * The view is pinned to the given GPS point in mapMode. xPoint 0 gives horizontal align 1,
     * xPoint 1 gives 2, and any other value gives 4. yPoint 0 gives 0x0008, 0.5 gives 0x0020, and
     * any other value gives 0x0010. The checks use exact float equality, so 0.49 takes the
     * default.
     */
    public void addItemView(View child, LatLng GpsLatLng, float xPoint, float yPoint){
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.height(LayoutParams.WRAP_CONTENT);
        builder.width(LayoutParams.WRAP_CONTENT);
        builder.layoutMode(ELayoutMode.mapMode);

        int horizontalAlign = 4;
        if (xPoint == 0)
            horizontalAlign = 1;
        else if (xPoint == 1) 
            horizontalAlign = 2;
        else
            horizontalAlign = 4;

        int verticalAlign = 0x0010; // center;
        if (yPoint == 0)
            verticalAlign = 0x0008;
        else if (yPoint == .5)
            verticalAlign = 0x0020;

        builder.align(horizontalAlign, verticalAlign);
        builder.position(LocationUtil.gpsToBaiPoint(GpsLatLng));
        mapView.addView(child,builder.build());
    }
    

    /**
     * Hands the callback straight to the SDK's snapshot.
     */
    public void snapshot(final SnapshotReadyCallback callback){
        mapView.getMap().snapshot(callback);
    }
   /**
    * 定位到我的位置
    * @param isToastInfo  未定位成功时，是否显示toast 提示
    */
    public void switchToMyLocation(boolean isToastInfo) {
        
        // Uses the manager's most recent location; when there is none the camera stays put, and a
        // toast appears only if isToastInfo is true.
        LatLng latLng = BaiduMapManager.getInstance().getRecentLatLng();
        if (latLng != null) {
            moveToGpsPoint(latLng);
        } else {
            if (isToastInfo)
                ToastHelper.showInfo("暂未获取到位置信息", false);
        }
    }
    
    /**
     * 移动到指定位置
     */
    public void moveToGpsPoint(final LatLng gpsLatLng){

        // A null point returns without any effect.
        if (gpsLatLng == null) {
            return;
        }
        
        // Converted to map coordinates before posting; the Runnable later runs on the view's
        // queue, and any exception there is printed and swallowed.
        final MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(LocationUtil.gpsToBaiPoint(gpsLatLng));

        mapView.post(new Runnable() {
            public void run() {
                try {
                    mapView.getMap().setMapStatus(update);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    
    /**
     * Fewer than two points, or null, leaves the camera unchanged.
     */
    public void centerGpsPoints(List<LatLng> points){
        if(points == null || points.size() < 2){
            return;
        }
        double maxLat,minLat,maxLon,minLon;
        maxLat = minLat = points.get(0).latitude;
        maxLon = minLon = points.get(0).longitude;
        // Builds the bounding box: for points (22.5,113.9), (22.7,114.1) and (22.6,113.8), the max
        // corner is (22.7,114.1) and the min corner is (22.5,113.8).
        for(int i =1; i<points.size(); i++){
            LatLng point = points.get(i);
            if(point.latitude > maxLat){
                maxLat = point.latitude;
            }
            if(point.latitude < minLat){
                minLat = point.latitude;
            }
            if(point.longitude>maxLon){
                maxLon = point.longitude;
            }
            if(point.longitude<minLon){
                minLon = point.longitude;
            }
        }
        
        // Each corner is converted separately, then both are fed to the bounds builder so the
        // camera fits that box.
        LatLng ne = LocationUtil.gpsToBaiPoint(new LatLng(maxLat, maxLon));
        LatLng sw = LocationUtil.gpsToBaiPoint(new LatLng(minLat, minLon));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(ne); //添加地理位置点
        builder.include(sw);       
        final MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        
        mapView.post(new Runnable() {
            public void run() {
                try {
                    mapView.getMap().setMapStatus(update);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    
    /**
     * Posted like the other camera moves; exceptions are printed and swallowed.
     */
    public void zoomIn(){
        mapView.post(new Runnable() {
            public void run() {
                try {
                    mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomIn());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Posted like zoomIn, moving one step the other way.
     */
    public void zoomOut(){
        mapView.post(new Runnable() {
            public void run() {
                try {
                    mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomOut());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Takes an integer level, so fractional zoom targets cannot be requested here.
     */
    public void zoomTo(final int zoom){
        
        mapView.post(new Runnable() {
            public void run() {
                try {
                    mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    
    /**
     * 将以米为单位的数据转换为像素
     * @param meter 米
     * @param center 中心点
     */
    public int meter2px(int meter, LatLng center){
        
        // One degree of longitude east at the same latitude serves as a yardstick: its length in
        // meters and its width in screen pixels give the scale. If that degree is 100000 m and
        // spans 2000 px, then 500 m maps to 500*2000/100000 = 10 px. A projection must already
        // exist.
        LatLng lonLat = new LatLng(center.latitude, center.longitude+1);
        
        float dis = LocationUtil.getDistanceData(center, lonLat);
        
        Point p = mapView.getMap().getProjection().toScreenLocation(center);
        
        Point p2 = mapView.getMap().getProjection().toScreenLocation(lonLat);
        
        int px = p.x;
        int px2 = p2.x;
        
        float r = (float) meter * Math.abs(px-px2) / dis;
        
        return (int)r;
    }
    /**
     * 将以米为单位的数据转换为经度
     * @param meter 米
     * @param center 中心点
     */
    public double meter2lon(int meter, LatLng center){
        
        LatLng lonLat = new LatLng(center.latitude, center.longitude+1);
        
        float dis = LocationUtil.getDistanceData(center, lonLat);
        
        double r = meter/dis ;
        
        return r;
    }
    /**
     * 将以米为单位的数据转换为纬度
     * @param meter 米
     * @param center 中心点
     */
    public double meter2lat(int meter, LatLng center){
        
        // Same as meter2lon, but using one degree of latitude north of center as the yardstick.
        LatLng LatLat = new LatLng(center.latitude+1, center.longitude);
        
        float dis = LocationUtil.getDistanceData(center, LatLat);
        
        double r = meter/dis ;
        
        return r;
    }
    
    
    /**
     * 更新我的位置
     */
    private void updateMyLoc() {
        BDLocation location = BaiduMapManager.getInstance().getCurrentGpsLocation();
        if (location != null) {
            mLocationAnimMarker.setGpsLatLng(LocationUtil.getLatLng(location));
        }
    }
 
    /**
     * Exposes the inner SDK view for callers that need more than the wrappers here.
     */
    public MapView getMapView() {
        return mapView;
    }

    
    
    

    /**
     * 添加缩放
     */
    public void addZoomListener(MyZoomListener listener) {
        mZoomListeners.add(listener);
        if (listener != null) {
            listener.zoomChanged(getCurZoomLevel());
        }
    }

    
    /**
     * 移除缩放
     */
    public void removeZoomListener(MyZoomListener listener) {
        // Only stops future notifications; it has no effect on a call already running.
        mZoomListeners.remove(listener);
    }

    /**
     * 添加滚动
     */
    public void addScrollListener(MyScrollListener listener) {
        // The listener gets no call on registration, unlike addZoomListener.
        mScrollListeners.add(listener);
    }

    /**
     * 移除滚动
     */
    public void removeScrollListener(MyScrollListener listener) {
        // Removes the first matching entry only; a listener added twice stays registered once.
        mScrollListeners.remove(listener);
    }

    

    
    /** 缩放监听器接口 */
    public interface MyZoomListener {
        
        public void zoomChanged(float zoom);
    }

    /** 滚动监听器接口 */
    public interface MyScrollListener {

        public void scrollStart();
        
        public void scrollFinished();
    }

    

    
}
