/*
 * Derives OkHttp clients that share HttpClientManager's pool and add signing headers, then runs
 * GET calls whose results are posted back to the main thread. Each getOkHttpClient call makes a
 * new client bound to one params string. Its interceptor reads WeatherApplication.token on every
 * request, so a token obtained later is used without rebuilding the client. netRequest checks
 * connectivity first, then enqueues the call and routes the outcome through mainHandler. callback
 * may be null.
 */
package com.sz.china.mycityweather.netdata.requests;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.network.http.HttpClientManager;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.MD5Util;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.UrlUtil;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp requests of the phone/api endpoints. getOkHttpClient(params) gives a client on the
 * shared HttpClientManager client that, once the app holds a token, signs each request over
 * params (the JSON the URL carries) with the headers NetRequestUtil.requestNew sends.
 */
public class OkHttpUtils {
    /**
     * Bound to the main looper, so both success and posted error callbacks run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpUtils getOkHttpClient(final String params) {
        // newBuilder keeps the shared client's connection pool, dispatcher and timeouts; only the
        // interceptor list differs.
        OkHttpClient client = HttpClientManager.getInstance().client.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Without a token, the request goes out unsigned and unchanged.
                        if (!TextUtils.isEmpty(WeatherApplication.token)) {
                            // Milliseconds since the epoch. The same value goes into timestamp,
                            // safe and the signature input, so all three agree.
                            String time = String.valueOf(new Date().getTime());
                            // The signature is the MD5 of token, time, params after
                            // UrlUtil.getURLDecoderString, the fixed salt string and the device
                            // id, joined in that order. Changing the order or any part changes the
                            // digest.
                            request = request.newBuilder()
                                    .addHeader("token", WeatherApplication.token)
                                    .addHeader("timestamp", time)
                                    .addHeader("signature", MD5Util.getMD5(WeatherApplication.token + time
                                            + UrlUtil.getURLDecoderString(params) + "SIGNATURE_SALT"
                                            + DeviceInfo.deviceId))
                                    .addHeader("nonce", "androif")
                                    .addHeader("sbid", DeviceInfo.deviceId)
                                    .addHeader("safe", time)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        return new OkHttpUtils(client);
    }

    /**
     * GETs url (which already carries params as ?data=) and hands the reply body, unparsed, to
     * callback on the main thread. Without a network it answers onError(-1) at once, with the
     * net-error toast when showToast; a failed call gives onError(-3), a non-200 reply
     * onError(status code).
     */
    public void netRequest(String url, String params, final ResultCallback<String> callback,
                           boolean showToast) {
        // With no network, no call is made and onError runs synchronously on the caller's thread,
        // unlike every other outcome, which is posted to the main thread.
        if (!NetUtil.isNetConnected()) {
            if (showToast)
                ToastHelper.showNetError();
            if (callback != null)
                callback.onError(-1, "网络不可用");
            return;
        }
        LogUtil.d(OkHttpUtils.class, "请求地址" + url);
        // enqueue runs the call on OkHttp's dispatcher threads, so this method returns at once.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, -3, "网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // Any status outside 200–299 passes the HTTP status itself as the error code,
                    // for example 404.
                    if (!response.isSuccessful()) {
                        deliverError(callback, response.code(), "网络请求失败");
                        return;
                    }
                    // string() reads the whole body into memory; a read failure lands in the catch
                    // as -3.
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(callback, -3, "网络请求失败");
                    return;
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early error returns; the body is already read by then.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onResponse(body);
                    }
                });
            }
        });
    }

    /**
     * Shared by the failure paths, so each network-side error reaches the callback on the main
     * thread.
     */
    private static void deliverError(final ResultCallback<String> callback, final int code,
                                     final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onError(code, msg);
            }
        });
    }
}
