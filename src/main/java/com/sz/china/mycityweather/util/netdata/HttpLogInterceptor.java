/*
 * OkHttp interceptor that logs each request's URL together with its body and, once an app token
 * exists, rebuilds the request with token, timestamp and MD5 signature headers before passing it
 * on. The body is copied into a buffer so it can be read as text without sending anything.
 */
package com.sz.china.mycityweather.util.netdata;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.MD5Util;
import com.sz.china.mycityweather.util.UrlUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HttpLogInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);

        // The charset named by the body's content type is used when there is one; otherwise UTF-8.
        Charset charset = UTF8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }

        String url = buffer.readString(charset);
        String data = url;
        // For example, data=abc%3D gives abc%3D. With no '=' in the body, indexOf returns -1, so
        // the whole body is kept. With several fields, everything after the first name is kept, so
        // uid=1&lon=2 gives 1&lon=2.
        if (!TextUtils.isEmpty(url)) {
            // keep only the value after the first form field name
            data = url.substring(url.indexOf("=") + 1, url.length());
        }
        Logger.d(request.url() + "?" + url);
        if (!TextUtils.isEmpty(WeatherApplication.token)) {
            // The same timestamp string goes into both the timestamp header and the signature
            // input.
            String timestamp = String.valueOf(new Date().getTime());
            // The signature is the MD5 of the token, timestamp, URL-decoded field data, a fixed
            // salt string and the device id, joined in that order. Changing any part, or the
            // order, changes the hash.
            request = chain.request().newBuilder()
                    .addHeader("Content-Type", "text/html; charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .addHeader("Access-Control-Allow-Origin", "*")
                    .addHeader("Access-Control-Allow-Headers", "X-Requested-With")
                    .addHeader("Vary", "Accept-Encoding")
                    .addHeader("token", WeatherApplication.token)
                    .addHeader("timestamp", timestamp)
                    .addHeader("signature", MD5Util.getMD5(WeatherApplication.token + timestamp
                            + UrlUtil.getURLDecoderString(data) + "YOUR_SIGNATURE_SALT" + DeviceInfo.deviceId))
                    .addHeader("nonce", "Accept-Encoding")
                    .addHeader("sbid", DeviceInfo.deviceId)
                    .addHeader("safe", String.valueOf(new Date().getTime()))
                    .build();
        }


        // Without a token, the request goes out exactly as it came in.
        Response response = chain.proceed(request);
        return response;
    }
}
