/*
 * Static helpers that the widget service uses to fill its RemoteViews: click PendingIntents, digit
 * images for the clock, text and bitmap setters, and the weekday label. The weather and alarm icon
 * loaders read PNGs from the app's cache directories and accept only paths that resolve inside
 * that directory. Otherwise they fall back to a blank 1×1 bitmap. When an icon is missing and the
 * network is up, they download it with Volley, save it to the cache and send message 2183 to the
 * caller's handler so that the caller redraws and picks the file up from disk.
 */
package com.sz.china.mycityweather.deskwidget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class WidgetUtil {

    /**
     * 获取桌面时钟PendingIntent
     *
     */
    public static PendingIntent getDeskClockPendingIntent(Context context) {
        // Activity intent for the MAIN action with DEFAULT, DESK_DOCK and LAUNCHER categories and
        // no component, so the system resolves which activity opens. Request code 0 with flags 0
        // means equal intents get back the same PendingIntent.
        Intent clockIntent = new Intent();
        clockIntent.setAction(Intent.ACTION_MAIN);
        clockIntent.addCategory(Intent.CATEGORY_DEFAULT);
        clockIntent.addCategory(Intent.CATEGORY_DESK_DOCK);
        clockIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent p = PendingIntent.getActivity(context, 0, clockIntent, 0);
        return p;
    }

    /**
     * 获取城市天气PendingIntent
     *
     */
    public static PendingIntent getCityWeatherPendingIntent(Context context) {
        // Explicit intent for WelcomeActivity of this package, with request code 0.
        ComponentName componentName = new ComponentName("com.sz.china.mycityweather", "com.sz.china.mycityweather.luncher.WelcomeActivity");
        Intent cityWeatherIntent = new Intent();
        cityWeatherIntent.setAction(Intent.ACTION_MAIN);
        cityWeatherIntent.addCategory(Intent.CATEGORY_DEFAULT);
        cityWeatherIntent.setComponent(componentName);
        PendingIntent pi = PendingIntent.getActivity(context, 0, cityWeatherIntent, 0);
        return pi;
    }


    /**
     * 获取城市天气PendingIntent
     *
     */
    public static PendingIntent getCityWeatherPendingIntent(Context context, String cityId) {
        // Same target, plus the city id in extra "con". Extras don't count when PendingIntents are
        // matched, so each call bumps DeviceInfo.pushNub and uses it as the request code. With a
        // shared code and flags 0, an earlier PendingIntent carrying its old extra would be
        // returned.
        ComponentName componentName = new ComponentName("com.sz.china.mycityweather", "com.sz.china.mycityweather.luncher.WelcomeActivity");
        Intent cityWeatherIntent = new Intent();
        cityWeatherIntent.setAction(Intent.ACTION_MAIN);
        cityWeatherIntent.addCategory(Intent.CATEGORY_DEFAULT);
        cityWeatherIntent.setComponent(componentName);
        cityWeatherIntent.putExtra("con", cityId);
        DeviceInfo.pushNub++;
        PendingIntent pi = PendingIntent.getActivity(context, DeviceInfo.pushNub, cityWeatherIntent, 0);
        return pi;
    }

    /**
     * 获取刷新PendingIntent
     *
     */
    public static PendingIntent getRefreshPendingIntent(Context context) {
        // Broadcast with the custom refresh action, delivered to receivers that listen for that
        // action string.
        Intent refreshIntent = new Intent();
        refreshIntent.setAction("ACTION_MY_WIDGET_REFRESH_MYCITYWEATHER");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, refreshIntent, 0);
        return pi;
    }

    /**
     * Maps one character to a clock image: "0" to "9" to their digits, ":" to the colon and "." to
     * num_b1_comma. Null, empty, multi-character or any other text gives num_b1_unkown, e.g. "12".
     */
    public static int getBlackImageResouceId(String text) {
        int resourceId = R.mipmap.num_b1_unkown;
        if (TextUtils.isEmpty(text)) {
            resourceId = R.mipmap.num_b1_unkown;
        } else if (text.equals("0")) {
            resourceId = R.mipmap.num_b1_0;
        } else if (text.equals("1")) {
            resourceId = R.mipmap.num_b1_1;
        } else if (text.equals("2")) {
            resourceId = R.mipmap.num_b1_2;
        } else if (text.equals("3")) {
            resourceId = R.mipmap.num_b1_3;
        } else if (text.equals("4")) {
            resourceId = R.mipmap.num_b1_4;
        } else if (text.equals("5")) {
            resourceId = R.mipmap.num_b1_5;
        } else if (text.equals("6")) {
            resourceId = R.mipmap.num_b1_6;
        } else if (text.equals("7")) {
            resourceId = R.mipmap.num_b1_7;
        } else if (text.equals("8")) {
            resourceId = R.mipmap.num_b1_8;
        } else if (text.equals("9")) {
            resourceId = R.mipmap.num_b1_9;
        } else if (text.equals(":")) {
            resourceId = R.mipmap.num_b1_colon;
        } else if (text.equals(".")) {
            resourceId = R.mipmap.num_b1_comma;
        }
        return resourceId;
    }

    /**
     * 更新图片ID
     *
     */
    public static void updateImageById(RemoteViews views, int resId, int imgId) {
        views.setImageViewResource(resId, imgId);
    }

    /**
     * 更新图片
     *
     */
    public static void updateImage(RemoteViews views, int resId, Bitmap imgage) {
        views.setImageViewBitmap(resId, imgage);
    }

    /**
     * 更新文本
     *
     */
    public static void updateTextView(RemoteViews views, int resId, String text) {
        views.setTextViewText(resId, text);
    }

    /**
     * 更新一般图片
     *
     */

    public static void updateWeatherImage(RemoteViews views, int resId, String text) {

        // Sets a bitmap from the WARN cache directory and never downloads. Empty text, a path
        // outside that directory or a file that fails to decode all give the blank bitmap;
        // exceptions are printed and leave the view as it was.
        try {
            Bitmap b = null;
            if (!TextUtils.isEmpty(text)) {
                String cacheDir = String.valueOf(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WARN));
                if (isInsideDir(cacheDir, cacheDir + text)) {
                    b = BitmapFactory.decodeFile(cacheDir + text);
                }
            }
            if (b != null) {

                views.setImageViewBitmap(resId, b);

            } else {
                views.setImageViewBitmap(resId, getNullBmp());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads an icon from the weatherIconLarge subfolder of the WTYPE cache, e.g. "desk_01.png"
     * becomes "weatherIconLarge/desk_01.png". Empty text leaves the view as it was. Both the plain
     * path and the subfolder path must resolve inside the cache directory, or else the view gets
     * the blank bitmap.
     */
    public static void updateWeatherImageDay(final RemoteViews views, final int resId, String text, Context context, final Handler handler) {

        try {
            if (!TextUtils.isEmpty(text)) {
                String cacheDir = String.valueOf(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE));
                // String.replace swaps every occurrence of desk_, not only the first.
                final String filePaht = text.replace("desk_", "weatherIconLarge/" + "desk_");
                if (!isInsideDir(cacheDir, cacheDir + text) || !isInsideDir(cacheDir, cacheDir + filePaht)) {
                    views.setImageViewBitmap(resId, WidgetUtil.getNullBmp());
                    return;
                }
                Bitmap b = BitmapFactory.decodeFile(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE)
                        + filePaht);
                if (b != null) {
                    views.setImageViewBitmap(resId, b);
                } else if (NetUtil.isNetworkAvailable()) {
                    // Reached on a missing or undecodable file with network up; the download URL
                    // is what Util.getDownPath builds for the subfolder path. Without network the
                    // view gets the blank bitmap.
                    StringBuffer url = Util.getDownPath(filePaht);
                    ImageRequest imageRequest = new ImageRequest(url.toString(), new Response.Listener<Bitmap>() {
                        // On a successful download, the captured views get the blank bitmap, the
                        // image is saved to the subfolder path, and 2183 tells the handler to
                        // refetch; that later pass decodes the saved file.
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            try {
                                views.setImageViewBitmap(resId,
                                        WidgetUtil.getNullBmp());
                                Util.savePicture(bitmap,
                                        AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE)
                                                + filePaht);
                                handler.sendEmptyMessage(2183);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0, 0, Bitmap.Config.ARGB_8888, null);
                    // The tag groups these requests for cancellation by tag, and the response may
                    // be kept in Volley's cache.
                    imageRequest.setTag("fenquReportActivity");
                    imageRequest.setShouldCache(true);
                    VolleyTool.getInstance(context).
                            getmRequestQueue().add(imageRequest);
                } else {
                    views.setImageViewBitmap(resId, WidgetUtil.getNullBmp());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like updateWeatherImageDay but checks, decodes and saves the icon flat in the WTYPE
     * directory while downloading from the subfolder URL. For "desk_01.png", filePaht is
     * "weatherIconLarge/desk_01.png", and its part after the first "/" is "desk_01.png" again, so
     * the file used is cacheDir + "desk_01.png".
     */
    public static void updateWeatherImageMatrix(final RemoteViews views, final int resId, String text, Context context, final Handler handler) {
        try {
            if (!TextUtils.isEmpty(text)) {
                String cacheDir = String.valueOf(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE));
                final String filePaht = text.replace("desk_", "weatherIconLarge/" + "desk_");
                if (!isInsideDir(cacheDir, cacheDir + text)
                        || !isInsideDir(cacheDir, cacheDir + filePaht.substring(filePaht.indexOf("/") + 1))) {
                    views.setImageViewBitmap(resId, WidgetUtil.getNullBmp());
                    return;
                }
                Bitmap b = BitmapFactory.decodeFile(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE)
                        + text);
                if (b != null) {
                    views.setImageViewBitmap(resId, b);
                } else if (NetUtil.isNetworkAvailable()) {
                    StringBuffer url = Util.getDownPath(filePaht);
                    ImageRequest imageRequest = new ImageRequest(url.toString(), new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            try {
                                views.setImageViewBitmap(resId,
                                        WidgetUtil.getNullBmp());
                                // Saved under the name after the first slash, the same file that
                                // the decode above reads on the next pass.
                                Util.savePicture(bitmap,
                                        AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE)
                                                + filePaht.substring(filePaht.indexOf("/")+1));
                                handler.sendEmptyMessage(2183);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0, 0, Bitmap.Config.ARGB_8888, null);
                    imageRequest.setTag("fenquReportActivity");
                    imageRequest.setShouldCache(true);
                    VolleyTool.getInstance(context).
                            getmRequestQueue().add(imageRequest);
                } else {
                    views.setImageViewBitmap(resId, WidgetUtil.getNullBmp());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new 1×1 ARGB_8888 bitmap on each call, used as the blank image.
     */
    public static Bitmap getNullBmp() {
        Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        return bmp;
    }

    /**
     * Canonicalizes both paths, resolving ".." and symbolic links, and requires the target to
     * start with the base plus a separator. For base /a/cache, /a/cache/x.png passes;
     * /a/cache/../x.png resolves to /a/x.png and fails; /a/cache2/x.png fails because of the
     * separator; the directory itself also fails. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value (SUNDAY 1 to SATURDAY 7) to its Chinese weekday label;
     * Sunday and any value outside 1–7 keep the initial 星期日.
     */
    public static String getWeekString(int week) {
        String weekString = "星期日";
        switch (week) {
            case Calendar.MONDAY:
                weekString = "星期一";
                break;
            case Calendar.TUESDAY:
                weekString = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekString = "星期三";
                break;
            case Calendar.THURSDAY:
                weekString = "星期四";
                break;
            case Calendar.FRIDAY:
                weekString = "星期五";
                break;
            case Calendar.SATURDAY:
                weekString = "星期六";
                break;
            case Calendar.SUNDAY:
                weekString = "星期日";
            default:
                break;
        }
        return weekString;
    }

}
