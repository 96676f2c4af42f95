package com.sz.china.mycityweather.util.disklrucache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue (RequestManager sends through it too).
 */
public class VolleyTool {
    private static VolleyTool instance;
    private final RequestQueue mRequestQueue;

    private VolleyTool(Context context) {
        // The application context, so an activity passed in is not kept alive by the queue.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyTool getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyTool(context);
        }
        return instance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }
}
