/*
 * Shows one web page in a WebView under a title bar. launch passes the URL, title and tab index as
 * Intent extras, and onCreate reads them. onCreate then sets up the title bar and WebView and
 * calls refreshData, which loads the URL once the activity has resumed. The WebViewClient shows a
 * loading indicator from page start to page finish and hands .mp4 links to an external player. The
 * title bar's right button reloads the URL, while its left button and the back key close the
 * screen with a slide-out animation.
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

public class HDJLWebviewActivity extends BaseActivity {
    /**
     * These keys link launch, which writes the extras, to onCreate, which reads them; renaming one
     * side alone loses the value.
     */
    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";

    private String webUrl = "";
    private String title = "";
    private int tabIndex = 0;
    private WebView webView;        //网页显示的webView

    protected TitleBar titleBar;
    private RelativeLayout cjwt_bj, content_administartive_rl;

    public static void launch(Context context, String url, String title, int tabIndex) {
        Intent intent = new Intent();
        intent.setClass(context, HDJLWebviewActivity.class);
        // If an instance is already in the task, REORDER_TO_FRONT brings it forward instead of
        // creating a new one, so onCreate, where the extras are read, does not run again.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRE_WEB_URL_STRING, url);
        intent.putExtra(EXTRE_TITLE_STRING, title);
        intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_tzgg_web_view);
        titleBar = TitleBar.initTitleBar(this);
        // initView must run before the KitKat block and initWebView, since both use the views it
        // looks up.
        initView();

        // On API 19 and above the root view applies system window insets, so content is padded
        // below the status bar and the bar area takes the title bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            cjwt_bj.setFitsSystemWindows(true);
            content_administartive_rl.setBackgroundColor(getResources().getColor(R.color.white));
            cjwt_bj.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        }

        Intent intent = getIntent();
        // A missing extra yields null here; refreshData treats null or empty as nothing to load.
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        tabIndex = intent.getIntExtra(EXTRE_TAB_INDEX_INT, 0);

        setupTitleBar();
        initWebView();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and must not be touched afterwards.
        webView.destroy();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // A fully transparent background lets the layout behind show until the page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//webview与js交互

        // Cache mode is chosen once, from connectivity at setup time, and replaces the cache-first
        // mode set in initView. Offline it serves cached copies.
        if (NetUtil.isNetworkAvailable()) {//网络可用
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先读取本地缓存
        }

        webView.setWebViewClient(webViewClient); // 监听视频链接
    }
    /**
     * Field initialisers run before onCreate, so this client already exists when initWebView
     * installs it.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }

        //视频监听
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果尾部是mp4则使用播放器播放
            if (url.endsWith(".mp4")) {
                // Only a case-sensitive ".mp4" suffix matches. Such URLs go to an external video
                // player, and returning true stops the WebView loading them itself.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device plays the video; the link is ignored.
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * 刷新数据
     */
    private void refreshData() {
        // refreshData is first called from onCreate, before onResume, so it re-posts itself every
        // 500 ms until isHaveResumed is true. For example, if resume happens at 300 ms, the load
        // runs at about 500 ms.
        if (!isHaveResumed()) {//onResume还没有调用，延时500毫秒再加载
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 500);
            return;
        }
        // With no URL the page stays blank and the refresh button does nothing.
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        // Refresh reloads the launch URL, not whatever page the user has navigated to since.
        webView.loadUrl(webUrl);
    }

    protected void setupTitleBar() {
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
                // The loading indicator is dismissed first so it does not outlive the activity.
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim,R.anim.push_left_out);
            }
        });
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        cjwt_bj = (RelativeLayout) findViewById(R.id.cjwt_bj);
        content_administartive_rl = (RelativeLayout) findViewById(R.id.content_administartive_rl);
        //离线缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先读取本地缓存
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press is handled, and back always closes the screen instead
        // of going back in WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim,R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
