/*
 * Settings screen with one switch for joining the user-experience improvement plan. The stored
 * InformKeep value "3" shows as checked, and "2" or any other value shows as unchecked. Toggling
 * the switch saves "3" or "2" locally at once, then posts the device id and the join flag as JSON
 * to userExperiencePlan. The request runs on an IO thread and its result arrives on the main
 * thread.
 */
package com.sz.china.mycityweather.luncher;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.bean.InformBean;
import com.sz.china.mycityweather.util.keeprt.InformKeep;
import com.sz.china.mycityweather.util.netdata.NoDialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClient002;
import com.sz.china.mycityweather.widget.TitleBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户体验改进计划
 */
public class InformPlanActivity extends BaseActivity {

    protected TitleBar titleBar;
    private Switch aip_ShenzhenSwitch;
    String inf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lnform_plan);

        aip_ShenzhenSwitch = (Switch) findViewById(R.id.aip_ShenzhenSwitch);
        titleBar = TitleBar.initTitleBar(this);
        setupTitleBar();

        inf = InformKeep.readLocation(InformPlanActivity.this);
        // "1", written by InformActivity, falls to the last branch and shows unchecked.
        if (inf.equals("2")) {
            aip_ShenzhenSwitch.setChecked(false);
        } else if (inf.equals("3")) {
            aip_ShenzhenSwitch.setChecked(true);
        } else {
            aip_ShenzhenSwitch.setChecked(false);
        }

        // The listener is attached after the initial setChecked, so restoring the stored state
        // sends no request.
        aip_ShenzhenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                inform(isChecked);
            }
        });
    }

    public void inform(boolean is) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceid", DeviceInfo.deviceId);
        // The local value is saved before the request runs; a failed request reverts neither the
        // stored value nor the switch.
        if (is) {
            jsonObject.put("join", true);
            InformKeep.saveLocation(this, "3");
        } else {
            jsonObject.put("join", false);
            InformKeep.saveLocation(this, "2");
        }

        // The body has the form {"deviceid":…,"join":true|false}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toJSONString());
        RetrofitClient002.getInstance().mBaseApiService.userExperiencePlan(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NoDialogObserver<InformBean>(this) {
            @Override
            public void onNext(InformBean modifyStationResult) {
                modifyStationResult.getCode().intValue();
            }

            @Override
            public void onError(Throwable e) {
                // Error handling is left to NoDialogObserver.
                super.onError(e);
            }
        });

    }

    public void onClick(View view) {
        // Only the inform view id is handled; other ids do nothing.
        switch (view.getId()) {
            case R.id.inform:
                String url = "http://app.weather.example/phone/api/ceipnotice.do?type=1";
                CommonWebviewActivity.launch(this, url,"用户体验改进计划", 3);
                StatistUtil.onEvent("ActivityCommonQuestion");
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                break;
        }
    }

    protected void setupTitleBar() {
        titleBar.setTitle("用户体验改进计划");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {

            }

            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim,R.anim.push_left_out);
            }
        });
    }

    //  状态栏透明
    protected void setStatusBarFullTransparent() {
        // On API 21 and above, content is laid out under the status bar and the bar is made
        // transparent; on older versions nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            View decorView = window.getDecorView();
            //让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
