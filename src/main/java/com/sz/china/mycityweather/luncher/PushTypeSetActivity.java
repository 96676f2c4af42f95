/*
 * Lets the user switch push notifications on or off, along with three categories: weather
 * warnings, today's weather and the work forecast. Each switch is restored from
 * SharedPreferenceUtils, with true as the default, before its listener is attached. After that,
 * every user toggle saves its key, logs a StatistUtil event and calls
 * NetRequestSender.getPushInfoUrl(). The master switch also fades and slides the category block
 * (llContent) in or out. The title-bar back button and the hardware back key both finish the
 * screen with the same slide-out animation.
 */
package com.sz.china.mycityweather.luncher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.widget.TitleBar;

/**
 * 推送类别设置
 */
public class PushTypeSetActivity extends BaseActivity {
    private LinearLayout content_setting_push_rl;
    private Switch sbOpenPush;
    private Switch sbTQYJ;
    private Switch sbTodayWeather;
    private Switch sbWorkForcast;
    private LinearLayout llContent;
    protected TitleBar titleBar;

    /**
     * Starts the screen with an explicit Intent that carries no extras; every state shown comes
     * from stored preferences.
     */
    public static void launch(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, PushTypeSetActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_time_set);
        titleBar = TitleBar.initTitleBar(this);
        setupViews();
        // fitsSystemWindows is only set on KITKAT and later, so the content is padded below the
        // system bars there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            content_setting_push_rl.setFitsSystemWindows(true);
        }
    }

    private void setupViews() {
        content_setting_push_rl = (LinearLayout) getViewById(R.id.content_setting_push_rl);
        sbOpenPush = (Switch) getViewById(R.id.sbOpenPush);
        sbTQYJ = (Switch) getViewById(R.id.sbTQYJ);
        llContent = (LinearLayout) getViewById(R.id.llContent);
        sbTodayWeather = (Switch) getViewById(R.id.sbTodayWeather);
        sbWorkForcast = (Switch) getViewById(R.id.sbWorkForcast);

        // The right button is hidden and only the back arrow is shown; onRightButtonClick is
        // therefore left empty.
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setRightButtonVisible(View.GONE);
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("推送类别设置");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {

            }

            @Override
            public void onLeftButtonClick() {
                // Finishing and then overriding the transition gives the same slide-left exit that
                // onKeyDown uses.
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });

        // Like the others, the master switch is restored before its listener is attached, so
        // restoring does not save, log or call getPushInfoUrl; llContent is hidden directly.
        // With nothing stored, push defaults to on; every category below also defaults to true.
        sbOpenPush.setChecked(SharedPreferenceUtils.getBoolean("KEY_OPEN_PUSH_FUNCTION", true));
        // A stored "off" only sets alpha to 0, with no animation and no translation. Only alpha
        // and position are ever changed, so the category switches keep their own checked states
        // and stored values.
        if (!sbOpenPush.isChecked()) {
            llContent.setAlpha(0);
        }
        sbOpenPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new value is written first and the push request is sent next; the switches
                // below log their event before sending the request.
                SharedPreferenceUtils.saveBoolean("KEY_OPEN_PUSH_FUNCTION", isChecked);
                NetRequestSender.getPushInfoUrl();
                if (isChecked) {
                    StatistUtil.onEvent("ButtonOpenPushFunction");
                    // Opening restores both alpha and translationY. This undoes either the plain
                    // alpha-0 restore or the slide-up from a previous close.
                    llContent.animate().alpha(1).translationY(0).start();
                } else {
                    // The block slides up by its own measured height, for example -600 px for a
                    // 600-px block. If it has not been laid out yet, getHeight() is 0 and the
                    // block only fades.
                    llContent.animate().alpha(0).translationY(-llContent.getHeight()).start();
                    StatistUtil.onEvent("ButtonClosePushFunction");
                }
            }
        });

        // The three category switches use the same pattern: restore with default true, then on
        // each change save, log an open or close event and resend the push info.
        sbTQYJ.setChecked(SharedPreferenceUtils.getBoolean("KEY_PUSH_TYPE_TQYJ", true));
        sbTQYJ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.saveBoolean("KEY_PUSH_TYPE_TQYJ", isChecked);
                if (isChecked) {
                    StatistUtil.onEvent("ButtonOpenPushWeatherAlarm");
                } else {
                    StatistUtil.onEvent("ButtonClosePushWeatherAlarm");
                }
                NetRequestSender.getPushInfoUrl();
            }
        });

        sbTodayWeather.setChecked(SharedPreferenceUtils.getBoolean("KEY_PUSH_TYPE_TODAY_WEATHER", true));
        sbTodayWeather.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.saveBoolean("KEY_PUSH_TYPE_TODAY_WEATHER", isChecked);
                if (isChecked) {
                    StatistUtil.onEvent("ButtonOpenPushTodayWeather");
                } else {
                    StatistUtil.onEvent("ButtonClosePushTodayWeather");
                }
                NetRequestSender.getPushInfoUrl();
            }
        });
        sbWorkForcast.setChecked(SharedPreferenceUtils.getBoolean("KEY_PUSH_TYPE_WORK_FORECAST", true));
        sbWorkForcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.saveBoolean("KEY_PUSH_TYPE_WORK_FORECAST", isChecked);
                if (isChecked) {
                    StatistUtil.onEvent("ButtonOpenPushWorkForecast");
                } else {
                    StatistUtil.onEvent("ButtonClosePushWorkForecast");
                }
                NetRequestSender.getPushInfoUrl();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is acted on, because a held key repeats with repeatCount above
        // 0. Returning true consumes the key, so the base handler does not finish the activity a
        // second time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
