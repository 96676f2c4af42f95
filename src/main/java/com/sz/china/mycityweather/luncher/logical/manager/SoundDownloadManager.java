/*
 * Fetches the startup data for the local city list and caches any sound files that it names and
 * that are not yet on disk. download sends the city ids and screen size as URL-encoded JSON
 * through OkHttp. On a successful response with Ret 1, it passes returnData to NetRequestSender
 * and reads file names from its "soundList". downloadList then drops names that would resolve
 * outside the RAW cache directory and skips files that already exist. downRaw starts one thread
 * per missing file to copy it into that directory. Errors along the way are printed or ignored,
 * and nothing is reported back to the caller.
 */
package com.sz.china.mycityweather.luncher.logical.manager;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.luncher.WelcomeActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.netdata.requests.OkHttpUtils;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundDownloadManager {

    /**
     * Returns as soon as the request is queued; the rest runs on OkHttp's callback thread and on
     * download threads.
     */
    public static void download(){
        try {
            String currentCityids = CityDB.getInstance().getCityIds();
            JSONObject object = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("cityid","");
            param.put("obtid","");
            param.put("isauto","0");
            param.put("w", DeviceInfo.width);// 屏幕宽度
            param.put("h", DeviceInfo.height);// 屏幕高度
            param.put("cityids",currentCityids);// 本地列表城市id
            // Both helper calls run before param is attached, so any fields they add to param or
            // object go out in the encoded request.
            NetRequestSender.getLocateCityAddress(param);
            NetRequestSender.getJosnData(object);
            object.put("Param",param);
            final StringBuilder sb = new StringBuilder(Configer.Data_Url);
            // The whole JSON is UTF-8 URL-encoded into a single "data" query parameter, e.g.
            // {"Param":{...}} becomes data=%7B%22Param%22...
            sb.append("?data="+ URLEncoder.encode(object.toString(),"UTF-8"));
            LogUtil.d(WelcomeActivity.class,"请求参数--首页"+object.toString());
            LogUtil.d(WelcomeActivity.class,"请求地址--首页"+sb.toString());
            Request request = new Request.Builder().url(sb.toString()).build();
            OkHttpUtils.getOkHttpClient(object.toString()).client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()){
                        //解析返回Json结构data
                        try {
                            // Reading the body as a string also closes it, so only the
                            // unsuccessful branch below closes the response explicitly.
                            String dataStr = response.body().string();
                            JSONObject dataObj = new JSONObject(dataStr);
                            LogUtil.e(WelcomeActivity.class, "请求结果" + dataStr);

                            int res = dataObj.optInt("Ret");
                            // optInt gives 0 when "Ret" is missing, so only an explicit 1
                            // continues.
                            if (1 == res) {
                                //得到自动定位结果
                                String newData = dataObj.optString("returnData");
                                //解析和保存自动定位结果
                                NetRequestSender.setIsAutoLocation(newData);

                                // If parsing fails partway, rawList keeps the names collected so
                                // far and downloadList still runs on them.
                                List<String> rawList = new ArrayList<String>();
                                try {
                                    JSONObject item = new JSONObject(newData);
                                    JSONArray array = item.getJSONArray("soundList");
                                    int len = array.length();
                                    if (len > 0) {
                                        for (int i = 0; i < len; i++) {
                                            JSONObject itemObj = array
                                                    .getJSONObject(i);
                                            String url = itemObj.optString(
                                                    "file", "");
                                            // Only the text up to the first slash is removed:
                                            // "x/rain.mp3" becomes "rain.mp3", and "a/b/c.mp3"
                                            // becomes "b/c.mp3".
                                            if (url.contains("/")) {
                                                url = url.substring(url
                                                        .indexOf("/") + 1);
                                            }
                                            rawList.add(url);
                                        }
                                    }


                                }catch (Exception e){

                                }
                                downloadList(rawList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        response.close();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each name is handled on its own, so an exception for one is printed and the loop goes on to
     * the next.
     */
    private static void downloadList(List<String> rawList) {
        for (int i = 0; i < rawList.size(); i++) {
            try {
                // An empty name from a missing "file" field resolves to the directory itself and
                // is skipped here, as is any name like "../a.mp3".
                if (!isInsideRawCacheDir(rawList.get(i))) {
                    continue;
                }
                File file = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.RAW) + rawList.get(i));
                // An existing file is treated as complete and is not fetched again.
                if (!file.exists()) {
                    // 需要下载
                    downRaw(rawList.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and "." before comparing. Adding the separator means a sibling
     * such as "raw2" does not match the prefix "raw", and a name that resolves to the directory
     * itself fails the test.
     */
    private static boolean isInsideRawCacheDir(String name) throws IOException {
        String dir = String.valueOf(AppHelper.getCacheDir(AsyncImageLoader.ImageType.RAW));
        String basePath = new File(dir).getCanonicalPath();
        String targetPath = new File(dir + name).getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Each call starts its own thread, so several downloads can run at once and none is waited
     * for.
     */
    private static void downRaw(final String src) {
        new Thread(() -> {
            URL url = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            StringBuffer downPath = Util.getDownPath("sounds/"+src);
            try {
                url = new URL(downPath.toString());
                LogUtil.d(WelcomeActivity.class, "请求地址--音频下载" );
                HttpURLConnection con = (HttpURLConnection) url
                        .openConnection();
                bis = new BufferedInputStream(con.getInputStream());
                fos = new FileOutputStream(AppHelper
                        .getCacheDir(AsyncImageLoader.ImageType.RAW)
                        + src);
                byte[] buf = new byte[1024];
                int size;
                // Copies the stream in 1 KB chunks, flushing after each write.
                while (-1 != (size = bis.read(buf))) {
                    fos.write(buf, 0, size);
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The partly written file is deleted, so a later downloadList sees it as missing
                // and fetches it again.
                if (null != fos) {
                    new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.RAW) + src).delete();
                }
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (null != bis) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
