package com.sz.china.mycityweather.netdata.requests;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

/**
 * Volley GET of an endpoint that answers {"Ret":1,"ErrInfo":"","returnData":...}. The listener
 * gets returnData as a JSON string (as NetRequestUtil.requestNew returns it); a reply whose Ret
 * is not 1, or that is no such object, goes to the error listener. T is the callers' type
 * argument only: the result is always the String.
 */
public class FastJsonRequests2<T> extends StringRequest {

    public FastJsonRequests2(String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JSONObject root = JSON.parseObject(body);
            if (root == null || root.getIntValue("Ret") != 1) {
                return Response.error(new VolleyError(root == null ? body : root.getString("ErrInfo")));
            }
            String data = root.getString("returnData");
            if (data == null) {
                return Response.error(new ParseError(new IllegalStateException("no returnData")));
            }
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
