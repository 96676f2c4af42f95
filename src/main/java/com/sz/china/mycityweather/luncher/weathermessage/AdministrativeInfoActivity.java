/*
 * Shows a menu of five image tiles, each opening its own web-view screen with a URL from Configer,
 * a fixed title and the value 1. onCreate sets the layout, builds the title bar, looks up the
 * tiles, attaches their click listeners and then configures the title bar. That order matters
 * because the listeners need the views found first and the title-bar setup needs the bar built.
 * Every tile click plays the same slide-in transition and reports the same statistics event, and
 * going back finishes the screen with a slide-out animation.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.BSZNWebviewActivity;
import com.sz.china.mycityweather.luncher.CJWTWebviewActivity;
import com.sz.china.mycityweather.luncher.GZDTWebviewActivity;
import com.sz.china.mycityweather.luncher.HDJLWebviewActivity;
import com.sz.china.mycityweather.luncher.TZGGWebviewActivity;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.model.events.EventShowShenzhenWeather;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.widget.TitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 政务信息
 */
public class AdministrativeInfoActivity extends BaseActivity {

    /**
     * Assigned in onCreate before setupTitleBar runs; setupTitleBar dereferences it, so calling
     * setupTitleBar any earlier would fail on a null reference.
     */
    protected TitleBar titleBar;

    private ImageView gzdt;//工作动态
    private ImageView tzgg;//通知公告
    private ImageView hdjl;//互动交流
    private ImageView bszn;//办事指南
    private ImageView cjwt;//常见问题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById only finds the tiles once this layout is
        // inflated.
        setContentView(R.layout.activity_administrative_info);
        titleBar = TitleBar.initTitleBar(this);
        initView();
        initViewEvent();
        setupTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the shared static flag each time this screen returns to the foreground, including
        // when the user comes back from one of the web-view screens.
        Util.isClearScenery = true;
    }

    private void initView() {
        gzdt = (ImageView) findViewById(R.id.gzdt);
        tzgg = (ImageView) findViewById(R.id.tzgg);
        hdjl = (ImageView) findViewById(R.id.hdjl);
        bszn = (ImageView) findViewById(R.id.bszn);
        cjwt = (ImageView) findViewById(R.id.cjwt);
    }

    protected void setupTitleBar() {
        titleBar.getState(1);
        titleBar.setTitle("政务服务");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        // Only the left button has behaviour; the right-button callback is left empty.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
                // Called after finish so this pair replaces the default closing animation: no
                // animation for the screen beneath, while this one slides out to the left.
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

            @Override
            public void onRightButtonClick() {
            }
        });
    }

    /**
     * Relies on initView having run first, since each tile field would otherwise be null and
     * setOnClickListener would throw.
     */
    private void initViewEvent() {
        /** 常见问题 */
        cjwt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CJWTWebviewActivity.launch(AdministrativeInfoActivity.this, Configer.URL_CJWT, "常见问题", 1);
                // Runs right after the launch so the new screen slides in from the right while
                // this one stays still.
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                // Each of the five tiles reports this same event name.
                StatistUtil.onEvent("ActivityWeatherTips");
            }
        });

        /** 办事指南 */
        bszn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BSZNWebviewActivity.launch(AdministrativeInfoActivity.this, Configer.URL_BSZN, "办事指南", 1);
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                StatistUtil.onEvent("ActivityWeatherTips");
            }
        });

        /** 互动交流 */
        hdjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HDJLWebviewActivity.launch(AdministrativeInfoActivity.this, Configer.URL_HDJL, "互动交流", 1);
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                StatistUtil.onEvent("ActivityWeatherTips");
            }
        });

        /** 通知公告 */
        tzgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TZGGWebviewActivity.launch(AdministrativeInfoActivity.this, Configer.URL_TZGG, "通知公告", 1);
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                StatistUtil.onEvent("ActivityWeatherTips");
            }
        });

        /** 工作动态 */
        gzdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GZDTWebviewActivity.launch(AdministrativeInfoActivity.this, Configer.URL_GZDT, "工作动态", 1);
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                StatistUtil.onEvent("ActivityWeatherTips");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventShowShenzhenWeather event) {
    }

}
