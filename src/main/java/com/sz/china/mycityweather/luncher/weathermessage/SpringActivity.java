/*
 * Opens a traffic-service web page and appends the device type and a latitude and longitude as
 * query parameters. The position comes from the application's located city, else from the stored
 * LocationInfo, else both values are left empty. onCreate sets up the title bar and views, chooses
 * background colours by API level, configures zoom and layout in the web view, then calls
 * refreshData. Like the guide screen, refreshData waits for isHaveResumed by re-posting itself
 * every 500 ms. The refresh button reloads the page, and both the back key and the left button
 * finish with a slide-out animation.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.widget.TitleBar;

public class SpringActivity extends BaseActivity {
    private RelativeLayout spring_bj, content_spring_rl;
    TitleBar titleBar;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_spring);
        spring_bj = (RelativeLayout) findViewById(R.id.spring_bj);
        content_spring_rl = (RelativeLayout) findViewById(R.id.content_spring_rl);
        titleBar = TitleBar.initTitleBar(this);
        setupTitleBar();
        // initView must assign webView before initWebView runs, and initViewEvent is currently
        // empty.
        initView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            spring_bj.setFitsSystemWindows(true);
            // With fitsSystemWindows the outer layout's padding shows its own background, so on
            // KitKat and later the outer layout takes the title-bar colour and the content keeps
            // white_ededed.
            content_spring_rl.setBackgroundColor(getResources().getColor(R.color.white_ededed));
            spring_bj.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        } else {
            spring_bj.setBackgroundColor(getResources().getColor(R.color.white_ededed));
        }
        initViewEvent();
        initWebView();
        refreshData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The default zoom is chosen from the screen density: 240 and 320 dpi give FAR, 160 gives
        // MEDIUM and 120 gives CLOSE. Any other density, for example 480, leaves the default zoom
        // unchanged.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int density = dm.densityDpi;
        // 设置 WebView 的放大、缩小
        if (density == 240) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else if (density == 160) {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        } else if (density == 120) {
            webSettings.setDefaultZoom(ZoomDensity.CLOSE);
        } else if (density == 320) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        }
    }

    private void refreshData() {
        // showLoading runs before the resume check, so it is called again on every 500 ms retry;
        // onPageStarted below dismisses it.
        showLoading("");
        if (!isHaveResumed()) {
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 500);
        } else {
            try {
                // For example, with type T and city coordinates 22.5 and 114.0 the URL becomes
                // base + "api/traffic/index.web?type=T&lat=22.5&lng=114.0". With no location at
                // all it ends "?type=T&lng=&lat=", with both values empty.
                StringBuffer sb = new StringBuffer(Configer.Map_Url_PHONE + "api/traffic/index.web");

                LocateCityAddress city = WeatherApplication.instance.locateCityAddress;
                if (city != null) {
                    sb.append("?type=").append(DeviceInfo.type).append("&lat=").append(city.lat).append("&lng=")
                            .append(city.lon);
                } else {
                    LocationInfo info = SharedPreferenceUtils.getLocationInfo();
                    if (info != null) {
                        sb.append("?type=").append(DeviceInfo.type).append("&lat=").append(info.getLat())
                                .append("&lng=").append(info.getLon());
                    } else {
                        sb.append("?type=").append(DeviceInfo.type).append("&lng=").append("&lat=");
                    }
                }

                webView.loadUrl(sb.toString());
                // The client is set after loadUrl is called, and each refresh creates a new client
                // that replaces the previous one.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // The indicator goes away as soon as loading starts, not when the page
                        // finishes.
                        dismissLoading();
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                });

            } catch (Exception e) {
                // Any exception while building or loading the URL is printed and not rethrown.
                e.printStackTrace();
            }
        }
    }

    protected void setupTitleBar() {
        titleBar.getState(1);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("交通服务");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onRightButtonClick() {
                refreshData();
            }

            @Override
            public void onLeftButtonClick() {
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    /**
     * 初始化UI关联
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
    }

    /**
     * 初始化View事件
     */
    private void initViewEvent() {
    }

    // 按钮监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, because held-key repeats have a nonzero repeat
        // count and fall through to super. It closes the screen with the same animation as the
        // left button and returns true to consume the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
