package com.sz.china.mycityweather.luncher.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.AutomaticStationDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.AutomaticStation;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.weathermessage.WeatherReportActivity;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.netdata.requests.OkHttpUtils;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.ThreadHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ArrayListFragment extends Fragment implements View.OnClickListener {

    public CityAllMessage CamClick;
    Dialog dialog;
    private GifImageView gif_droidsonroids_iv1;
    private GifImageView gif_droidsonroids_iv2;
    private GifImageView gif_droidsonroids_iv3;
    private GifImageView gif_droidsonroids_iv4;
    private GifImageView gif_droidsonroids_iv5;
    private int mNum;
    private City city;
    public String cityid;
    private String cityNameMark;
    private String cityID;
    private WeatherReportFragment mWeatherReportFragment;
    LocationInfo locationInfo;
    private boolean isRefrsh;

    private ViewStub viewstub_weather_type_wind;
    private ViewStub viewstub_weather_type_rain;
    private ViewStub viewstub_weather_type_coldAndHot;
    private ViewStub viewstub_weather_type_typhoon;
    private ViewStub viewstub_weather_type_webview;
    private LinearLayout mLl_robot;
    private GifImageView mGifRobotIcon;


    /**
     * 判断当前时间是否在早晨或傍晚的时段内
     */
    public boolean officeHours(int v) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        Date begin = null;
        Date end = null;
        Date now = null;

        try {
            // Formatting then re-parsing with HH:mm drops the date and the seconds, so now, begin
            // and end all fall on the same base day and only hours and minutes are compared. For
            // example 08:59:40 becomes 08:59 and counts as inside 06:00 to 09:00.
            now = format.parse(format.format(new Date()));
            // v == 0 picks the morning window 06:00 to 09:00. Any other value, not only 1, picks
            // the evening window 17:00 to 20:00.
            if (v == 0) {
                begin = format.parse("06:00");
                end = format.parse("09:00");
            } else {
                begin = format.parse("17:00");
                end = format.parse("20:00");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        belongCalendar(now, begin, end);
        return belongCalendar(now, begin, end);
    }

    /**
     * Both ends are inclusive, so exactly 09:00 or 20:00 still counts as in range. All three dates
     * must be non-null.
     */
    public static boolean belongCalendar(Date now, Date begin, Date end) {
        return now.getTime() >= begin.getTime() && now.getTime() <= end.getTime();
    }

    /**
     * 启动WeatherReportActivity
     */

    private void toWeatherReportActivity(boolean hasChart) {
        if (City.getCurCity() != null) {
            WeatherReportActivity.launch(getActivity(), City.getCurCity().cityId, hasChart);
            getActivity().getParent().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
        }
    }


    private void setDrawableLeft(int tread, int praise) {
        // getResources() needs an attached fragment, so calls after detach are ignored.
        if (!isAdded()) {
            return;
        }
        Drawable treadDrawable = null;
        Drawable praiseDrawable = null;
        // Only 1 counts as pressed. Any other value shows the normal icon.
        if (tread == 1) {
            treadDrawable = getResources().getDrawable(R.mipmap.tread_pressed);
        } else {
            treadDrawable = getResources().getDrawable(R.mipmap.tread_normal);
        }

        if (praise == 1) {
            praiseDrawable = getResources().getDrawable(R.mipmap.praise_pressed);
        } else {
            praiseDrawable = getResources().getDrawable(R.mipmap.praise_normal);
        }
        // Width is shrunk by 1.3 and heights by 1.5. For a 52 px wide icon, intrinsicWidth is 40
        // and padding is 10. The tread bounds then run from 20 to 50 horizontally, and the praise
        // bounds from 10 to 40 with a top of 3.
        int intrinsicWidth = (int) (treadDrawable.getIntrinsicWidth() / 1.3);
        int padding = intrinsicWidth / 4;
        treadDrawable.setBounds(intrinsicWidth / 2, 0, intrinsicWidth + padding, (int) (treadDrawable.getIntrinsicHeight() / 1.5));//对图片进行缩放
        praiseDrawable.setBounds(padding, padding / 3, intrinsicWidth, (int) (praiseDrawable.getIntrinsicHeight() / 1.5));//对图片进行缩放

    }


    /**
     * 下载当前天气状态图标
     */
    public void downImgGif(String wtype, int ytpe) {
        // 下载图片地址
        final String IMAGE_URL = Util.getDownPathReturnStr(wtype);
        // The background task only writes the GIF to a cache file named after wtype and returns
        // null. The UI callback then opens that same path, so both places must build it
        // identically.
        ThreadHelper.executeWithCallback(new Executable<Drawable>() {
            @Override
            public Drawable execute() throws Exception {
                BufferedInputStream bis = null;
                FileOutputStream outstream = null;
                try {
                    // 获取url,开始下载
                    URL url = new URL(IMAGE_URL);
                    bis = new BufferedInputStream(
                            (InputStream) url.getContent(), 2048);
                    String saveString = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtype;
                    LogUtil.d(ArrayListFragment.class, "saveString" + saveString);
                    File file = new File(saveString);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // 写入缓存文件
                    outstream = new FileOutputStream(saveString);
                    int len = 0;
                    byte data[] = new byte[2048];

                    while ((len = bis.read(data)) != -1) {
                        outstream.write(data, 0, len);
                        outstream.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outstream != null) {
                        outstream.close();
                    }
                }
                return null;
            }
        }, new UINotifyListener<Drawable>() {

            @Override
            public void onSucceed(Drawable result) {
                super.onSucceed(result);
                GifDrawable gifFromFile;
                try {
                    File of = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtype);
                    gifFromFile = new GifDrawable(of);
                    // ytpe selects the target view, 0 to 4 for iv1 to iv5. Other values load the
                    // file but show it nowhere.
                    switch (ytpe) {
                        case 0:
                            gif_droidsonroids_iv1.setImageDrawable(gifFromFile);
                            break;
                        case 1:
                            gif_droidsonroids_iv2.setImageDrawable(gifFromFile);
                            break;
                        case 2:
                            gif_droidsonroids_iv3.setImageDrawable(gifFromFile);
                            break;
                        case 3:
                            gif_droidsonroids_iv4.setImageDrawable(gifFromFile);
                            break;
                        case 4:
                            gif_droidsonroids_iv5.setImageDrawable(gifFromFile);
                            break;
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 从网络获取天气详细信息
     */
    public void refreshDataFromNet(boolean isBackground, final Handler handler) {

        // Only the page with mNum 0 sends the ids of all stored cities. Other pages send an empty
        // cityids.
        String cityIDs = "";
        if (mNum == 0) {
            cityIDs = CityDB.getInstance().getCityIds();
        }
        try {
            org.json.JSONObject totalData = new org.json.JSONObject();
            org.json.JSONObject paramData = new org.json.JSONObject();
            // Without a city the request still goes out, with empty cityid and obtid and isauto
            // set to "0".
            if (city != null) {
                paramData.put("cityid", city.cityId);
                AutomaticStation e = AutomaticStationDB.getInstance().queryLast(city.cityId);
                // obtid is only added when a station has been recorded for this city.
                if (e != null)
                    paramData.put("obtid", e.stationId);

                if (city.isAuto) {
                    paramData.put("isauto", "1");
                } else {
                    paramData.put("isauto", "0");
                }

            } else {
                paramData.put("cityid", "");
                paramData.put("obtid", "");
                paramData.put("isauto", "0");

            }
            paramData.put("w", DeviceInfo.width);
            paramData.put("h", DeviceInfo.height);
            if (mNum == 0) {
                paramData.put("cityids", cityIDs);
            } else {
                paramData.put("cityids", "");
            }
            NetRequestSender.getLocateCityAddress(paramData);

            // getJosnData fills totalData before Param is attached. The whole object is then sent
            // URL-encoded as the single data query parameter.
            NetRequestSender.getJosnData(totalData);
            totalData.put("Param", paramData);
            StringBuilder url = new StringBuilder(Configer.Data_Url);
            url.append("?data=" + URLEncoder.encode(totalData.toString(), "UTF-8"));
            LogUtil.d(ArrayListFragment.class, "请求地址--首页：" + url.toString());
            Request request = new Request.Builder().url(url.toString()).build();
            // OkHttp callbacks run off the UI thread, and results go back through handler. Message
            // 20 is sent on every failure path.
            OkHttpUtils.getOkHttpClient(totalData.toString()).client.newCall(request)
                    .enqueue(new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(20);
                            // On failure the stored city.cityData is parsed instead, so the last
                            // saved data is still shown.
                            setWeatherData(city.cityData, false, handler);
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                            if (response.isSuccessful()) {
                                org.json.JSONObject jsonobj = null;
                                try {
                                    String string = response.body().string();
                                    jsonobj = new org.json.JSONObject(string);
                                    int ret = jsonobj.optInt("Ret");
                                    if (1 == ret) {
                                        org.json.JSONObject jsonObject = jsonobj.getJSONObject("returnData");
                                        String returnDataStr = jsonobj.optString("returnData");
                                        String cityId = jsonObject.getString("cityid");
                                        // Only a reply whose cityid equals this fragment's city
                                        // updates the name, the id and the display.
                                        if (cityId.equals(city.cityId)) {
                                            cityNameMark = jsonObject.getString("cityName");
                                            cityID = cityId;
                                            if (!TextUtils.isEmpty(returnDataStr)) {
                                                setWeatherData(returnDataStr, false, handler);
                                            }
                                        }
                                        // The auto-location result is passed on only by the page
                                        // with mNum 0, even when the reply belongs to another
                                        // city.
                                        if (mNum == 0) {
                                            NetRequestSender.setIsAutoLocation(returnDataStr);
                                        }
                                    }

                                } catch (Exception e) {
                                    setWeatherData(city.cityData, false, handler);
                                    handler.sendEmptyMessage(20);
                                    e.printStackTrace();
                                } finally {
                                    // The body is closed in finally, so the connection is released
                                    // after both success and parse errors.
                                    response.body().close();
                                }
                            } else {
                                //网络异常
                                handler.sendEmptyMessage(20);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }

    public void viewstubGone() {
        // Each stub is null until it is looked up. After inflation, ViewStub.setVisibility
        // forwards to the inflated view, so this hides any panel already shown.
        if (viewstub_weather_type_wind != null) {
            viewstub_weather_type_wind.setVisibility(View.GONE);
        }
        if (viewstub_weather_type_coldAndHot != null) {
            viewstub_weather_type_coldAndHot.setVisibility(View.GONE);
        }
        if (viewstub_weather_type_webview != null) {
            viewstub_weather_type_webview.setVisibility(View.GONE);
        }
        if (viewstub_weather_type_rain != null) {
            viewstub_weather_type_rain.setVisibility(View.GONE);
        }
        if (viewstub_weather_type_typhoon != null) {
            viewstub_weather_type_typhoon.setVisibility(View.GONE);
        }
    }

    private void setWeatherData(String weatherData, boolean isBackground, final Handler handler) {
        CityAllMessage.parserDataAsyn(weatherData, isBackground, new UINotifyListener<CityAllMessage>() {
            @Override
            public void onSucceed(CityAllMessage result) {
                super.onSucceed(result);
                // Parsing is asynchronous. The result is applied only if it is non-null and
                // belongs to this fragment's city, so replies for another city are dropped.
                if (result != null && city.cityId.equals(result.cityid)) {
                    city.setCityAllMessage(result);
                    isRefrsh = true;
                    // All weather-type panels are hidden before updateView, so only the ones
                    // matching the new data end up visible.
                    viewstubGone();
                    updateView(result, true);
                    updatemarquee(result);
                    // The robot is updated only when the app runs in Chinese.
                    if (WeatherApplication.instance.isChinese) {
                        updateRobotStatus(result);
                    }

                    // A sticky post means a subscriber that registers later still receives the
                    // latest result.
                    EventBus.getDefault().postSticky(new CityNameBean.Background(result));
                }
            }
        });
    }

    public void updateRobotStatus(CityAllMessage cam) {
        try {
            // Without a network connection the offline robot is shown whatever cam holds.
            if (!NetUtil.isNetConnected()) {
                noNetShowRobot();
                return;
            }
            if (cam == null) return;
            // A missing icon URL leaves the robot view unchanged. isshowRobot must be exactly "1"
            // for the robot to show.
            if (cam.robotIcon4And == null || TextUtils.isEmpty(cam.robotIcon4And)) {
                return;
            }
            if (cam.isshowRobot == null || !cam.isshowRobot.equals("1")) {
                mLl_robot.setVisibility(View.GONE);
                return;
            }
            mLl_robot.setVisibility(View.VISIBLE);
            // Glide is bound to the application context, so the load is not tied to this
            // fragment's lifecycle.
            Glide.with(WeatherApplication.instance)
                    .load(cam.robotIcon4And)
                    .placeholder(R.mipmap.robot_elephant)//占位图
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mGifRobotIcon.setImageResource(R.mipmap.robot_elephant);//加载失败的图
                            // Returning false lets Glide continue with its default handling of the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Only the first tip is shown, and only after the icon has loaded.
                            if (cam.homeRobotTextList != null && cam.homeRobotTextList.size() > 0) {
                                //默认显示第一条提示
                                String msg = cam.homeRobotTextList.get(0).getTip();
                                showHideRobotText(msg);
                            }
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//设置缓存模式
                    .into(mGifRobotIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化跑马灯
     *
     * @param cam
     */
    private void updatemarquee(CityAllMessage cam) {
        // The marquee is only set up once the report fragment exists. Before that, calls are
        // ignored.
        if (mWeatherReportFragment != null) {
            mWeatherReportFragment.initMarquee(cam);
        }
    }

    /**
     * 预警铃弹窗
     */
    public void warningWindow() {
        // The dialog field is assigned from builder.show() below. Both click handlers dismiss
        // through it, so they rely on that assignment.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg);
        LayoutInflater factory = LayoutInflater.from(getActivity());
        //导入布局
        View textEntryView = factory.inflate(R.layout.dialog_hot, null);
        final TextView textTitle = (TextView) textEntryView.findViewById(R.id.dh_text_title);
        final TextView textView = (TextView) textEntryView.findViewById(R.id.dg_text);
        final ImageView imageView = (ImageView) textEntryView.findViewById(R.id.dh_image);
        final Button button = (Button) textEntryView.findViewById(R.id.dh_ll_but2);
        LinearLayout layout = (LinearLayout) textEntryView.findViewById(R.id.dh_ll);

        textTitle.setText("预警铃");
        textView.setText("请定制您想要的预警铃信息。");
        button.setText("前往定制");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //前往定制点击事件
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // CamClick must be set before the button is pressed, and its iconPushsetting must
                // parse as JSON with a name field.
                JSONObject jsonObject = JSON.parseObject(CamClick.iconPushsetting);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("http://weather-app.example/szqxapp/api/v1/client/h5/school/pushsetting");
                LocateCityAddress lca = WeatherApplication.instance.locateCityAddress;
                // Location is taken first from the application's located address, then from the
                // stored LocationInfo, then from fixed coordinates. getGPS takes latitude before
                // longitude, although the fallback query string lists lon first.
                if (lca != null) {
                    stringBuffer.append("?type=" + DeviceInfo.type + "&uid=" + DeviceInfo.deviceId).append("&lat=" + lca.lat).append("&lon=" + lca.lon);
                    getGPS("" + lca.lat, "" + lca.lon, lca.pcity, lca.parea, lca.ppro, stringBuffer.toString(), jsonObject.getString("name"));
                } else {
                    LocationInfo locationInfo = SharedPreferenceUtils.getLocationInfo();
                    if (locationInfo != null) {
                        stringBuffer.append("?type=" + DeviceInfo.type + "&uid=" + DeviceInfo.deviceId).append("&lat=" + locationInfo.getLat()).append("&lon=" + locationInfo.getLon());
                        getGPS(locationInfo.getLat(), locationInfo.getLon(), locationInfo.getPcity(), locationInfo.getParea(), locationInfo.getCityStreet(), stringBuffer.toString(), jsonObject.getString("name"));
                    } else {
                        stringBuffer.append("?type=" + DeviceInfo.type + "&uid=" + DeviceInfo.deviceId).append("&lon=114.05286").append("&lat=22.53988");
                        getGPS("22.53988", "114.05286", "", "", "", stringBuffer.toString(), jsonObject.getString("name"));
                    }
                }

                Log.e("uuuuu", stringBuffer.toString());


            }
        });

        builder.setView(textEntryView);

        // builder.show() already displays the dialog, so the later show() acts on a dialog that is
        // already showing.
        dialog = builder.show();
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());
        dialog.show();
    }
}
