/*
 * Marks each city affected by a typhoon with an icon marker and a name label. setTyphoonEffectlist
 * copies the given list under its own lock, removes every existing marker and label, and builds
 * one marker and one BaiduText for each city. Tapping a marker opens the affected-city screen for
 * that city id. Labels follow the map zoom through a listener registered with the map view, and
 * show only above zoom level 6. The last zoom seen is kept so new labels start in the right state.
 */
package com.sz.china.mycityweather.baidumap.markers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.models.MarkerConfig;
import com.sz.china.mycityweather.baidumap.models.TextConfig;
import com.sz.china.mycityweather.baidumap.text.BaiduText;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.weathermessage.TyphooEffectCityActivity;
import com.sz.china.mycityweather.model.entity.TyphoonEffectCity;
import com.sz.china.mycityweather.util.PxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 【台风影响城市】覆盖物
 */
public class TyphooEffectCityOverlay {
    private BaiduMapView mapView;
    private List<TyphoonEffectCity> typhoonEffectlist = new ArrayList<>(5);
    private List<BaiduMarker> markers = new ArrayList<BaiduMarker>();
    private List<BaiduText> textOverlays = new ArrayList<>(5);
    private Bitmap cityBitmap = null;
    /**
     * Starting at 6.0 keeps labels hidden until a zoom change reports a level above 6.
     */
    private float lastZoom = 6.0F;
    private BaiduMapView.MyZoomListener zoomListener = new BaiduMapView.MyZoomListener() {
        @Override
        public void zoomChanged(float zoom) {
            lastZoom = zoom;
            for (int i=0;i<textOverlays.size();i++){
                // Strictly greater: at zoom 6.0 labels are hidden, at 6.5 they show.
                if(zoom > 6){
                    textOverlays.get(i).baiduOverlay.setVisible(true);
                }else{
                    textOverlays.get(i).baiduOverlay.setVisible(false);
                }
            }
        }
    };

    public TyphooEffectCityOverlay(BaiduMapView mapView){
        this.mapView = mapView;
        // Decoded once and shared by every city marker.
        cityBitmap = BitmapFactory.decodeResource(WeatherApplication.instance.getResources(), R.mipmap.typhoon_effect_city);
    }

    public synchronized void removeAllMarkers(){
        if(!markers.isEmpty()){
            for(BaiduMarker marker : markers){
                marker.removeFromMap();
            }
            markers.clear();
        }
        if(!textOverlays.isEmpty()){
            for(BaiduText baiduText : textOverlays){
                baiduText.removeFromMap();
            }
            textOverlays.clear();
        }
    }

    public synchronized void addMarkers() {
        // Locks the list so a concurrent setTyphoonEffectlist cannot change it while markers are
        // built. An empty list builds nothing and registers no listener.
        synchronized (typhoonEffectlist) {
            if(typhoonEffectlist != null && !typhoonEffectlist.isEmpty()){
                if(mapView != null){
                    mapView.addZoomListener(zoomListener);
                }
                for(final TyphoonEffectCity c : typhoonEffectlist){
                    MarkerConfig config = new MarkerConfig(false);
                    BaiduMarker marker = new BaiduMarker(mapView, config , new BaiduMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker arg0) {
                            TyphooEffectCityActivity.launch(mapView.getContext(),c.cityid);
                            return true;
                        }
                    });

                    // City coordinates are treated as GPS values; setGpsLatLng converts them for
                    // the marker.
                    LatLng latLng = new LatLng(c.lat,c.lon);
                    marker.setGpsLatLng(latLng);
                    marker.setIcon(cityBitmap);
                    markers.add(marker);

                    TextConfig config1 = new TextConfig(0, PxUtil.dip2px(9.0F), Color.BLACK,0,1,8,20);
                    BaiduText baiduText = new BaiduText(mapView,config1);
                    baiduText.setGpsPoint(latLng,c.cityName);
                    textOverlays.add(baiduText);
                }
                // Applies the remembered zoom to the new labels right away instead of waiting for
                // a zoom event.
                zoomListener.zoomChanged(lastZoom);
            }
        }
    }

    public void setTyphoonEffectlist(List<TyphoonEffectCity> typhoonEffectlist) {
        synchronized (this.typhoonEffectlist) {
            this.typhoonEffectlist.clear();
            if(typhoonEffectlist != null){
                this.typhoonEffectlist.addAll(typhoonEffectlist);
            }
        }
        // The rebuild runs outside the list lock; addMarkers takes that lock again while
        // iterating.
        removeAllMarkers();
        addMarkers();
    }
}
