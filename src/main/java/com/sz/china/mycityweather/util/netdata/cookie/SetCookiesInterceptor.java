/*
 * An OkHttp interceptor that reads a cookie string saved in shared preferences under
 * ConstantUtil.Cookie and, when it is non-empty, sends it as the request's cookie header. An empty
 * stored value leaves the request unchanged.
 */
package com.sz.china.mycityweather.util.netdata.cookie;

import android.content.Context;

import com.sz.china.mycityweather.util.netdata.utils.ConstantUtil;
import com.sz.china.mycityweather.util.netdata.utils.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在Header里面携带自定义的cookie信息
 */
public class SetCookiesInterceptor implements Interceptor {
    private Context context;
    public SetCookiesInterceptor(Context app){
        context= app;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String cookie = SPUtils.getString(context, ConstantUtil.Cookie, "");
        Request request = chain.request();
        if (!cookie.equals("")){
            // header() replaces any existing cookie header, and the last character is dropped: a
            // stored "a=1;b=2;" is sent as "a=1;b=2".
            return chain.proceed(request.newBuilder().header(
                    "cookie",
                    cookie.substring(0, cookie.length() - 1)).build());
        }
        return chain.proceed(request);
    }
}
