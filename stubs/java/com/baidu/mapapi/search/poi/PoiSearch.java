/*
 * Stand-in for the Baidu map SDK's PoiSearch (not served by any registry; the real one asks
 * Baidu's servers). A nearby search answers, on the main thread, from the Shenzhen data of
 * ShenzhenPlaces: the places within the radius whose name or kind holds the keyword, in the
 * option's order, the first ten of them; none is RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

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

public class PoiSearch {
    /**
     * Ten, the SDK's default page size; this stub offers no page size or number, so only the first
     * page is given.
     */
    private static final int PAGE_CAPACITY = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null) {
            return false;
        }
        // The search runs on the calling thread before this returns, unlike the SDK, whose search
        // goes to Baidu's servers and returns at once; only the listener call waits for the main
        // thread.
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null) {
                    l.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    static PoiResult search(PoiNearbySearchOption option) {
        PoiResult result = new PoiResult();
        final String keyword = option.keyword == null ? "" : option.keyword.trim();
        final LatLng center = option.location;
        final boolean byDistance = option.sortType == PoiSortType.distance_from_near_to_far;
        List<ShenzhenPlaces.Place> found = new ArrayList<ShenzhenPlaces.Place>();
        if (!keyword.isEmpty() && center != null) {
            for (ShenzhenPlaces.Place p : ShenzhenPlaces.places()) {
                if (ShenzhenPlaces.distance(center, p.location) <= option.radius
                        && (p.name.contains(keyword) || kindMatches(p, keyword))) {
                    found.add(p);
                }
            }
        }
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        Collections.sort(found, new Comparator<ShenzhenPlaces.Place>() {
            @Override
            public int compare(ShenzhenPlaces.Place a, ShenzhenPlaces.Place b) {
                if (!byDistance && a.name.contains(keyword) != b.name.contains(keyword)) {
                    return a.name.contains(keyword) ? -1 : 1;
                }
                return Double.compare(ShenzhenPlaces.distance(center, a.location),
                        ShenzhenPlaces.distance(center, b.location));
            }
        });
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (ShenzhenPlaces.Place p : found.subList(0, Math.min(PAGE_CAPACITY, found.size()))) {
            pois.add(p.toPoiInfo());
        }
        result.pois = pois;
        return result;
    }

    private static boolean kindMatches(ShenzhenPlaces.Place place, String keyword) {
        for (String kind : place.kinds) {
            if (kind.contains(keyword) || keyword.contains(kind)) {
                return true;
            }
        }
        return false;
    }
}
