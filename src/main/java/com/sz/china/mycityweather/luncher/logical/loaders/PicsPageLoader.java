/*
 * Loads a paged list of pictures near a latitude and longitude, 20 per page, and reports progress
 * to a DataLoadListener. The first-page and next-page methods both go through loadPage, which
 * builds the URL, calls loadPre, marks the loader busy and queues a Volley request. On response
 * the "imageList" array is turned into ListPic objects and stored by page index in a shared
 * PageDatas, and the listener receives everything loaded so far. The isLoading flag is shared
 * between callers and the callbacks, so only one request is in flight at a time.
 */
package com.sz.china.mycityweather.luncher.logical.loaders;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sz.china.mycityweather.model.ListPic;
import com.sz.china.mycityweather.model.PageDatas;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.FastJsonRequests2;
import com.sz.china.mycityweather.netdata.requests.RequestMothods;
import com.sz.china.mycityweather.netdata.requests.UrlGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicsPageLoader {
    /**
     * All requests from this loader carry this tag in the Volley queue, so they can be treated as
     * one group.
     */
    private static final String TAG = RequestMothods.getPicsList;
    private double lat;
    private double lon;
    /**
     * The page size of 20 must match the size passed to the URL and the end-of-list check in
     * onResponse; change all three together.
     */
    private PageDatas<ListPic> datas = new PageDatas<>(20);
    private DataLoadListener listener;
    /**
     * Volatile because it is set by the calling thread and cleared inside the Volley callbacks.
     */
    private volatile boolean isLoading = false;

    public PicsPageLoader(double lat, double lon, DataLoadListener listener) {
        this.lat = lat;
        this.lon = lon;
        this.listener = listener;
    }
    public void loadFirstPage(){
        loadPage(1);
    }

    /**
     * A call made while a request is still pending returns at once, with no loadPre and no failure
     * report.
     */
    public void loadPage(final int pageIndex) {
        if (isLoading) return;
        String url = UrlGenerator.generatePicListUrl(lat, lon, 20, pageIndex);
        FastJsonRequests2<String> fastJsonRequests2 = new FastJsonRequests2<String>(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // Cleared before parsing, so a later call can retry even if this response fails to
                // parse.
                isLoading = false;
                List<ListPic> list = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(json);
                    // A missing "imageList" throws and takes the failure path, while a missing
                    // field inside an item falls back to an empty string, 0 or false.
                    JSONArray array = root.getJSONArray("imageList");
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        ListPic pic = new ListPic();
                        pic.setCityId(object.optString("cityId"));
                        pic.setDatetime(object.optString("datetime"));
                        pic.setFigureurl(object.optString("figureurl"));
                        pic.setGeo(object.optString("geo"));
                        pic.setHeight(object.optInt("height"));
                        pic.setPicThumbnailUrl(object.optString("picThumbnailUrl"));
                        pic.setReviewStatus(object.optInt("reviewStatus"));
                        pic.setUploaderUid(object.optString("uploaderUid"));
                        pic.setWid(object.optInt("wid"));
                        pic.setWidth(object.optInt("width"));
                        pic.setZan(object.optBoolean("isZan"));
                        pic.setZancount(object.optString("zancount"));
                        list.add(pic);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    if (listener != null) {
                        listener.loadFailed(e.getMessage());
                    }
                    return;
                }
                // On a parse error the page is not stored and loadFailed is reported instead.
                datas.addPage(pageIndex,list);
                if (listener != null) {
                    // A short page marks the end of the list: 20 items give loadSuccess, 7 give
                    // loadFinish, and if the last page held exactly 20 the next request returns 0
                    // items and gives loadFinish.
                    if(list.size() <20){
                        listener.loadFinish(datas.getAll());
                    }else {
                        listener.loadSuccess(datas.getAll());
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Reset so the same or another page can be requested again after a network error.
                isLoading = false;
                if (listener != null) {
                    listener.loadFailed(volleyError.getMessage());
                }
            }
        });
        fastJsonRequests2.setTag(TAG);
        // Caching is off so each page is fetched fresh from the server.
        fastJsonRequests2.setShouldCache(false);
        if(listener != null){
            listener.loadPre(pageIndex);
        }
        // Set before queueing, so a second call that arrives before the response is dropped by the
        // check at the top.
        isLoading = true;
        RequestManager.getInstace().addToRequestQueue(fastJsonRequests2);
    }

    public void loadNextPage() {
        // The next index comes from the pages already stored, so it only advances after a page has
        // been parsed and added.
        int index = datas.getNextPageIndex();
        loadPage(index);
    }
}
