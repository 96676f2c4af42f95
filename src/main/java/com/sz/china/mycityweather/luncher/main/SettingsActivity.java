/*
 * Shows the settings screen: it wires two switches to shared-preference flags, shows the push time
 * window, and sends row taps to login, account, web pages, email or the push-time dialog. A tap on
 * the push-settings row picks a location in this order: the application's located address, then
 * the stored LocationInfo, then fixed coordinates. It builds a URL from that location and calls
 * getGPS, which posts the location and opens the push-settings page only when the request
 * succeeds. The account screen is started for result 256, and a RESULT_OK reply closes this
 * activity as well. The listeners need the view fields, so initView must run before initViewEvent.
 */
package com.sz.china.mycityweather.luncher.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.AboutWebWebviewActivity;
import com.sz.china.mycityweather.luncher.CommonWebviewActivity;
import com.sz.china.mycityweather.luncher.CommonWebviewZhiBoActivity;
import com.sz.china.mycityweather.luncher.InformPlanActivity;
import com.sz.china.mycityweather.luncher.PushTypeSetActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.dialog.PushTimeSetDialog;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.user.AccountManageAct;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.weathermessage.OparationGuideActivity;
import com.sz.china.mycityweather.luncher.web.TitleWebActivity;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.ClickUtils;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.UserDefineScrollView;
import com.sz.china.mycityweather.util.bean.GpscityBean;
import com.sz.china.mycityweather.util.disklrucache.Utils;
import com.sz.china.mycityweather.util.keeprt.UserKeep;
import com.sz.china.mycityweather.util.netdata.NoDialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClientCompatibility;
import com.sz.china.mycityweather.widget.TitleBar;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:设置界面
 */

public class SettingsActivity extends FragmentActivity {
    //设置-----------------------
    protected TitleBar titleBar;
    public int clickItem = 0;//点击了哪一项设置
    Switch switchUserLocation ;
    Switch sbShenzhenSwitch;
    TextView tvPushTime;
    //------------------------------

    private RelativeLayout inform, setting_rt,as_relative_followl;
    private RelativeLayout lyAccountManage, lyPusSetting;
    TextView tuijianFriend,shengming,wtjy;
    private UserDefineScrollView scroll_content_view;
    private String info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        // The title bar is created here, before setupTitleBar, which uses titleBar without a null
        // check.
        titleBar = TitleBar.initTitleBar(this);
        // initView fills the view fields that initViewEvent attaches listeners to, so swapping
        // these two calls would cause a NullPointerException.
        initView();
        initViewEvent();
        // On KitKat (API 19) and later, the root layout is set to fit system windows, so its
        // padding leaves room for the status bar.
        if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            setting_rt.setFitsSystemWindows(true);
        }
        setupTitleBar();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the code used when the account screen is started. Only a RESULT_OK reply to it
        // closes settings; every other result is ignored.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is refreshed on every resume, so a push time changed elsewhere shows up when
        // the user comes back.
        updatePushTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The instance initializer below sets this to false when the object is built, before onCreate
     * runs.
     */
    private AtomicBoolean isCleanCache;

    {
        isCleanCache = new AtomicBoolean(false);
    }

    /**
     * 更新推送时间
     */
    private void updatePushTime() {
        // The label joins the two values with " -". For example, a start of 8 and an end of 22
        // give "8 -22".
        tvPushTime.setText(Utils.getStartTime() + " -" + Utils.getEndTime());
    }


    private void initView() {
        setting_rt = (RelativeLayout) findViewById(R.id.setting_rt);
        lyAccountManage = (RelativeLayout) findViewById(R.id.lyAccountManage);
        lyPusSetting = (RelativeLayout) findViewById(R.id.lyPusSetting);
        as_relative_followl= (RelativeLayout) findViewById(R.id.as_relative_follow);
        scroll_content_view= (UserDefineScrollView) findViewById(R.id.scroll_content_view);
        tuijianFriend= (TextView) findViewById(R.id.szqxjxlgfwb);
        shengming= (TextView) findViewById(R.id.jssd);
        wtjy= (TextView) findViewById(R.id.wtjy);
        tvPushTime = (TextView) findViewById(R.id.tvPushTime);
        sbShenzhenSwitch = (Switch) findViewById(R.id.sbShenzhenSwitch);
        switchUserLocation = (Switch) findViewById(R.id.switchUserLocation);

        // Setting the text here replaces any text the layout gave the switch.
        String mainTitle = "开启深圳地区气象产品";
        sbShenzhenSwitch.setText(mainTitle);
        updatePushTime();

        // Both flags default to true when they were never saved. setChecked runs before the
        // listener is attached, so restoring the state does not write it back.
        boolean showShenzhenWeather = SharedPreferenceUtils.getBoolean("KEY_SHOW_SHENZHEN_WEATHER", true);
        sbShenzhenSwitch.setChecked(showShenzhenWeather);
        sbShenzhenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle saves the flag at once and does nothing else.
                SharedPreferenceUtils.saveBoolean("KEY_SHOW_SHENZHEN_WEATHER", isChecked);
            }
        });

        boolean showUserLocation = SharedPreferenceUtils.getBoolean("KEY_SHOW_USER_LOCATION", true);
        switchUserLocation.setChecked(showUserLocation);
        switchUserLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.saveBoolean("KEY_SHOW_USER_LOCATION", isChecked);
            }
        });
    }

    /**
     * Sends the location to the gpscity endpoint on the IO scheduler and handles the reply on the
     * main thread. Only a successful onNext opens the push-settings page with the given url. An
     * error is passed to NoDialogObserver, and no page opens.
     */
    public  void getGPS(String lat_data,String lon_data,String pcity,String parea,String ppro,final String url) {
        if (!TextUtils.isEmpty(lat_data)) {
        }else {
        }
        // The call passes the device id, then lon_data before lat_data, then an empty string, then
        // city, area and province.
        Observable<GpscityBean> gpscityObservable =   RetrofitClientCompatibility.getInstance().mBaseApiService.gpscity(DeviceInfo.deviceId,lon_data,lat_data,"",pcity,parea,ppro);
        gpscityObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NoDialogObserver<GpscityBean>(this) {
            @Override
            public void onNext(GpscityBean value) {
                // The reply's content is not read; getting a reply is what allows the page to
                // open.
                CommonWebviewZhiBoActivity.launch(SettingsActivity.this,url, "推送设置", 0, "");
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void initViewEvent() {


        // The parent view of this text is the click target, so the whole row reacts to taps, not
        // just the text.
        final ViewGroup parent = (ViewGroup) tuijianFriend.getParent();

        //账号
        lyAccountManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty stored luid counts as logged in. The account screen is started for
                // result 256 so onActivityResult can close settings when it returns RESULT_OK.
                if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {
                    Intent intent = new Intent(SettingsActivity.this, AccountManageAct.class);
                    SettingsActivity.this.startActivityForResult(intent, 256);
                    SettingsActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                } else {
                    Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                    SettingsActivity.this.startActivity(intent);
                }
            }
        });


        lyPusSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer sb = new StringBuffer("http://weather-app.example/phone/api/RedirectPushsettingWeb.do");
                // The application's located address comes first. If it is null, the stored
                // LocationInfo is used. If both are null, fixed coordinates are used.
                LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
                if (locateCityAddress!=null){
                    sb.append("?type=").append(DeviceInfo.type).append("&uid="+DeviceInfo.deviceId)
                            .append("&lat=").append(locateCityAddress.lat).append("&lon=").append(locateCityAddress.lon);
                    // Number coordinates become strings by joining them to "". The same lat/lon go
                    // into both the URL query and the gpscity request.
                    getGPS(""+locateCityAddress.lat,""+locateCityAddress.lon,locateCityAddress.pcity,locateCityAddress.parea,locateCityAddress.ppro,sb.toString());
                }else {
                    LocationInfo locationInfo = SharedPreferenceUtils.getLocationInfo();
                    if (locationInfo!=null){
                        sb.append("?type=").append(DeviceInfo.type).append("&uid="+DeviceInfo.deviceId)
                                .append("&lat=").append(locationInfo.getLat()).append("&lon=").append(locationInfo.getLon());
                        // This branch takes the strings straight from LocationInfo, and
                        // getCityStreet() fills the getGPS province slot.
                        getGPS(locationInfo.getLat(),locationInfo.getLon(),locationInfo.getPcity(),locationInfo.getParea(),locationInfo.getCityStreet(),sb.toString());
                    }else {
                        // Here the query writes lon before lat. getGPS gets the same two values
                        // with empty city, area and province.
                        sb.append("?type=").append(DeviceInfo.type).append("&uid="+DeviceInfo.deviceId)
                                .append("&lon=114.05286&lat=22.53988");
                        getGPS("22.53988","114.05286","","","",sb.toString());
                    }
                }
            }
        });
        //隐私条约
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy-policy URL gets only the device type as a query parameter.
                StringBuffer sb = new StringBuffer();
                sb.append(Configer.URL_YSZC)
                        .append("?type=").append(DeviceInfo.type);
                // Logs the full URL at error level before the page opens.
                Log.e("url",sb.toString());
                CommonWebviewActivity.launch(SettingsActivity.this, sb.toString(), "隐私政策", 3);
                StatistUtil.onEvent("ActivityCommonQuestion");
                SettingsActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);

            }
        });
        //问题建议
        ViewGroup wtjyView=(ViewGroup)wtjy.getParent();
        wtjyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the choice to email apps.
                Uri uri = Uri.parse("mailto:android@feedback.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                StringBuffer sb = new StringBuffer();
                // The subject joins the formatted app name, the version and a fixed suffix. For
                // example, app name "X" and version "2.1" give "关于X2.1的意见与建议".
                sb.append(String.format("关于%s", Configer.appname)).append(DeviceInfo.ver).append("的意见与建议");
                intent.putExtra(Intent.EXTRA_EMAIL, "android@feedback.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // startActivity throws ActivityNotFoundException when no app can handle the
                // intent. The catch turns that into an error toast instead of a crash.
                try {
                    SettingsActivity.this.startActivity(intent);
                } catch (Exception e) {
                    ToastHelper.showError("您的手机没有开启邮件功能！", false);
                    e.printStackTrace();
                }
            }
        });
        //声明
        ViewGroup shengmingview=(ViewGroup)shengming.getParent();
        shengmingview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAppName returns null when the label lookup fails, and then the tap does
                // nothing. The name is looked up again for the comparison below.
                if (TextUtils.isEmpty(getAppName(SettingsActivity.this))){
                    return;
                }
                // An exact match on the app label picks the region-specific statement URL; any
                // other label gets the general one.
                if (getAppName(SettingsActivity.this).equals("深圳天气")) {
                    OparationGuideActivity.launch(SettingsActivity.this, Configer.URL_SM_SZ, "声明");
                    SettingsActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                }else {
                    OparationGuideActivity.launch(SettingsActivity.this, Configer.URL_SM, "声明");
                    SettingsActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                }
            }
        });


        /**
         * 我的关注
         */
        as_relative_followl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap goes on only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {
                    // This row checks the stored uuid for login, while the account row checks the
                    // luid.
                    if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserUuid())) {
                        Intent intent = new Intent(SettingsActivity.this, TitleWebActivity.class);
                        Log.i("uuuuuu","http://weather-app.example/wnews/aword/inAWordH5/redirectOneword?userId="+ UserKeep.readLocation(SettingsActivity.this));
                        // userId comes from UserKeep.readLocation. The URL is built twice, once
                        // for the log and once for the "url" extra that TitleWebActivity receives.
                        intent.putExtra("url", "http://weather-app.example/wnews/aword/inAWordH5/redirectOneword?userId="+ UserKeep.readLocation(SettingsActivity.this));
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
    }
    /**
     * 方法描述：获取应用名称
     * Context context  上下文
     * String 返回应用名称，获取失败时返回null
     */
    public static synchronized String getAppName(Context context) {
        // Reads the label resource id from the package's application info. If labelRes is 0,
        // getString throws Resources.NotFoundException, which is caught and leads to a null
        // return. The method is static synchronized, so calls lock on the class.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            String appname=context.getResources().getString(labelRes);
            return appname;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onClick(View view) {
        // Chooses the screen by the id of the tapped view. An id with no case does nothing.
        switch (view.getId()) {
            case R.id.inform:/// 用户体验改进计划
                startActivity(new Intent(this, InformPlanActivity.class));
                break;
            case R.id.lyAbout:
                StringBuffer sb = new StringBuffer();
                // The about URL carries the app name directly followed by the version as
                // "version", plus the image type as "typeImg".
                sb.append(Configer.URL_ABOUT)
                        .append("?version=").append(Configer.appname).append(DeviceInfo.ver)
                        .append("&typeImg=").append(Configer.type_img);
                AboutWebWebviewActivity.launch(this, sb.toString(), "关于", 3);
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                break;
            case R.id.lyQuestions:
                CommonWebviewActivity.launch(this, Configer.URL_CJWT2, "常见问题", 3);
                StatistUtil.onEvent("ActivityCommonQuestion");
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                break;
            case R.id.lyOperationGuide:
                OparationGuideActivity.launch(this, Configer.URL_HelpVideo, "视频介绍");
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                break;
            case R.id.lyPushType:
                PushTypeSetActivity.launch(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                break;
            case R.id.lyPushTime:
                // When the dialog reports a new time, the label is refreshed first, then
                // NetRequestSender.getPushInfoUrl() is called.
                PushTimeSetDialog.show(this, new PushTimeSetDialog.PushTimeChangedListener() {
                    @Override
                    public void timeChanged() {
                        updatePushTime();
                        NetRequestSender.getPushInfoUrl();
                    }
                });
                break;
        }
    }

    private String getVersionName() {

        // Returns the package's versionName, or "" when the package lookup throws
        // NameNotFoundException.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    protected void setupTitleBar() {
        titleBar.setTitle("设置");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        // The left button closes the screen with the same exit animation the back key uses. The
        // right button does nothing.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
                SettingsActivity.this.overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

            @Override
            public void onRightButtonClick() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down is handled, since its repeat count is 0, so holding the key
        // does not call finish again. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
