/*
 * Stand-in for the Baidu location SDK's LocationClient (not served by any registry; the real one
 * is a device: GPS, cell and Wi-Fi location with native code). Once started it reports a fix to
 * its listeners on the main thread, again every scan span when that is 1000 ms or more. The fix
 * comes from the system property "baidu.location":
 *   latitude,longitude[,province,city,district,street]
 * by default a point in Shenzhen's Futian district. The address parts are reported only when the
 * option asks for the address. As on a device, an app granted neither ACCESS_FINE_LOCATION nor
 * ACCESS_COARSE_LOCATION gets the SDK's failed fix instead: no address and both coordinates
 * 4.9E-324 (Double.MIN_VALUE).
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    public static final String LOCATION_PROPERTY = "baidu.location";
    static final String DEFAULT_LOCATION = "22.543099,114.057868,广东省,深圳市,福田区,福中三路";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(permitted() ? currentFix(option.isNeedAddress()) : failedFix());
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /** A new fix read from the setting; each listener gets its own copy to change as it likes. */
    static BDLocation currentFix(boolean withAddress) {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", -1);
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setRadius(40);
        boolean inChina = location.getLatitude() > 3.8 && location.getLatitude() < 53.6
                && location.getLongitude() > 73.5 && location.getLongitude() < 135.1;
        location.setLocationWhere(inChina ? BDLocation.LOCATION_WHERE_IN_CN : BDLocation.LOCATION_WHERE_OUT_CN);
        if (withAddress) {
            location.setAddress(part(parts, 2), part(parts, 3), part(parts, 4), part(parts, 5));
        }
        return location;
    }

    private boolean permitted() {
        for (String permission : new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private static BDLocation failedFix() {
        BDLocation location = new BDLocation();
        location.setLatitude(Double.MIN_VALUE);
        location.setLongitude(Double.MIN_VALUE);
        return location;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length && !parts[index].trim().isEmpty() ? parts[index].trim() : null;
    }
}
