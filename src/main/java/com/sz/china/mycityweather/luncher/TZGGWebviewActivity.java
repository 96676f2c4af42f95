/*
 * Shows one notice page inside a WebView under a title bar. Callers open it through launch, which
 * packs a URL, a title and a tab index into Intent extras. onCreate inflates the layout, finds the
 * views, reads those extras, sets up the title bar and WebView, then calls refreshData, which
 * waits until the activity reports it has resumed before loading the URL. One WebViewClient shows
 * a loading indicator while a page loads and sends links ending in .mp4 to an outside video
 * player. The title bar's refresh button calls refreshData again, and the back key and left button
 * close the page with a slide-out animation.
 */
package com.sz.china.mycityweather.luncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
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

/**
 * 通知公告显示页面
 */
public class TZGGWebviewActivity extends BaseActivity {
    /**
     * launch writes these extra keys and onCreate reads them, so both must use the same strings or
     * the values arrive as null or the default.
     */
    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";//网址
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";//标题
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";//标签

    private WebView webView;
    private String webUrl = "";
    private String title = "";
    private int tabIndex = 0;
    protected TitleBar titleBar;
    private RelativeLayout cjwt_bj;
    private RelativeLayout content_administartive_rl;
    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance already in the task to the front instead
     * of creating a new one; then onCreate does not run again and the new extras go to
     * onNewIntent.
     */
    public static void  launch(Context context, String webUrl, String title, int tabIndex){
        Intent intent = new Intent();
        intent.setClass(context, TZGGWebviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRE_WEB_URL_STRING, webUrl);
        intent.putExtra(EXTRE_TITLE_STRING, title);
        intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or Android throws an exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tzgg_web_view);
        titleBar = TitleBar.initTitleBar(this);
        initView();
        // On API 19 and above, the root layout is padded for the system bars and given the
        // title-bar colour behind them.
        if (Build.VERSION.SDK_INT >= 19) {
            //        内容紧贴状态栏和虚拟键区域。
            cjwt_bj.setFitsSystemWindows(true);
            content_administartive_rl.setBackgroundColor(getResources().getColor(R.color.white));
            cjwt_bj.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        }
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent; refreshData's isEmpty check turns
        // a null URL into a no-op.
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        tabIndex = intent.getIntExtra(EXTRE_TAB_INDEX_INT, 0);
        // Order matters: setupTitleBar needs the title just read, and initWebView must attach the
        // client and cache mode before refreshData calls loadUrl.
        setupTitleBar();
        initWebView();
        refreshData();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        webView.destroy();

    }
    private void initWebView() {
        // 设置背景色
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The cache mode is chosen once, at creation. When online, normal HTTP caching rules
        // apply. When offline, LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it has
        // expired, and the refresh button does not check the network again.
        if (NetUtil.isNetworkAvailable()){
            //WebView加载web资源
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(webViewClient);
    }

    /**
     * The field initializer runs before onCreate, so this client already exists when initWebView
     * attaches it.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every page start, including links followed inside the page; onPageFinished
            // dismisses the indicator.
            showLoading("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }

        // Returning true stops the WebView from loading the URL. A link ending in /clip.mp4 goes
        // to an ACTION_VIEW intent typed video/mp4. The match is case-sensitive and must be at the
        // very end, so ".MP4" or "clip.mp4?x=1" still load in the WebView.
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.endsWith(".mp4")) {//如果是mp4视频, 调起系统的视频播放器来播放
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                try {
                    // If no app can play the video, the exception is swallowed and true is still
                    // returned, so the WebView stays on the current page.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device plays the video; the link is ignored.
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    };

    /**
     * Until isHaveResumed reports true, this reposts itself through titleBar's message queue and
     * checks again every 500 ms. After that, every call runs a full loadUrl of the stored URL,
     * which is how the refresh button reloads. A null or empty URL loads nothing.
     */
    private void refreshData() {
        if (!isHaveResumed()) {
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 500);
            return;
        }

        if (TextUtils.isEmpty(webUrl)) return;
        webView.loadUrl(webUrl);
    }

    protected void setupTitleBar() {
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle(title);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                refreshData();
            }

            @Override
            public void onLeftButtonClick() {
                // Hides any indicator left by onPageStarted before the activity finishes.
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });

    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        cjwt_bj = (RelativeLayout) findViewById(R.id.cjwt_bj);
        content_administartive_rl = (RelativeLayout) findViewById(R.id.content_administartive_rl);
        //WebView加载web资源
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 物理返回处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down of a press. Back always closes the
        // activity; the WebView's own page history is not stepped back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
