/*
 * Stand-in for the Baidu map SDK's GeoCoder (not served by any registry; the real one asks
 * Baidu's servers). A reverse geocode answers, on the main thread, from the Shenzhen data of
 * ShenzhenPlaces: the nearest district within 60 km, the street of the nearest place in it, and up to
 * ten places within 5 km, nearest first; farther points, or none, are RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.ShenzhenPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    private static final double DISTRICT_RANGE = 60000;
    private static final double NEARBY_RANGE = 5000;
    private static final int NEARBY_COUNT = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        // The lookup, including the first read of the place data, runs on the calling thread
        // before this returns; in the SDK the request goes to Baidu's servers and the call returns
        // without waiting.
        final ReverseGeoCodeResult result = lookUp(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static ReverseGeoCodeResult lookUp(final LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        ShenzhenPlaces.District district = null;
        if (point != null) {
            for (ShenzhenPlaces.District d : ShenzhenPlaces.districts()) {
                if (district == null || ShenzhenPlaces.distance(point, d.location)
                        < ShenzhenPlaces.distance(point, district.location)) {
                    district = d;
                }
            }
        }
        if (district == null || ShenzhenPlaces.distance(point, district.location) > DISTRICT_RANGE) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        List<ShenzhenPlaces.Place> near = new ArrayList<ShenzhenPlaces.Place>();
        for (ShenzhenPlaces.Place p : ShenzhenPlaces.places()) {
            if (ShenzhenPlaces.distance(point, p.location) <= NEARBY_RANGE) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<ShenzhenPlaces.Place>() {
            @Override
            public int compare(ShenzhenPlaces.Place a, ShenzhenPlaces.Place b) {
                return Double.compare(ShenzhenPlaces.distance(point, a.location),
                        ShenzhenPlaces.distance(point, b.location));
            }
        });
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (ShenzhenPlaces.Place p : near.subList(0, Math.min(NEARBY_COUNT, near.size()))) {
            pois.add(p.toPoiInfo());
        }
        ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
        parts.province = ShenzhenPlaces.PROVINCE;
        parts.city = ShenzhenPlaces.CITY;
        parts.district = district.name;
        parts.street = "";
        for (ShenzhenPlaces.Place p : near) {
            if (p.district.equals(district.name)) {
                parts.street = p.street;
                break;
            }
        }
        result.addressDetail = parts;
        result.address = parts.province + parts.city + parts.district + parts.street;
        result.poiList = pois;
        return result;
    }
}
