package com.sz.china.mycityweather.luncher.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.CommonWebviewActivity;
import com.sz.china.mycityweather.luncher.GZDTWebviewActivity;
import com.sz.china.mycityweather.luncher.adapter.WarningAdapter;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.refreshable.RefreshableView;
import com.sz.china.mycityweather.model.cityallmessage.AlarmSignalData;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.GlideUtils;
import com.sz.china.mycityweather.util.PicUtil;
import com.sz.china.mycityweather.util.bean.DrawWarnInfo;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;
import com.sz.china.mycityweather.widget.CityMessageArcDrawView;
import com.sz.china.mycityweather.widget.CityZangView;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import pl.droidsonroids.gif.GifImageView;

/**
 * Weather page of one city: fills the text, icons and warning list from a
 * CityAllMessage, switching between the Chinese and English layouts.
 */
public class ArrayListFragment extends Fragment implements View.OnClickListener {

    private RefreshableView refreshableView; // 整个控件的大布局
    private CityMessageArcDrawView arcDraw;
    public CityAllMessage mCam;
    public CityAllMessage CamClick;
    private CityZangView rLayout_zang;
    private RecyclerView fpl_recycler;
    private GifImageView gif_droidsonroids_iv1, gif_droidsonroids_iv2, gif_droidsonroids_iv3, gif_droidsonroids_iv4,
            gif_droidsonroids_iv5;
    private int mNum;
    private City city;
    private LinearLayout hourly_15days;
    //灾害预警
    private TextView fpl_text_warning, fpl_text_solarTerms;
    public TextView fpl_text_sceneWeather;
    private ImageView fpl_image_warning, fpl_image_solarTerms;
    public ImageView fpl_image_sceneWeather, fpl_image2_sceneWeather;
    public ImageView fpl_image_delete;
    private TextSwitcher txtAword;
    public LinearLayout fpl_linear_web, fpl_linear_sceneWeather;
    public RelativeLayout fpl_relative_aword;
    private LinearLayout fpl_linear_1, fpl_linear_solarTerms;
    private RelativeLayout fpl_wind, fpl_rainfall, fpl_visibility, fpl_rainfall_h;
    private RelativeLayout fpl_humidity, fpl_AirPressure;
    public String obtid, cityid;
    WarningAdapter warningAdapter;
    public static int pageNumber;
    Handler handler;

    private LinearLayout mLl_robot;
    private RelativeLayout rlayout_sunny_content;
    public int warningState;
    private String cityNameMark;
    public boolean inAWordUpdate;
    private TextView day_forecast, hourly_forecase;
    private String cityID;
    private LinearLayout fl_tex_icon;
    private WeatherReportFragment mWeatherReportFragment;
    private TextView txtCityStreet;
    private TextView txt_lunar_date;
    public TextView txt_sunny_name;
    public TextView txt_weather_airpressure_name;
    private TextView txt_weather_airpressure_parameter;
    public TextView txt_weather_anhour_name;
    private TextView txt_weather_anhour_parameter;
    public TextView txt_weather_humidity_name;
    private TextView txt_weather_humidity_parameter;
    public TextView txt_weather_rain_name;
    private TextView txt_weather_rain_parameter;
    private TextView txt_weather_visibility_name;
    private TextView txt_weather_visibility_parameter;
    private TextView txt_weather_wind_name;
    private TextView txt_weather_wind_parameter;
    private ArrayList<DrawWarnInfo> warningList;


    /**
     * 更新View,直接传入CityAllMessage即可
     */
    private void updateView(CityAllMessage cam, boolean animation) {
        // These two steps run even when the fragment is detached. Everything after the
        // getActivity() check needs an attached activity.
        fpl_image_delete.setVisibility(View.GONE);
        inAWordUpdate = true;
        obtid = cam.obtidyb;
        cityid = cam.cityid;
        if (getActivity() == null) {
            return;
        }
        // Stops the pull-to-refresh animation now that data has arrived.
        refreshableView.onCompleteRefresh();// 数据接收完毕停止转动刷新控件
        // The English layout is used only for Shenzhen cities when the app language is not
        // Chinese; every other case gets the Chinese layout. Each branch sets labels and
        // visibilities again, since the same views carry state over from earlier updates.
        if (cam.cityName.indexOf("深圳") > -1 && !WeatherApplication.instance.isChinese) {
            txt_lunar_date.setVisibility(View.GONE);
            txtCityStreet.setVisibility(View.INVISIBLE);
            mLl_robot.setVisibility(View.INVISIBLE);
            rLayout_zang.setVisibility(View.INVISIBLE);
            fl_tex_icon.setVisibility(View.INVISIBLE);
            fpl_relative_aword.setVisibility(View.GONE);
            txt_weather_humidity_name.setText("HUMIDITY");
            txt_weather_airpressure_name.setText("PRESSURE");
            txt_weather_rain_name.setText("24h PRECIPITATION");
            txt_weather_visibility_name.setText("VISIBILITY");
            txt_weather_anhour_name.setText("1h PRECIPITATION");
            day_forecast.setText("DAILY FORECAST");
            hourly_forecase.setText("HOURLY FORECAST");

            txt_sunny_name.setText("LIFE INDEX");

            fpl_linear_web.setVisibility(View.GONE);
            // The AQI row is not clickable in this layout; the Chinese layout enables it again.
            fpl_linear_1.setEnabled(false);
            hourly_15days.setVisibility(View.GONE);
            fpl_linear_sceneWeather.setVisibility(View.GONE);
            rlayout_sunny_content.setVisibility(View.GONE);
            // Both fields point at the same message.
            CamClick = cam;
            this.mCam = cam;

            // Only the first GIF view is checked; the other four are expected to be set along with
            // it.
            if (gif_droidsonroids_iv1 != null) {
                gif_droidsonroids_iv1.setVisibility(View.GONE);
                gif_droidsonroids_iv2.setVisibility(View.GONE);
                gif_droidsonroids_iv3.setVisibility(View.GONE);
                gif_droidsonroids_iv4.setVisibility(View.GONE);
                gif_droidsonroids_iv5.setVisibility(View.GONE);
            }
            // The background is repainted only when this page (mNum) is the one currently shown.
            if (this.mWeatherReportFragment != null) {
                if (mWeatherReportFragment.isCurrentIndex(mNum)) {
                    mWeatherReportFragment.updateCityDataBackground2(city);
                }
                rLayout_zang.changeCity(cam, mWeatherReportFragment);

                setIconChunYun(cam);
            }//设置图标
            dataGetted(cam);
            changeOtherInfoView();
            // warningBell is cleared before warningWindow(), so later updates on any page do not
            // open the window again.
            if (!TextUtils.isEmpty(cam.pushSchoolSetting)) {
                if (cam.pushSchoolSetting.equals("0")) {
                    if (WeatherApplication.instance.warningBell) {
                        WeatherApplication.instance.warningBell = false;
                        warningWindow();
                    }
                }
            }

            txt_weather_humidity_parameter.setText(cam.rh);
            txt_weather_visibility_parameter.setText(cam.v);
            txt_weather_airpressure_parameter.setText(cam.pa);
            txt_weather_rain_parameter.setText(cam.r24h);
            txt_weather_wind_parameter.setText(cam.wf);
            txt_weather_wind_name.setText(cam.ww);
            // Content descriptions stay in Chinese in both layouts.
            fpl_humidity.setContentDescription("湿度" + cam.rh);
            fpl_AirPressure.setContentDescription("气压" + cam.pa);
            fpl_wind.setContentDescription(cam.wwCN + cam.wf);
            fpl_rainfall.setContentDescription("24小时降雨量" + cam.r24h);
            // The visibility row is hidden when there is no observation. Nothing in this method
            // sets it back to VISIBLE.
            if (cam.v.indexOf("暂无观测") > -1) {
                fpl_visibility.setVisibility(View.GONE);
            } else {
                fpl_visibility.setContentDescription("能见度" + cam.v);
            }

            fpl_rainfall_h.setContentDescription("1小时降雨量" + cam.r01h);
            arcDraw.setContentDescription("当前温度" + cam.t);

            // An empty 1h value hides only the number; its label stays.
            if (TextUtils.isEmpty(cam.r01h)) {
                txt_weather_anhour_parameter.setVisibility(View.GONE);
            } else {
                txt_weather_anhour_parameter.setVisibility(View.VISIBLE);
                txt_weather_anhour_parameter.setText(cam.r01h);
            }

            txt_lunar_date.setText(cam.weather_lunar);//农历日期
            handler.sendEmptyMessage(20);
            // Only a response for this page's own city id updates the stored City. A reply
            // carrying another id leaves it untouched.
            if (city.cityId.equals(cam.cityid)) {
                city.cityName = cam.cityName;
                city.setCityAllMessage(cam);
            }
            arcDraw.updateView(cam.halfCircleList, cam, handler);

            try {
                BDLocation bdLocation = BaiduMapManager.getInstance().getRecentLocation();
                // getString throws JSONException when the location object has no "pcity" key. That
                // skips the rest of this try block, including the street text and the CityNameBean
                // post.
                if (TextUtils.isEmpty(NewRequestManager.getInstance().getLocation().getString("pcity"))) {
                    txtCityStreet.setVisibility(View.INVISIBLE);
                }
                // A mark containing "定位" identifies the located city. Its id and mark are also
                // published on WeatherApplication.
                if (!TextUtils.isEmpty(cityNameMark) && cityNameMark.indexOf("定位") > -1) {
                    WeatherApplication.cityNumbers = cityID;
                    WeatherApplication.cityNameMark = cityNameMark;
                    // Inside Shenzhen the street is shown, and elsewhere the full address. With no
                    // location fix or an empty address, the previous text is kept.
                    if (bdLocation != null && "深圳市".equals(bdLocation.getCity())) {
                        txtCityStreet.setText(bdLocation.getCity() + bdLocation.getStreet());
                    } else if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                        txtCityStreet.setText(bdLocation.getAddrStr());
                    }
                    if (!TextUtils.isEmpty(cityNameMark)) {
                        // Strips the marker for the event, so "深圳市(定位)" becomes "深圳市". In this
                        // layout the name is posted only for the located city.
                        EventBus.getDefault().post(new CityNameBean.CityName(cityNameMark.substring(0, cityNameMark.indexOf("(定位)")), cityID));
                    }
                } else {
                    txtCityStreet.setText("");
                    txtCityStreet.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (city.isAuto) {

            }

            // Rebuilt from scratch so alarms from the previous update do not remain. alarmlist
            // must not be null.
            warningList.clear();
            if (!cam.alarmlist.isEmpty())
                for (AlarmSignalData a : cam.alarmlist) {
                    warningList.add(new DrawWarnInfo(a.name, null, a.icon));
                }
            String aqiicon = "";
            // The explicit null check is needed because concatenation turns null into "null". With
            // aqi null and aqic "", cam.aqic + cam.aqi is "null", which would not count as empty.
            // In this layout a missing AQI also hides the solar-term and scene-weather rows.
            if (cam.aqi == null || TextUtils.isEmpty(cam.aqic + cam.aqi)) {
                fpl_linear_1.setVisibility(View.GONE);
                fpl_linear_solarTerms.setVisibility(View.GONE);

                fpl_linear_sceneWeather.setVisibility(View.GONE);
            } else {
                // Reduces the icon path to the bare file name: "aqi/3.png" gives "3", and "3.png"
                // gives "3". Without a "." aqiicon stays "".
                if (cam.aqi_icon.contains("/") && cam.aqi_icon.contains(".")) {
                    aqiicon = cam.aqi_icon.substring(cam.aqi_icon.indexOf("/") + 1, cam.aqi_icon.indexOf("."));
                } else if (cam.aqi_icon.contains(".")) {
                    aqiicon = cam.aqi_icon.substring(0, cam.aqi_icon.indexOf("."));
                }
                // The local bitmap is encoded to PNG bytes so Glide can load it from a byte array.
                // PNG is lossless, so quality 100 has no effect.
                Bitmap bitmap = PicUtil.getRes(aqiicon);
                ByteArrayOutputStream toByteOS = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, toByteOS);
                byte[] img = toByteOS.toByteArray();
                warningState = 0;
                if (cam == null || TextUtils.isEmpty(cam.aqi + cam.aqic)) {
                    fpl_linear_1.setVisibility(View.GONE);
                } else {
                    warningState++;
                    fpl_text_warning.setText(cam.aqi + " " + cam.aqi_en);
                    fpl_image_warning.setContentDescription("空气质量" + cam.aqic + cam.aqi);
                    Glide.with(getActivity()).load(img).into(fpl_image_warning);
                }
                if (WeatherApplication.instance.isChinese) {
                    if (!TextUtils.isEmpty(cam.solarTermsUrl)) {
                        warningState++;
                        fpl_linear_solarTerms.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load("http://images.weather.example/webcache/appimagesnew/" + cam.solarTermsIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(fpl_image_solarTerms);
                        fpl_text_solarTerms.setText(cam.solarTermsName);
                    } else {
                        fpl_linear_solarTerms.setVisibility(View.GONE);
                    }
                } else {
                    fpl_linear_solarTerms.setVisibility(View.GONE);
                }
            }
            if (warningList != null && warningList.size() > 0) {
                // The layout passed to initWarning depends on how many info rows are showing
                // (warningState) and how many alarms there are. One row with 3 alarms gives
                // initWarning(1), and with 4 alarms initWarning(0). Two rows switch to 0 from 2
                // alarms, three rows always give 0, and no rows always give 1.
                if (warningState == 1) {
                    if (warningList.size() > 3) {
                        initWarning(0);
                    } else {
                        initWarning(1);
                    }
                } else if (warningState == 2) {
                    if (warningList.size() >= 2) {
                        initWarning(0);
                    } else {
                        initWarning(1);
                    }
                } else if (warningState == 3) {
                    initWarning(0);
                } else if (warningState == 0) {
                    initWarning(1);
                }
                // The listener is replaced on every update and captures this cam, so a click
                // position indexes cam.alarmlist. That matches warningList because both are filled
                // in alarmlist order above.
                if (warningAdapter != null) {
                    warningAdapter.setOnItemClickListener(new WarningAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (WeatherApplication.instance.isChinese) {
                                // The built-in warning page is used for that city id, or when the
                                // alarm has no url of its own; otherwise the alarm's url is
                                // opened. Clicks do nothing unless the app language is Chinese.
                                if (cam.cityid.equals("28060159493") || TextUtils.isEmpty(cam.alarmlist.get(position).url)) {
                                    try {
                                        CommonWebviewActivity.launch(getActivity(), NetRequestSender.getQxyjUrl(cam.alarmlist.get(position).index), "气象预警", 1);
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                        StatistUtil.onEvent("ActivityEnvironmentWeather");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    GZDTWebviewActivity.launch(getActivity(), cam.alarmlist.get(position).url, "预警信号", 0);
                                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                }
                            }
                        }
                    });
                }
            } else {
                fpl_recycler.setVisibility(View.GONE);
            }
        } else {
            txt_lunar_date.setVisibility(View.VISIBLE);
            txtCityStreet.setVisibility(View.VISIBLE);
            txtAword.setVisibility(View.VISIBLE);
            mLl_robot.setVisibility(View.VISIBLE);
            rLayout_zang.setVisibility(View.VISIBLE);
            fl_tex_icon.setVisibility(View.VISIBLE);
            txt_weather_humidity_name.setText("湿度");
            txt_weather_airpressure_name.setText("气压");
            txt_weather_rain_name.setText("24H降雨量");
            txt_weather_visibility_name.setText("能见度");
            txt_weather_anhour_name.setText("1H降雨量");
            day_forecast.setText("逐日预报");
            hourly_forecase.setText("逐时预报");

            txt_sunny_name.setText("健康指数");


            fpl_linear_web.setVisibility(View.VISIBLE);
            fpl_linear_1.setEnabled(true);
            CamClick = cam;
            this.mCam = cam;
            if (gif_droidsonroids_iv1 != null) {
                gif_droidsonroids_iv1.setVisibility(View.GONE);
                gif_droidsonroids_iv2.setVisibility(View.GONE);
                gif_droidsonroids_iv3.setVisibility(View.GONE);
                gif_droidsonroids_iv4.setVisibility(View.GONE);
                gif_droidsonroids_iv5.setVisibility(View.GONE);
            }
            if (this.mWeatherReportFragment != null) {
                if (mWeatherReportFragment.isCurrentIndex(mNum)) {
                    mWeatherReportFragment.updateCityDataBackground2(city);
                }
                rLayout_zang.changeCity(cam, mWeatherReportFragment);
                setIconChunYun(cam);
            }//设置图标
            dataGetted(cam);
            setSunny(cam);
            changeOtherInfoView();
            if (!TextUtils.isEmpty(cam.pushSchoolSetting)) {
                if (cam.pushSchoolSetting.equals("0")) {
                    if (WeatherApplication.instance.warningBell) {
                        WeatherApplication.instance.warningBell = false;
                        warningWindow();
                    }
                }
            }

            txt_weather_humidity_parameter.setText(cam.rh);
            txt_weather_visibility_parameter.setText(cam.v);
            txt_weather_airpressure_parameter.setText(cam.pa);
            txt_weather_rain_parameter.setText(cam.r24h);
            txt_weather_wind_parameter.setText(cam.wf);
            txt_weather_wind_name.setText(cam.wwCN);
            fpl_humidity.setContentDescription("湿度" + cam.rh);
            fpl_AirPressure.setContentDescription("气压" + cam.pa);
            fpl_wind.setContentDescription(cam.wwCN + cam.wf);
            fpl_rainfall.setContentDescription("24小时降雨量" + cam.r24h);
            if (cam.v.indexOf("暂无观测") > -1) {
                fpl_visibility.setVisibility(View.GONE);
            } else {
                fpl_visibility.setContentDescription("能见度" + cam.v);
            }

            fpl_rainfall_h.setContentDescription("1小时降雨量" + cam.r01h);
            arcDraw.setContentDescription("当前温度" + cam.t);

            if (TextUtils.isEmpty(cam.r01h)) {
                txt_weather_anhour_parameter.setVisibility(View.GONE);
            } else {
                txt_weather_anhour_parameter.setVisibility(View.VISIBLE);
                txt_weather_anhour_parameter.setText(cam.r01h);
            }

            txt_lunar_date.setText(cam.weather_lunar);//农历日期
            handler.sendEmptyMessage(20);
            if (city.cityId.equals(cam.cityid)) {
                city.cityName = cam.cityName;
                city.setCityAllMessage(cam);
            }
            arcDraw.updateView(cam.halfCircleList, cam, handler);

            try {
                BDLocation bdLocation = BaiduMapManager.getInstance().getRecentLocation();
                if (TextUtils.isEmpty(NewRequestManager.getInstance().getLocation().getString("pcity"))) {
                    txtCityStreet.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(cityNameMark) && cityNameMark.indexOf("定位") > -1) {
                    WeatherApplication.cityNumbers = cityID;
                    WeatherApplication.cityNameMark = cityNameMark;
                    txtCityStreet.setVisibility(View.VISIBLE);
                    if (bdLocation != null && "深圳市".equals(bdLocation.getCity())) {
                        txtCityStreet.setText(bdLocation.getCity() + bdLocation.getStreet());
                        // The one-word area is filled only for a located city in Shenzhen.
                        // INVISIBLE below keeps its space for other located cities, while GONE
                        // removes it for cities that are not located.
                        getAwords("1");
                        Log.i("sssss", bdLocation.getCity() + bdLocation.getStreet());
                    } else {
                        fpl_relative_aword.setVisibility(View.INVISIBLE);
                        if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                            txtCityStreet.setText(bdLocation.getAddrStr());
                            Log.i("sssss", bdLocation.getAddrStr());
                        }
                    }
                } else {
                    fpl_relative_aword.setVisibility(View.GONE);
                    txtCityStreet.setText("");
                    txtCityStreet.setVisibility(View.INVISIBLE);
                }
                // Here the name is posted for any city, with the "(定位)" suffix removed when
                // present.
                if (!TextUtils.isEmpty(cityNameMark)) {
                    String cityBean;
                    if (cityNameMark.indexOf("(定位)") > -1) {
                        cityBean = cityNameMark.substring(0, cityNameMark.indexOf("(定位)"));
                    } else {
                        cityBean = cityNameMark;
                    }
                    EventBus.getDefault().post(new CityNameBean.CityName(cityBean, cityID));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (city.isAuto) {

            }

            warningList.clear();
            if (!cam.alarmlist.isEmpty())
                for (AlarmSignalData a : cam.alarmlist) {
                    warningList.add(new DrawWarnInfo(a.name, null, a.icon));
                }
            // warningState counts the info rows shown below (AQI, solar terms and scene weather),
            // so it ranges from 0 to 3.
            warningState = 0;
            String aqiicon = "";
            if (cam.aqi == null || TextUtils.isEmpty(cam.aqic + cam.aqi)) {
                fpl_linear_1.setVisibility(View.GONE);
            } else {
                // Same reduction as the English layout: "aqi/3.png" or "3.png" both give "3".
                if (cam.aqi_icon.contains("/") && cam.aqi_icon.contains(".")) {
                    aqiicon = cam.aqi_icon.substring(cam.aqi_icon.indexOf("/") + 1, cam.aqi_icon.indexOf("."));
                } else if (cam.aqi_icon.contains(".")) {
                    aqiicon = cam.aqi_icon.substring(0, cam.aqi_icon.indexOf("."));
                }
                Bitmap bitmap = PicUtil.getRes(aqiicon);
                ByteArrayOutputStream toByteOS = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, toByteOS);
                byte[] img = toByteOS.toByteArray();

                if (cam == null || TextUtils.isEmpty(cam.aqi + cam.aqic)) {
                    fpl_linear_1.setVisibility(View.GONE);
                } else {
                    fpl_linear_1.setVisibility(View.VISIBLE);
                    warningState++;
                    // The Chinese layout joins value and category with no space, while the English
                    // one shows aqi_en after a space.
                    fpl_text_warning.setText(cam.aqi + cam.aqic);
                    fpl_image_warning.setContentDescription("空气质量" + cam.aqic + cam.aqi);
                    Glide.with(getActivity()).load(img).into(fpl_image_warning);
                }
            }
            if (!TextUtils.isEmpty(cam.solarTermsUrl)) {
                warningState++;
                fpl_linear_solarTerms.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load("http://images.weather.example/webcache/appimagesnew/" + cam.solarTermsIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(fpl_image_solarTerms);
                fpl_text_solarTerms.setText(cam.solarTermsName);
            } else {
                fpl_linear_solarTerms.setVisibility(View.GONE);
            }
            if (WeatherApplication.instance.isChinese) {
                if (!TextUtils.isEmpty(cam.sceneWeatherShow)) {
                    warningState++;
                    fpl_linear_sceneWeather.setVisibility(View.VISIBLE);
                    fpl_text_sceneWeather.setText(cam.sceneWeatherName);
                    GlideUtils.glides(getActivity(), "http://images.weather.example/webcache/appimagesnew/" + cam.sceneWeatherIcon, fpl_image_sceneWeather);
                    GlideUtils.glides(getActivity(), "http://images.weather.example/webcache/appimagesnew/" + cam.sceneWeatherIcon1, fpl_image2_sceneWeather);
                    // pageNumber is static, so this runs only for the first animated update across
                    // all pages of this fragment in the process, not once per page.
                    if (pageNumber == 0 && animation) {
                        pageNumber++;
                        Log.e("cccc", cam.sceneWeatherContent);

                    }
                } else {
                    fpl_linear_sceneWeather.setVisibility(View.GONE);
                }
            } else {
                fpl_linear_sceneWeather.setVisibility(View.GONE);
            }

            if (warningList != null && warningList.size() > 0) {
                // Unlike the English layout, zero info rows use the same thresholds as one row, so
                // 4 or more alarms give initWarning(0).
                if (warningState == 1 || warningState == 0) {
                    if (warningList.size() > 3) {
                        initWarning(0);
                    } else {
                        initWarning(1);
                    }
                } else if (warningState == 2) {
                    if (warningList.size() >= 2) {
                        initWarning(0);
                    } else {
                        initWarning(1);
                    }
                } else if (warningState == 3) {
                    initWarning(0);
                }
                // Replaced on every update and bound to this cam; positions line up with
                // warningList, which is built in alarmlist order.
                if (warningAdapter != null) {
                    warningAdapter.setOnItemClickListener(new WarningAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (WeatherApplication.instance.isChinese) {
                                if (cam.cityid.equals("28060159493") || TextUtils.isEmpty(cam.alarmlist.get(position).url)) {
                                    try {
                                        CommonWebviewActivity.launch(getActivity(), NetRequestSender.getQxyjUrl(cam.alarmlist.get(position).index), "气象预警", 1);
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                        StatistUtil.onEvent("ActivityEnvironmentWeather");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    GZDTWebviewActivity.launch(getActivity(), cam.alarmlist.get(position).url, "预警信号", 0);
                                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                }
                            }
                        }
                    });
                }
            } else {
                fpl_recycler.setVisibility(View.GONE);
            }

        }
        // Posted sticky so subscribers that register later still get the latest value. It is
        // skipped when the early return above is taken.
        EventBus.getDefault().postSticky(new CityNameBean.Progress(true));


    }

}
