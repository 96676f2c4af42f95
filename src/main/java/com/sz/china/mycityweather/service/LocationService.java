/*
 * Wraps one location SDK client: the constructor applies a default option, listeners are added to
 * or removed from the client, and start and stop switch location updates on and off. objLock
 * serializes option changes, start and stop so they do not interleave across threads. Listener
 * registration and getOption take no lock.
 */
package com.sz.china.mycityweather.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装定位SDK的LocationClient。One instance lives in WeatherApplication.locationService;
 * BaiduMapManager registers its listener and starts and stops it.
 */
public class LocationService {
    private final LocationClient client;
    /**
     * Set during construction through getDefaultLocationClientOption, so it is non-null
     * afterwards.
     */
    private LocationClientOption mOption;
    private final Object objLock = new Object();

    public LocationService(Context context) {
        synchronized (objLock) {
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    /**
     * 注册定位监听，listener为null时返回false
     */
    public boolean registerListener(BDLocationListener listener) {
        // A null listener is rejected without touching the client.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数，option为null时返回false
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (objLock) {
            // mOption is replaced too, so getOption and later getDefaultLocationClientOption calls
            // return this option instead of the default.
            mOption = option;
            client.setLocOption(option);
        }
        return true;
    }

    /**
     * 当前使用的定位参数
     */
    public LocationClientOption getOption() {
        return mOption;
    }

    /**
     * 默认定位参数：高精度、百度经纬度坐标、需要地址、9秒一次连续定位。The same object is handed out
     * until setLocationOption replaces it.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once, lazily. Later calls hand out the same instance, so every caller shares it
        // and may change it.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll");
            // 9000 ms between location fixes while the client is started.
            mOption.setScanSpan(9000);
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    public void start() {
        synchronized (objLock) {
            client.start();
        }
    }

    public void stop() {
        synchronized (objLock) {
            client.stop();
        }
    }
}
