/*
 * Shows a map of report pictures under a "weather report" title bar whose right button opens the
 * upload screen. initView builds a cluster overlay on the map and registers zoom and scroll
 * listeners: a zoom change or the end of a scroll asks the MapPicsLoader singleton to load the
 * visible area, and the start of a scroll cancels its pending request. Results arrive as EventBus
 * events on the main thread. A clustering result is applied only when it matches this map and its
 * current zoom, while image-loaded and pictures-changed events just redraw the overlay. onResume
 * zooms to level 11 at the user's location and loads after 500 ms, onPause clears the map, and
 * onDestroy removes the listeners and clears the loader's caches.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.baidumap.markers.MapPicClusterOverlay;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.loaders.MapPicsLoader;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.events.EventMapPicClusted;
import com.sz.china.mycityweather.model.events.EventMapPicImageLoaded;
import com.sz.china.mycityweather.model.events.EventMapPicsChanged;
import com.sz.china.mycityweather.model.events.EventMapVerChanged;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.GpsUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.widget.TitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportMapActivity extends BaseActivity {
    private BaiduMapView mapView;
    private LinearLayout mReport_map;
    private TitleBar titleBar;
    private TextView tvMapNo;
    private MapPicClusterOverlay mMapPicClusterOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_map);
        titleBar = TitleBar.initTitleBar(this);
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mReport_map.setFitsSystemWindows(true);
        }
        setUpTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mapView != null){
            if(mapView != null) {
                mapView.onActivityResume();

                if(mapView != null) {
                    mapView.setVisibility(View.VISIBLE);
                    mapView.zoomTo(11);
                    mapView.switchToMyLocation(false);
                    // The load runs 500 ms after zoomTo and switchToMyLocation are issued, so it
                    // reads the visible area after those calls rather than before them.
                    mapView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                MapPicsLoader.getInstace().loadMapCurrentScreen(mapView);
                                                mMapPicClusterOverlay.refreshDatas();
                                            }
                                        }

                            , 500);
                }
            }
        }
    }

    private void setUpTitleBar() {
        titleBar.setTitle("天气报告");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onRightButtonClick() {
                // Without a stored user luid the button does nothing. With one, and with no recent
                // location known, it only checks GPS and asks GpsUtil to open it if it is off; the
                // upload screen opens on a later tap, once a location exists.
                if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {
                    // This resets a static flag that is shared through Util.
                    Util.isClearScenery = false;
                    if (BaiduMapManager.getInstance().getRecentLatLng() == null) {
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            GpsUtil.openGpsIfClosed(ReportMapActivity.this, 1);
                        }
                    } else {
                        Intent intent = new Intent(ReportMapActivity.this, UploadWeatherActivity.class);
                        startActivity(intent);
                        StatistUtil.onEvent("ActivityTrafficService");
                        overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                    }
                }
            }

            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    private void initView() {
        mReport_map = (LinearLayout) findViewById(R.id.report_map);
        mapView = (BaiduMapView) findViewById(R.id.map_view);
        tvMapNo = (TextView) findViewById(R.id.tvMapNo);
        // Shows the stored map version at first; onEventMainThread(EventMapVerChanged) replaces it
        // later.
        tvMapNo.setText(SharedPreferenceUtils.getAndroidMapVersion());
        // The overlay is created before the listeners are added, because the zoom listener calls
        // refreshDatas on it.
        mMapPicClusterOverlay = new MapPicClusterOverlay(mapView);
        mapView.addZoomListener(zoomListener);
        mapView.addScrollListener(scrollListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mapView != null) {
            mapView.onActivityPause();
            // Clearing the map removes everything drawn on it while paused, and the delayed
            // refresh in onResume redraws the overlay.
            mapView.getMap().clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mapView != null) {
            mapView.removeZoomListener(zoomListener);
            mapView.removeScrollListener(scrollListener);
        }
        // MapPicsLoader is a singleton, so its caches outlive this activity unless they are
        // cleared here.
        MapPicsLoader.getInstace().clearCaches();
    }

    private BaiduMapView.MyZoomListener zoomListener = new BaiduMapView.MyZoomListener() {
        @Override
        public void zoomChanged(float zoom) {
            // Inside the anonymous listener, getClass() returns the listener's class rather than
            // the activity's, so the log is tagged with it.
            LogUtil.d(getClass(), "zoomChanged " + zoom);
            MapPicsLoader.getInstace().loadMapCurrentScreen(mapView);
            mMapPicClusterOverlay.refreshDatas();
        }
    };

    private BaiduMapView.MyScrollListener scrollListener = new BaiduMapView.MyScrollListener() {
        @Override
        public void scrollFinished() {
            // A finished scroll only starts a load; the overlay is redrawn when the resulting
            // events arrive.
            MapPicsLoader.getInstace().loadMapCurrentScreen(mapView);
        }

        @Override
        public void scrollStart() {
            // Starting a scroll cancels the loader's request for this map, so a load for the old
            // area is dropped before the new one starts on scrollFinished.
            MapPicsLoader.getInstace().cancelRequse(mapView);

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMapVerChanged event) {
        if (tvMapNo != null) {
            tvMapNo.setText(event.androidMapVer);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMapPicClusted event) {
        // Results are matched by map identity and zoom level. For example, clusters computed at
        // zoom 12 that arrive after the user moved to zoom 13 are ignored, so stale clusters are
        // never shown.
        if (event.mapView == mapView && event.zoomLevel == mapView.getCurZoomLevel()) {
            mMapPicClusterOverlay.setDatasAndRefresh(event.datas);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMapPicImageLoaded event) {
        mMapPicClusterOverlay.refreshDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMapPicsChanged event) {
        mMapPicClusterOverlay.refreshDatas();
    }


}
