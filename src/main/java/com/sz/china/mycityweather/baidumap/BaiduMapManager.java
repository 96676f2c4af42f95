/*
 * Wraps the Baidu location and search SDKs in a lazily created singleton that tracks the device
 * position and answers address and nearby-place queries. Location fixes arrive through one SDK
 * callback, which raises overseas events, keeps only fixes within 1000 m, stores the accepted fix
 * and notifies registered listeners. It also updates the application-wide LocateCityAddress and
 * posts sticky EventBus events when the coordinates or the city change. Reverse geocoding and
 * nearby search each build a fresh SDK search object per call and destroy it once its result
 * arrives. Callers must call startLocate or startLocateIfHavePermission before any fix exists;
 * until then the getters return null.
 */
package com.sz.china.mycityweather.baidumap;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.sz.china.mycityweather.constant.GeoPoints;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.common.BaseMapActivity;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.service.LocationService;
import com.sz.china.mycityweather.util.ContextHolder;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;
import com.sz.china.mycityweather.util.threading.NotifyListener;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class BaiduMapManager {
    private static volatile BaiduMapManager instance;

    /**
     * Callback for accepted fixes, invoked synchronously on the thread that delivers the SDK
     * location callback.
     */
    public interface MyLocationListener {
        void onLocationChanged(BDLocation loc);
    }

    /**
     * Result of a reverse geocode: onSuccess carries the formatted address, its components and
     * nearby POIs; onError is called for a failed or missing result.
     */
    public interface IParserAddressListener {
        void onSuccess(String address, ReverseGeoCodeResult.AddressComponent addressDetail, List<PoiInfo> poiList);

        void onError();
    }

    private LocationService locationService;
    private LocationClient mLocationClient;

    /**
     * Last accepted fix, meaning one whose radius is under 1000 m; null until the first such fix
     * arrives.
     */
    private BDLocation mCurrentGpsLocation;
    /**
     * Vector gives synchronized add, remove and contains; duplicates are kept out by
     * addLocationListener.
     */
    private Vector<MyLocationListener> mLocListeners = new Vector<>();


    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {//get location message
            if (location != null && LocationUtil.isValidLocation(location)) {
                // The counter is bumped for every valid fix, including ones later rejected for a
                // large radius.
                WeatherApplication.instance.locationState++;

                //尝试处理港澳台的
                if(location.getLocationWhere()==0){
                    Log.e("ddddddddddddddddddddd","我出国啦");
                    EventBus.getDefault().postSticky(new CityNameBean.overseas());
                }else if(location.getProvince()!=null&&(location.getProvince().contains("香港")||location.getProvince().contains("澳门")||location.getProvince().contains("台湾"))){
                    EventBus.getDefault().postSticky(new CityNameBean.overseas());
                }

                // Example: a fix with radius 1500 is dropped here, so listeners are not notified
                // and the stored fix keeps its old value.
                if (location.getRadius() < 1000) {
                    /**范围在1000m内**/
                    LocationUtil.baiduToGpsPoint(location);
                    BaiduMapManager.this.mCurrentGpsLocation = location;
                    fireLocationChangedEvents();
                    // The first accepted fix only builds the LocateCityAddress, with no
                    // address-completeness check and no coordinates event; later fixes take the
                    // else branch.
                    if(WeatherApplication.instance.locateCityAddress==null){
                        WeatherApplication.instance.locateCityAddress=new LocateCityAddress(mCurrentGpsLocation.getLongitude(),mCurrentGpsLocation.getLatitude(),mCurrentGpsLocation.getProvince(),mCurrentGpsLocation.getCity(),
                                mCurrentGpsLocation.getDistrict());
                    }else {
                        EventBus.getDefault().postSticky(new CityNameBean.coordinates(true));
                        WeatherApplication.instance.locateCityAddress.lon=mCurrentGpsLocation.getLongitude();
                        WeatherApplication.instance.locateCityAddress.lat=mCurrentGpsLocation.getLatitude();
                        // Province, city and district are overwritten only when all three are
                        // non-empty, so a fix without address data updates the coordinates but
                        // keeps the last known names.
                        if(mCurrentGpsLocation.hasAddr() && !TextUtils.isEmpty(mCurrentGpsLocation.getProvince()) && !TextUtils.isEmpty(mCurrentGpsLocation.getCity()) && !TextUtils.isEmpty(mCurrentGpsLocation.getDistrict())){
                            WeatherApplication.instance.locateCityAddress.ppro=mCurrentGpsLocation.getProvince();
                            WeatherApplication.instance.locateCityAddress.pcity=mCurrentGpsLocation.getCity();
                            WeatherApplication.instance.locateCityAddress.parea=mCurrentGpsLocation.getDistrict();

                            SharedPreferences pref = WeatherApplication.instance.getSharedPreferences("com.sz.china.mycityweather.prefs", Context.MODE_PRIVATE);
                            // Compares against the city saved under pcity in the app preferences;
                            // when nothing is stored there, the empty default differs from the
                            // city checked non-empty above, so the change event fires.
                            if(!pref.getString("pcity","").equals(mCurrentGpsLocation.getCity())) {
                                EventBus.getDefault().postSticky(new CityNameBean.OrientationChange2(true));
                                Log.e("qqqqqqqqqqqqqqqqq","定位城市变了啊啊");
                            }
                        }
                    }
                }
            }
        }
    };

    private BaiduMapManager() {
        initClient();
    }

    private volatile boolean isParsingAddress = false;

    /**
     * Calls each listener in registration order on the caller's thread, passing the just-stored
     * fix.
     */
    private void fireLocationChangedEvents() {
        for (MyLocationListener myLocListener : mLocListeners) {
            myLocListener.onLocationChanged(mCurrentGpsLocation);
        }
    }

    /**
     * Every call takes the class lock, so only one instance is ever built even under concurrent
     * first calls.
     */
    public static BaiduMapManager getInstance() {
        synchronized (BaiduMapManager.class) {
            if (instance == null) {
                instance = new BaiduMapManager();
            }
        }

        return instance;
    }

    /**
     * 尝试启动定位，如果未定位权限则不启动定位
     */
    public void startLocateIfHavePermission() {
        // Only fine location is checked; without it this silently does nothing.
        // Context.checkSelfPermission needs API level 23 or higher.
        if (ContextHolder.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocate();
        }
    }

    /**
     * 开始定位，注意定位权限
     */
    public void startLocate() {
        // Synchronizes on locationService, so it must already be assigned by initClient; a null
        // service from the application would throw here.
        synchronized (locationService) {
            locationService.registerListener(locationListener);
            locationService.start();
        }

    }

    public void stopLocate() {
        // Location keeps running while a map activity is active or an address parse is flagged as
        // in progress; in those cases this call has no effect.
        if (!BaseMapActivity.isRunning && !isParsingAddress) {
            locationService.unregisterListener(locationListener);
            locationService.stop();
        }
    }

    /**
     * 注册位置信息监听回调
     */
    public void addLocationListener(MyLocationListener listener) {
        // Null listeners are ignored, and a listener already present is not added again, so it is
        // notified once per fix.
        if (listener != null) {
            if (!mLocListeners.contains(listener)) {
                mLocListeners.add(listener);
            }
        }
    }

    public void removeLocationListener(MyLocationListener listener) {
        if (listener != null) {
            if (mLocListeners.contains(listener)) {
                mLocListeners.remove(listener);
            }
        }
    }

    private void initClient() {
        mLocationClient = new LocationClient(WeatherApplication.instance);

        // The service object comes from the application instance, so every user of this manager
        // shares that one service and its option.
        locationService = WeatherApplication.instance.locationService;

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setScanSpan(9000);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.setCoorType("bd09ll");                       //可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;

        mLocationClient.setLocOption(option);

        // The service is configured with its own default option, separate from the option built
        // above for mLocationClient.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
    }

    public LocationClientOption.LocationMode getLocationMode() {
        return locationService.getOption().getLocationMode();
    }

    public void changeLocationMode(LocationClientOption.LocationMode mode) {
        // Changes the mode on the option object the service holds; the shown code does not
        // re-apply that option or restart the service.
        locationService.getOption().setLocationMode(mode);
    }

    public BDLocation getCurrentGpsLocation() {
        return mCurrentGpsLocation;
    }

    /**
     * Returns null when no fix has been accepted yet.
     */
    public LatLng getCurrentGpsLatLng() {
        BDLocation loc = getCurrentGpsLocation();
        LatLng latLng = null;
        if (loc != null) {
            latLng = LocationUtil.getLatLng(loc.getLatitude(), loc.getLongitude());
        }
        return latLng;
    }

    /**
     * Returns the same stored fix as getCurrentGpsLocation, or null before the first accepted fix.
     */
    public BDLocation getRecentLocation() {
        if (mCurrentGpsLocation == null && mCurrentGpsLocation != null) {
            LocationUtil.baiduToGpsPoint(mCurrentGpsLocation);
        }

        return mCurrentGpsLocation;
    }

    public LatLng getRecentLatLng() {
        LatLng latLng = null;
        BDLocation loc = getRecentLocation();
        if (loc != null) {
            latLng = LocationUtil.getLatLng(loc.getLatitude(), loc.getLongitude());
        }
        return latLng;
    }

    public void parserCurrentAddressByGeoAsyn(final IParserAddressListener parserListener) {
        final BDLocation loc = getCurrentGpsLocation();
        // Without a fix, onError runs immediately on the caller's thread; otherwise the geocode is
        // started from the main looper.
        if (loc != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    parserAddressByGeoAsyn(LocationUtil.getLatLng(loc), parserListener);
                }
            });
        } else {
            parserListener.onError();
        }
    }

    /**
     * 线程异步的
     *
     * @param latLng
     */
    public void parserAddressByGeoAsyn(LatLng latLng, final IParserAddressListener parserListener) {
        // A new GeoCoder per call avoids sharing listener state between requests; it is destroyed
        // inside the result callback, after the listener has been told.
        final GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result or any error code other than NO_ERROR goes to onError; a null
                // parserListener is tolerated in both branches.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    String address = reverseGeoCodeResult.getAddress();
                    if (parserListener != null) {
                        parserListener.onSuccess(address, reverseGeoCodeResult.getAddressDetail(), reverseGeoCodeResult.getPoiList());
                    }
                } else {
                    if (parserListener != null) {
                        parserListener.onError();
                    }
                }
                mSearch.destroy();
            }
        });
        // The input point is in GPS coordinates and is converted to Baidu coordinates before the
        // query.
        mSearch.reverseGeoCode(
                new ReverseGeoCodeOption()
                        .location(LocationUtil.gpsToBaiPoint(latLng))
        );
    }

    /**
     * 每一次调用都新建一个poi搜索工具
     *
     * @param poi
     */
    public void poiSearchNearBy(LatLng poi, String tag, final NotifyListener<List<PoiInfo>> listener) {
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A successful result with a non-null POI list goes to onSucceed; every other case
                // goes to onError with an empty message. onPostExecute then runs after either
                // outcome.
                if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> poiInfos = poiResult.getAllPoi();
                    if (poiInfos != null) {
                        if (listener != null) {
                            listener.onSucceed(poiInfos);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError("");
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onError("");
                    }
                }
                if (listener != null) {
                    listener.onPostExecute();
                }
                // Destroyed only after the listener has been called, so the search object lives
                // until its single result arrives.
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });
        // The search center falls back first to the current fix, then to the fixed point
        // GeoPoints.zhu_zi_lin when no fix exists.
        if (poi == null) {
            BDLocation loc = getCurrentGpsLocation();
            if (loc != null) {
                poi = LocationUtil.getLatLng(loc.getLatitude(), loc.getLongitude());
            } else {
                poi = GeoPoints.zhu_zi_lin;
            }
        }

        // Results are sorted from nearest to farthest, and the GPS center is converted to Baidu
        // coordinates just as in reverse geocoding.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(tag)
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(LocationUtil.gpsToBaiPoint(poi))
                .radius(3000000));
    }
}
