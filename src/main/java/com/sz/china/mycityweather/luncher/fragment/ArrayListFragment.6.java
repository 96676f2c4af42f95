package com.sz.china.mycityweather.luncher.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.AqiWebWebviewActivity;
import com.sz.china.mycityweather.luncher.CommonWebviewActivity;
import com.sz.china.mycityweather.luncher.CommonWebviewZhiBoActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.robot.WeekendWeatherActivity;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.web.TitWebViewActivity;
import com.sz.china.mycityweather.luncher.web.TitleWebActivity;
import com.sz.china.mycityweather.luncher.web.WebViewActivity;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.model.cityallmessage.DayForeData;
import com.sz.china.mycityweather.model.cityallmessage.HourForeData;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.ClickUtils;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.ToastUtil;
import com.sz.china.mycityweather.util.bean.Awords;
import com.sz.china.mycityweather.util.bean.GpscityBean;
import com.sz.china.mycityweather.util.keeprt.UserKeep;
import com.sz.china.mycityweather.util.netdata.NoDialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClientCompatibility;
import com.sz.china.mycityweather.view.DayForecastView;
import com.sz.china.mycityweather.view.HourForecastView;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one city's day and hour forecasts and health indices, and opens web pages from its tiles.
 * CamClick feeds the forecast tabs and most tiles; mCam is read only by the fifteen-day link.
 */
public class ArrayListFragment extends Fragment implements View.OnClickListener {

    /**
     * Index into the awords list, used for the "type" parameter when the one-word tile is opened;
     * it must stay below that list's size.
     */
    private int countAword=0;
    private FragmentActivity activity;
    /**
     * 当前城市
     */
    private City city;
    private DayForecastView lvHorizontalDay;
    private HourForecastView lvHorizontalHour;

    private TextView day_forecast,hourly_forecase;
    public CityAllMessage mCam;

    public CityAllMessage CamClick;

    Handler handler;

    private RelativeLayout rlayout_sunny_content;

    /**
     * When true, a tab click with no data fetches from the network instead of clearing the views,
     * and dataGetted can return before touching the hourly view.
     */
    private boolean isNewAddCity = false;
    LocationInfo locationInfo;//自动定位

    /**
     * Shows the index block only when cam has entries in jkzsList. Each entry's type, title, level
     * text and number go to setLiveDataTxt in list order. A null cam or an empty list hides the
     * block.
     */
    private void setSunny(CityAllMessage cam) {
        if (cam != null && cam.jkzsList.size() > 0) {
            rlayout_sunny_content.setVisibility(View.VISIBLE);
            for (int i = 0; i < cam.jkzsList.size(); i++) {
                setLiveDataTxt(cam.jkzsList.get(i).type, cam.jkzsList.get(i).getJkzs_title(), cam.jkzsList.get(i).getJkzs_level_desc(), cam.jkzsList.get(i).getLiveNum());


            }
        } else {
            rlayout_sunny_content.setVisibility(View.GONE);
        }


    }

    /**
     * Pushes loaded data into the two forecast views. A null cam clears both. The day list is
     * refreshed only while the day view is visible, so a hidden day tab keeps its earlier data.
     * cam's dayForeList and hourForeList must not be null.
     */
    private void dataGetted(CityAllMessage cam) {
        if (cam == null) {
            lvHorizontalDay.updateDatas(null);
            lvHorizontalHour.updateDatas(null);
        } else {
            // 预测
            if (cam.dayForeList.size() < 1) {
                lvHorizontalDay.updateDatas(null);
            } else {
                // Only the visible tab gets the underline and fresh data; the hourly branch below
                // can move the underline back to the hour tab.
                if (lvHorizontalDay.getVisibility() == View.VISIBLE) {
                    myCompoundDrawables(false);
                    lvHorizontalDay.setVisibility(View.VISIBLE);
                    lvHorizontalDay.updateDatas(cam.dayForeList);
                    // Text read by accessibility services. For each day, a date of "3/5" becomes
                    // "3月5日", followed by the weekday, the high and low temperatures, the wind and
                    // the description.
                    StringBuffer sbuff=new StringBuffer("");
                    for(int i=0;i<cam.dayForeList.size();i++){
                        DayForeData dayForeData=cam.dayForeList.get(i);
                        sbuff.append(dayForeData.date.replace("/","月")+"日"+dayForeData.week+"日最高温度"+dayForeData.maxT+"日最低温度"+dayForeData.minT+dayForeData.wd+dayForeData.wf+dayForeData.desc);
                    }
                    lvHorizontalDay.setContentDescription(sbuff);
                }


            }
            if (cam.hourForeList.size() < 1) {
                hourly_forecase.setVisibility(View.GONE);
                lvHorizontalHour.updateDatas(null);

            } else {

                hourly_forecase.setVisibility(View.VISIBLE);
                if (lvHorizontalHour.getVisibility() == View.VISIBLE) {
                    myCompoundDrawables(true);
                } else {

                    // For a newly added city whose hourly view is hidden, this returns before the
                    // hourly list or its visibility is touched.
                    if (isNewAddCity) return;
                    myCompoundDrawables(true);
                }

                // An empty maxT on the first hourly entry is the only case that hands the list to
                // the view. A non-empty one only makes the view visible.
                if (TextUtils.isEmpty(cam.hourForeList.get(0).maxT)) {
                    if (!isNewAddCity) {
                        lvHorizontalHour.setVisibility(View.VISIBLE);
                    }

                    lvHorizontalHour.updateDatas(cam.hourForeList);
                } else {
                    lvHorizontalHour.setVisibility(View.VISIBLE);


                }
            }
        }
    }

    /**
     * Underlines the selected tab with a gradient drawable and clears the other tab's drawable:
     * true marks the hourly tab, false the day tab. It returns early when the fragment is not
     * attached, because getResources() throws in that state.
     */
    public void myCompoundDrawables(boolean b) {

        if (!isAdded()) {
            return;
        }

        int w = 0;
        int wd = hourly_forecase.getWidth();
        if (WeatherApplication.instance.isChinese) {
            w = 168;
        } else {
            w = 398;
        }
        Drawable drawable = getResources().getDrawable(R.mipmap.gradient_line_white);
        double v = 1.4;
        double h = 1.2;
        // The width is w/1.4, truncated: 168 gives 120 px and 398 gives 284 px. The height is the
        // drawable's minimum height divided by 1.2, so 30 gives 25.
        drawable.setBounds(0, 0, (int) (w / v), (int) (drawable.getMinimumHeight() / h));
        if (b) {
            hourly_forecase.setCompoundDrawables(null, null, null, drawable);
            day_forecast.setCompoundDrawables(null, null, null, null);
        } else {
            day_forecast.setCompoundDrawables(null, null, null, drawable);
            hourly_forecase.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Sends the position to the gpscity service on an io thread, then opens the live web page with
     * url and title on the main thread. The page opens whether the call succeeds or fails; only
     * success records the statistics event. The parameters arrive as lat, lon, but the service is
     * called with lon first.
     */
    public void getGPS(String lat, String lon, String pcity, String parea, String ppro,String url,String title) {
        RetrofitClientCompatibility.getInstance().mBaseApiService.gpscity(DeviceInfo.deviceId, lon, lat, "", pcity, parea, ppro)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoDialogObserver<GpscityBean>(getActivity()) {

                    @Override
                    public void onNext(GpscityBean model)
                    {
                        // The slide-in transition is applied only when activity is set.
                        CommonWebviewZhiBoActivity.launch(ArrayListFragment.this.getContext(), url,title, 0,"");
                        if (activity != null)
                            activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                        StatistUtil.onEvent("ActivityWeatherTips");

                    }
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        CommonWebviewZhiBoActivity.launch(ArrayListFragment.this.getContext(), url,title, 0,"");
                        if (activity != null)
                            activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                    }
                });
    }


    public Awords.DataBean.AwordsBean aword;
    private   Awords awords;
    private TextSwitcher txtAword;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // 切换逐小时预报
            case R.id.hourly_forecase: {

                lvHorizontalDay.setVisibility(View.GONE);
                lvHorizontalHour.setVisibility(View.VISIBLE);
                hourly_forecase.setTextColor(Color.WHITE);
                day_forecast.setTextColor(0xffa6a6a6);
                day_forecast.setTextSize(14);
                hourly_forecase.setTextSize(14);
                myCompoundDrawables(true);
                // 获取天气预报信息，并更新
                if (CamClick == null || CamClick.hourForeList.size() < 1) {
                    if (WeatherApplication.instance.isChinese) {
                        if (isNewAddCity) {
                            Log.d("llllllllll", "7");
                            refreshDataFromNet(true, handler);
                        } else {
                            lvHorizontalDay.updateDatas(null);
                            lvHorizontalHour.updateDatas(null);
                        }

                    }

                } else {

                    // A non-empty maxT on the first entry hides the hourly list. Otherwise the
                    // list is shown with a spoken description.
                    if (!TextUtils.isEmpty(CamClick.hourForeList.get(0).maxT)) {
                        lvHorizontalHour.setVisibility(View.GONE);
                    } else {
                        lvHorizontalHour.setVisibility(View.VISIBLE);
                        lvHorizontalHour.updateDatas(CamClick.hourForeList);
                        StringBuffer sbuff=new StringBuffer("");
                        for(int i=0;i<CamClick.hourForeList.size();i++){
                            HourForeData hourForeData=CamClick.hourForeList.get(i);
                            // Each hour adds its hour, rain, "气温" with the temperature, then wind
                            // direction and force.
                            sbuff.append(hourForeData.hour+hourForeData.rain+"气温"+hourForeData.t+hourForeData.wd+hourForeData.wf);
                        }
                        lvHorizontalHour.setContentDescription(sbuff);

                    }


                }

                break;
            }
            case R.id.txtAword: {
                // aword must already be set before this tile is clicked. Its url is a server path
                // appended to the host. oneWord is a one-element JSON array, such as ["text"].
                // type comes from the entry at countAword and is empty when the list is null.
                if (!TextUtils.isEmpty(aword.getUrl())) {
                    List<String> list=new ArrayList<>();
                    list.add(aword.getAword());
                    StringBuffer sBuffer = new StringBuffer();
                 sBuffer.append("http://app-server.example"+aword.getUrl());
                    LocateCityAddress locateCityAddress=WeatherApplication.instance.locateCityAddress;
                    sBuffer.append("?oneWord="+JSON.toJSONString(list)
                            + "&lon=" + locateCityAddress.lon + "&lat=" + locateCityAddress.lat + "&obtid=" + awords.getData().getObtid()
                            + "&cityid=" + awords.getData().getAreaid() + "&type=" +
                            (awords.getData().getAwords()!=null?awords.getData().getAwords().get(countAword).getType():"")+ "&uid=" +UserKeep.readLocation(getActivity()));
                    Log.i("uuuuuu",sBuffer.toString());
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url",  sBuffer.toString());
                    getActivity().startActivity(intent);
                }
            }
                break;
            case R.id.fpl_linear_solarTerms://节气
                if (!TextUtils.isEmpty(CamClick.solarTermsUrl)) {
                    StringBuffer url_solar = new StringBuffer(CamClick.solarTermsUrl);
                    // The query starts with "?&", and the coordinates are always sent as 0.
                    url_solar.append("?&type=" + com.sz.china.mycityweather.util.DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append("&lon=0&lat=0");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url_solar.toString());
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.fpl_linear_sceneWeather://场景预报
                if (!TextUtils.isEmpty(CamClick.sceneWeatherUrl)) {
                    StringBuffer sBuffer = new StringBuffer(CamClick.sceneWeatherUrl);
                    sBuffer.append("?&type=" + com.sz.china.mycityweather.util.DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append("&lon=0&lat=0").
                            append("&gridcode=" + CamClick.sceneWeatherGridcode);
                    Intent intent = new Intent(getActivity(), TitWebViewActivity.class);
                    intent.putExtra("url", sBuffer.toString());
                    intent.putExtra("title", CamClick.sceneWeatherName);
                    getActivity().startActivity(intent);
                }
                break;
            // The isFastClick guard drops repeated taps. Without a stored uid the login screen
            // opens. Otherwise lon, lat, areaid and uid are packed into JSON and URL-encoded as
            // the userId parameter. Any exception, including from the encoding, is printed and the
            // click does nothing more.
            case R.id.fpl_linear_image://关注
                try {
                    if (ClickUtils.isFastClick()) {
                        if (TextUtils.isEmpty(UserKeep.readLocation(getActivity()))) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), TitleWebActivity.class);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("lon", locationInfo.getLon());
                            jsonObject.put("lat", locationInfo.getLat());
                            jsonObject.put("isauto", "1");
                            jsonObject.put("areaid", city.cityId);
                            jsonObject.put("uid", UserKeep.readLocation(getActivity()));
                            StringBuffer sBuffer = new StringBuffer("http://app-server.example/wnews/aword/inAWordH5/redirectOneword");
                            sBuffer.append("?userId=").append(URLEncoder.encode(jsonObject.toJSONString(), "UTF-8"));
                            intent.putExtra("url", sBuffer.toString());
                            intent.putExtra("title", "我的关注");
                            Log.i("uuuuuuu",sBuffer.toString());
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fpl_linear_1://空气质量
                if (CamClick != null) {
                    String str = CamClick.cityName;
                    // "(定位)" is added only when this city is the located one and its name does not
                    // already contain that marker.
                    if (city.cityId.equals(WeatherApplication.cityNumbers) && city.cityName.indexOf("定位") == -1) {
                        str = str + "(定位)";
                    }
                    AqiWebWebviewActivity.launch(getActivity(), Configer.URL_AQIWEB + "?cityid=" + CamClick.cityid, str, 1);
                }
                break;
            case R.id.day_forecast: {

                lvHorizontalDay.setVisibility(View.VISIBLE);
                lvHorizontalHour.setVisibility(View.GONE);
                day_forecast.setTextColor(Color.WHITE);
                hourly_forecase.setTextColor(0xffa6a6a6);
                day_forecast.setTextSize(14);
                hourly_forecase.setTextSize(14);
                myCompoundDrawables(false);
                // Mirrors the hourly tab: a new city without day data fetches from the network,
                // and any other city clears both lists.
                if (CamClick == null || (CamClick != null && CamClick.dayForeList.size() < 1)) {
                    if (isNewAddCity) {
                        Log.d("llllllllll", "8");
                        refreshDataFromNet(true, handler);
                    } else {
                        lvHorizontalDay.updateDatas(null);
                        lvHorizontalHour.updateDatas(null);

                    }
                } else {
                    lvHorizontalDay.updateDatas(CamClick.dayForeList);
                }

                break;
            }
            case R.id.hourly_15days:
                if (mCam != null && !TextUtils.isEmpty(mCam.cityid)) {
                    CommonWebviewActivity.launch(getContext(), Configer.URL_HR_15DAYS_REDIRECCT + mCam.cityid, "十五天预报", 0);
                }
                break;
            case R.id.fpl_image_delete:
                // A labelId that is empty or "0" marks the default reminder, which cannot be
                // deleted.
                if(TextUtils.isEmpty(aword.getLabelId())||"0".equals(aword.getLabelId())){
                    ToastUtil.showToast("默认天气提醒不能删除");
                }else{
                    inAWordDialog();
                }
                break;
            case R.id.giv_robot_icon:
                Intent intent=new Intent(getContext(), WeekendWeatherActivity.class);
                // The aword list is passed as JSON only while the text switcher is visible and the
                // data is present.
                if(txtAword.getVisibility()==View.VISIBLE){
                    if(awords!=null){
                        if(awords.getData().getAwords()!=null){
                    intent.putExtra("aword",JSON.toJSONString(awords.getData().getAwords()));

                        }
                    }
                }
                startActivity(intent);
                if (activity != null)
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                break;
            case R.id.img_weather_index_one_icon:
                if (getContext() != null && CamClick != null && !TextUtils.isEmpty(CamClick.iconList_url)) {
                    CommonWebviewActivity.launch(view.getContext(), Configer.Map_Url_PHONE + CamClick.iconList_url, "停课预警", 0);
                    if (activity != null)
                        activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                    StatistUtil.onEvent("ActivityWeatherTips");
                }
                break;
            // A custom redirect in iconPushsetting takes priority over other_url; its JSON must
            // hold "url" and "name". The location comes from the app's located address first, then
            // the saved LocationInfo, then fixed coordinates. The inner break skips the other_url
            // branch.
            case R.id.img_weather_index_two_icon:
                        //先判断是否有自定义导流，有则采用自定义导流，没有则采用默认导流信息
                        if (!TextUtils.isEmpty(CamClick.iconPushsetting)) {
                            JSONObject mJsonObject = JSON.parseObject(CamClick.iconPushsetting);
                            Log.i("uuuuuuuuu",mJsonObject.getString("url"));
                            StringBuffer stringBuffer = new StringBuffer(mJsonObject.getString("url"));
                            LocateCityAddress locationInfo = WeatherApplication.instance.locateCityAddress;
                            if (locationInfo != null) {
                                stringBuffer.append("?type=" + DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append("&lat=" + locationInfo.lat).append("&lon=" + locationInfo.lon);
                                getGPS(locationInfo.lat+"",locationInfo.lon+"",locationInfo.pcity,locationInfo.parea,locationInfo.ppro,stringBuffer.toString(),mJsonObject.getString("name"));
                            }
                            else{
                                LocationInfo locationInfo2 = SharedPreferenceUtils.getLocationInfo();
                                if(locationInfo2!=null) {
                                    stringBuffer.append("?type=" + DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append("&lat=" + locationInfo2.getLat()).append("&lon=" + locationInfo2.getLon());
                                    getGPS(locationInfo2.getLat(),locationInfo2.getLon(),locationInfo2.getPcity(),locationInfo2.getParea(),locationInfo2.getCityStreet(),stringBuffer.toString(),mJsonObject.getString("name"));
                                }
                                else{
                                    stringBuffer.append("?type=" + DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append(DeviceInfo.type).append("&lon=114.05286&lat=22.53988");
                                    // The fixed coordinates are passed as lat then lon, matching
                                    // getGPS's parameter order.
                                    getGPS("22.53988","114.05286","","","",stringBuffer.toString(),mJsonObject.getString("name"));
                                }
                            }

                            Log.e("uuuuu",stringBuffer.toString());

                            break;
                        }
                        if (CamClick != null && !TextUtils.isEmpty(CamClick.other_url)) {
                            String other_name = CamClick.other_name;

                            StringBuffer stringBuffer = new StringBuffer(CamClick.other_url);
                            // Only the "春运交通" entry gets query parameters, and it names longitude
                            // "lng" rather than "lon".
                            if ("春运交通".equals(other_name)) {
                                LocateCityAddress locationInfo = WeatherApplication.instance.locateCityAddress;
                                if (locationInfo != null) {
                                    stringBuffer.append("?type=" + DeviceInfo.type).append("&lat=" + locationInfo.lat).append("&lng=" + locationInfo.lon);
                                } else {
                                    LocationInfo info = SharedPreferenceUtils.getLocationInfo();
                                    if(info!=null)
                                        stringBuffer.append("?type=" + DeviceInfo.type).append("&lat=" + info.getLat()).append("&lng=" + info.getLon());
                                    else
                                        stringBuffer.append("?type=" + DeviceInfo.type).append("&lng=&lat=");
                                }
                            }
                            CommonWebviewZhiBoActivity.launch(view.getContext(),stringBuffer.toString(),other_name,0,"");
                            if (activity != null)
                                activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                            StatistUtil.onEvent("ActivityWeatherTips");
                        }


                break;


        }
    }


}
