/*
 * Singleton that owns a Retrofit instance for the HTTPS wnews base URL and exposes the
 * BaseApiService proxy created from it. Its OkHttp client passes each request through
 * HttpLogInterceptor first and a JSON-only body logger second. Gson decodes responses into the
 * bean types the interface declares, and the RxJava adapter wraps each call in an Observable.
 */
package com.sz.china.mycityweather.util.netdata;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient002 {

    public static final String BASE_URL = "https://app.weather.example/wnews/";
    /**
     * Counted in seconds and applied to connecting only; read and write timeouts keep OkHttp's
     * defaults.
     */
    private static final int DEFAULT_TIMEOUT = 5;
    private Retrofit retrofit;
    public static String data;
    public BaseApiService mBaseApiService;

    private RetrofitClient002() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
//设置拦截器
        builder.addInterceptor(new HttpLogInterceptor()).connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).proxy(Proxy.NO_PROXY);
        // This interceptor is added after HttpLogInterceptor, so it sees the request with the
        // headers that interceptor added. Its logger prints only lines starting with { or [, which
        // keeps JSON bodies and drops header and status lines.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Empty lines are skipped here because substring(0, 1) would throw on an empty
                // string.
                if (TextUtils.isEmpty(message)) return;
                String s = message.substring(0, 1);
                if ("{".equals(s) || "[".equals(s)) {
                    Logger.d(message);
                }
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);

        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        mBaseApiService = retrofit.create(BaseApiService.class);

    }

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, and the JVM runs that
         * initialization once, so every caller shares one client.
         */
        private static final RetrofitClient002 INSTANCE = new RetrofitClient002();
    }

    public static RetrofitClient002 getInstance() {
        return RetrofitClient002.SingletonHolder.INSTANCE;
    }

}
