/*
 * Shows one web page in a WebView under a TitleBar. launch() packs URL, title and tab index into
 * the Intent, and onCreate unpacks them, builds the views, configures the WebView and then calls
 * refreshData(), which loads the URL once the activity reports it has resumed. The WebViewClient
 * shows a loading indicator from page start to page finish and hands .mp4 links to an external
 * player instead of loading them. The right title-bar button reloads the page, and both the left
 * button and the Back key close the screen with the same slide-out transition.
 */
package com.sz.china.mycityweather.luncher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.widget.TitleBar;

public class WeatherFactWebviewActivity extends BaseActivity {

    /**
     * These extra keys are written by launch() and read back in onCreate under the same names, so
     * a rename must keep both sides in step.
     */
    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";



    /**
     * onCreate overwrites this with getStringExtra, which yields null when the extra is absent;
     * refreshData treats null and empty alike.
     */
    private String webUrl = "";

    private String title = "";

    private int tabIndex = 0;


    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance of this activity that already exists in
     * the task to the front instead of stacking a new one.
     */
    public static void launch(Activity context, String weburl, String title, int tabIndex) {
        Intent intent = new Intent();
        intent.setClass(context, WeatherFactWebviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRE_WEB_URL_STRING, weburl);
        intent.putExtra(EXTRE_TITLE_STRING, title);
        intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
        context.startActivity(intent);
    }

    private WebView webView;
    private RelativeLayout common_webview_bj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        common_webview_bj = findViewById(R.id.common_webview_bj);
        // initView assigns webView, which the API-level check below dereferences, so it must come
        // first.
        initView();

        Intent intentData = getIntent();
        webUrl = intentData.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intentData.getStringExtra(EXTRE_TITLE_STRING);
        tabIndex = intentData.getIntExtra(EXTRE_TAB_INDEX_INT, 0);

        if (Build.VERSION.SDK_INT >= 19) {
            common_webview_bj.setFitsSystemWindows(true);
            webView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        //初始化titlebar
        titleBar = TitleBar.initTitleBar(this);
        // titleBar is assigned just above; setupTitleBar and refreshData both dereference it, so
        // this order is required.
        setupTitleBar();

        initWebView();
        refreshData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed here, after the superclass has handled destruction.
        webView.destroy();

    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start shows the loading indicator, and onPageFinished dismisses it.
            showLoading("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mp4 链接交给系统播放器打开
            if(url.endsWith(".mp4")){
                // The match is case-sensitive and must be at the very end of the URL, so "a.mp4"
                // is handed off while "a.MP4" or "a.mp4?t=1" is loaded in the WebView.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device plays the video; the link is ignored.
                }
                // Returning true tells the WebView the URL was handled, so it never navigates to
                // the video, even when no player app was found.
                return true;
            }
            // The default implementation returns false, which lets the WebView load the URL
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private void initWebView() {
        // This transparent background replaces the white one set in onCreate on API 19 and above,
        // because initWebView runs later.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // 根据cache-control决定是否从网络上取数据
        if (NetUtil.isNetworkAvailable()) {
            // The network check runs once, at setup time, so the chosen cache mode stays in force
            // even if connectivity changes while the screen is open.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 没网，则从本地获取，即离线加载
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setWebViewClient(webViewClient);
    }

    private void refreshData() {
        // Until isHaveResumed() is true, the method re-posts itself on the title bar every 500 ms,
        // with no limit on retries.
        if (!isHaveResumed()) {
            titleBar.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshData();
                }
            }, 500);
            return;
        }

        // A null or empty URL does nothing. The refresh button reloads this initial webUrl, not
        // whatever page the user has navigated to.
        if (TextUtils.isEmpty(webUrl))
            return;
        webView.loadUrl(webUrl);
    }


    protected TitleBar titleBar;

    protected void setupTitleBar() {
        titleBar.getState(1);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0,0,0,0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle(title);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onRightButtonClick() {
                refreshData();
            }

            @Override
            public void onLeftButtonClick() {
                // The left button closes the screen the same way as the Back key in onKeyDown, and
                // also dismisses any loading indicator.
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);

            }
        });
    }

    private void initView(){
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // initWebView may later replace this mode with LOAD_CACHE_ELSE_NETWORK when the device is
        // offline.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键触发
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first key-down event of a Back press (repeat count 0) is handled, and it
            // closes the activity outright rather than stepping back through the WebView's page
            // history.
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
