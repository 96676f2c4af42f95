/*
 * Sends JSON-parameter requests to the weather server over HttpURLConnection and unwraps a common
 * response envelope: the body must be a JSON object whose Ret is 1, and its returnData text
 * becomes the result. request sends a GET to the configured data URL, and requestNew sends a POST
 * to a path on a fixed host with token, timestamp, device id and MD5 signature headers; both put
 * the URL-encoded parameters in a single data query argument. Each returns null when offline, when
 * readResponse is false, on a non-200 status, on any other Ret, or on any exception. The inner
 * callable fetches an already complete URL and can be cancelled from outside.
 */
package com.sz.china.mycityweather.netdata;

import android.util.Log;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.luncher.WelcomeActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.MD5Util;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.UrlUtil;
import com.sz.china.mycityweather.util.cancelabletask.CancelableCallable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

public class NetRequestUtil{
    
    /**
     * Shorthand that never shows the offline toast.
     */
    public static String request(JSONObject params,boolean readResponse){
        return request(params,readResponse,false);
    }
    /**
     * 统一从这个方法发起所有的请求
     * @param params 需要提交的参数
     * @param readResponse 为 false 时只发起请求，不读取返回内容，直接返回 null
     * @param showToast 当网络不通时候是否显示网络错误提示
     */
    public static String request(JSONObject params, boolean readResponse, boolean showToast) {
        // Connectivity is checked first, so an offline call returns null without building a URL or
        // opening a connection.
        if (!NetUtil.isNetConnected()) {
            if (showToast)
                ToastHelper.showNetError();
            return null;
        }
        InputStream in = null;
        // The URL is the configured base plus one data argument holding the UTF-8 percent-encoded
        // JSON text of params, so {"a":1} is appended as ?data=%7B%22a%22%3A1%7D.
        StringBuilder urlBuilder = new StringBuilder(Configer.Data_Url);
        HttpURLConnection connection = null;
        String resultStr = null;
        try {
            //拼接最终请求地址
            urlBuilder.append("?data" + "=" + URLEncoder.encode(
                    params.toString(), "UTF-8"));
            LogUtil.d(NetRequestUtil.class,"请求参数--首页："+ params.toString());
            LogUtil.d(NetRequestUtil.class,  "请求地址--首页：" + urlBuilder.toString());
            connection = (HttpURLConnection) new URL(urlBuilder.toString())
                    .openConnection();
            // openConnection does not contact the server; these setters must run before
            // getResponseCode, which connects and sends the request, because changing them
            // afterwards throws IllegalStateException.
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("GET");
            // Connecting may take at most 8000 ms and each read at most 10000 ms; running past
            // either limit throws into the catch, which returns null.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            // The request is always sent and its status read, even when readResponse is false, so
            // fire-and-forget callers still wait for the status line before getting null.
            int resCode = connection.getResponseCode();
            if(!readResponse){
                return null;
            }
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                //请求接口成功之后的取值操作
                BufferedReader bis = new BufferedReader(new InputStreamReader(
                        in));
                String tempStr = null;
                StringBuilder backBuilder = new StringBuilder();
                // readLine drops line breaks, so a multi-line body is joined without them, which
                // leaves JSON intact because JSON strings cannot hold raw line breaks.
                while ((tempStr = bis.readLine()) != null) {
                    backBuilder.append(tempStr);
                }
                bis.close();
                connection.disconnect();
                
                JSONObject object = new JSONObject(backBuilder.toString());
                // optInt gives 0 when Ret is missing or not a number, so only Ret 1 succeeds:
                // {"Ret":1,"returnData":"ok"} returns ok, {"Ret":0} returns null, and a missing
                // returnData yields an empty string.
                if (1 == object.optInt("Ret")) {
                    resultStr = object.optString("returnData");
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (null != in)
                    in.close();
                if (null != connection)
                    connection.disconnect();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return resultStr;
    }
    /**
     * 统一从这个方法发起所有的请求 新的接口形式
     * @param params 需要提交的参数
     * @param readResponse 为 false 时只发起请求，不读取返回内容，直接返回 null
     * @param showToast 当网络不通时候是否显示网络错误提示
     * @param urlparams 接口路径
     */
    public static String requestNew(JSONObject params, boolean readResponse, boolean showToast,String urlparams) {
        if (!NetUtil.isNetConnected()) {
            if (showToast)
                ToastHelper.showNetError();
            return null;
        }
        InputStream in = null;
        // The address is the fixed host followed by urlparams, for example
        // NetRequestMethod.szqxDxAndroid1GetProvinceCityList, and then the same ?data= argument
        // that request uses.
        StringBuilder urlBuilder = new StringBuilder("http://api.weather.example/" + urlparams);
        HttpURLConnection connection = null;
        String resultStr = null;
        try {
            //拼接最终请求地址
            urlBuilder.append("?data" + "=" + URLEncoder.encode(
                    params.toString(), "UTF-8"));
            LogUtil.d(WelcomeActivity.class,"请求地址" + urlBuilder.toString());

            URLConnection conn = new URL(urlBuilder.toString()).openConnection();

            // 设置通用的请求属性
            conn.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Access-Control-Allow-Origin", "*");
            conn.setRequestProperty("Access-Control-Allow-Headers", "X-Requested-With");
            conn.setRequestProperty("Vary", "Accept-Encoding");
            // The token is read from WeatherApplication.token at call time and goes both into this
            // header and into the signature.
            conn.setRequestProperty("token", WeatherApplication.token);
            // A single millisecond timestamp feeds both the timestamp header and the signature, so
            // both must use this same variable.
            String timestamp = String.valueOf(new Date().getTime());
            conn.setRequestProperty("timestamp", timestamp);
            // The signature is the MD5 of token, timestamp, params text passed through
            // UrlUtil.getURLDecoderString, a fixed string and the device id, joined in that order;
            // changing any piece or the order changes the hash.
            conn.setRequestProperty("signature", MD5Util.getMD5(WeatherApplication.token + timestamp  + UrlUtil.getURLDecoderString(params.toString()) + "SIGNATURE_SALT"
                    + DeviceInfo.deviceId));
            conn.setRequestProperty("nonce", "androif");
            conn.setRequestProperty("sbid", DeviceInfo.deviceId);
            // This header takes a second clock reading, which may be later than the timestamp
            // header.
            conn.setRequestProperty("safe", String.valueOf(new Date().getTime()));
            connection = (HttpURLConnection) conn;
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // The method is POST, but nothing is written to the body; the parameters travel only
            // in the query string.
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            int resCode = connection.getResponseCode();
            if(!readResponse){
                return null;
            }
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                //请求接口成功之后的取值操作
                BufferedReader bis = new BufferedReader(new InputStreamReader(
                        in));
                String tempStr = null;
                StringBuilder backBuilder = new StringBuilder();
                while ((tempStr = bis.readLine()) != null) {
                    backBuilder.append(tempStr);
                }
                bis.close();
                connection.disconnect();
                
                JSONObject object = new JSONObject(backBuilder.toString());
                // Same envelope rule as in request, and the returned text is also logged.
                if (1 == object.optInt("Ret")) {
                    resultStr = object.optString("returnData");
                    LogUtil.d(NetRequestUtil.class, "request ret = " + resultStr);
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (null != in)
                    in.close();
                if (null != connection)
                    connection.disconnect();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return resultStr;
    }

    
    /**
     * This is a non-static inner class, so creating it needs an enclosing NetRequestUtil instance;
     * it requests requstUri exactly as given, without adding a data argument or headers.
     */
    class NetRequestCancelableCallback implements CancelableCallable<String>{
        private String requstUri;
        private InputStream urlStream= null;
        private HttpURLConnection httpConnection = null;
        /**
         * Set by cancel; call checks it between lines of the body and returns null once it is
         * true.
         */
        private boolean stopFlag = false;
        
        public NetRequestCancelableCallback(String uri){
            requstUri = uri;
        }

        @Override
        public String call() throws Exception {
            LogUtil.d(NetRequestUtil.class, "request  " + requstUri);
            String resultStr = null;
            try{
                httpConnection = (HttpURLConnection) new URL(requstUri).openConnection();
                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(true);
                httpConnection.setRequestMethod("GET");
                httpConnection.setConnectTimeout(8000);
                httpConnection.setReadTimeout(10000);

                int resCode = httpConnection.getResponseCode();
                if(resCode == HttpURLConnection.HTTP_OK){
                    urlStream = httpConnection.getInputStream();
                    BufferedReader bis = new BufferedReader(new InputStreamReader(urlStream));
                    String tempStr = null;
                    StringBuilder backBuilder = new StringBuilder();
                    while ((tempStr = bis.readLine()) != null) {
                        // The flag is only seen between lines, so a cancel during the connect or
                        // during a blocked read takes effect through the disconnect and close that
                        // cancel performs.
                        if(stopFlag){
                            return null;
                        }
                        backBuilder.append(tempStr);
                    }
                    bis.close();
                    httpConnection.disconnect();
                    
                    JSONObject object = new JSONObject(backBuilder.toString());
                    // object.get returns the stored value, so only a JSON string "1" matches here;
                    // {"Ret":1} with a number fails this test and yields null, and a missing Ret
                    // throws into the catch.
                    if ("1".equals(object.get("Ret"))) {
                        resultStr = object.optString("returnData");
                        LogUtil.d(NetRequestUtil.class, "request ret = " + resultStr);
                    }
                }
            }catch(Exception e){
                // Errors are logged with an empty tag and swallowed, so call returns null rather
                // than throwing.
                Log.e("", e.toString());
            }finally{
                if(null != httpConnection)
                    httpConnection.disconnect();
                if(urlStream != null)
                    try {
                        urlStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            return resultStr;
        }

        @Override
        public void cancel() {
            stopFlag = true;
            if(null != httpConnection)
                httpConnection.disconnect();
            if(urlStream != null)
                try {
                    urlStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        
    }
}
