package com.sz.china.mycityweather.network.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the app's one OkHttpClient (connection pool and threads); OkHttpUtils derives its
 * clients from it.
 */
public class HttpClientManager {
    private static HttpClientManager instance;

    public final OkHttpClient client;

    private HttpClientManager() {
        // Same timeouts as NetRequestUtil's connections.
        client = new OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }
}
