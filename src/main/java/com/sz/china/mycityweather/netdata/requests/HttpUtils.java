/*
 * Blocking form POST over HttpURLConnection: it writes the body, checks the status and decodes the
 * reply, and turns every failure into an empty string. Keep it off the Android main thread,
 * because it waits on the network.
 */
package com.sz.china.mycityweather.netdata.requests;

import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * POSTs body (a form body such as "data=...") to strUrl and returns the reply text decoded
     * with encoding; "" when the request fails or the status is not 200.
     */
    public static String submitPostData(String strUrl, byte[] body, String encoding) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(strUrl).openConnection();
            // Connecting gives up after 8 s and reading after 30 s; either timeout ends in the
            // catch and returns "".
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length comes from body.length, so a null body throws here and the method returns
            // "".
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.flush();
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(HttpUtils.class, "submitPostData " + connection.getResponseCode());
                return "";
            }
            return new String(NetHelper.readStream(connection.getInputStream()), encoding);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Disconnect runs on every path, including the early "" returns.
            if (connection != null)
                connection.disconnect();
        }
    }
}
