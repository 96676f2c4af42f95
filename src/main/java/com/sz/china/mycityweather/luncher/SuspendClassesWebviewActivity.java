/*
 * A general web-page screen. launch passes the URL, title and tab index as extras, and onCreate
 * reads them back. The cache mode depends on whether the network is available when the page opens.
 * refreshData waits in 500 ms steps until the activity has resumed and then loads the URL, unless
 * the URL is empty. Links ending in .mp4 are opened in an external player, and the title-bar back
 * button and the hardware back key both finish with a slide-out.
 */
package com.sz.china.mycityweather.luncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.widget.TitleBar;

/**
 * 网页界面
 */
public class SuspendClassesWebviewActivity extends BaseActivity {
    private WebView webView;
    protected TitleBar titleBar;
    private String webUrl = "";
    private String title = "";
    private int tabIndex = 0;
    /**
     * These are the extra keys that launch writes and onCreate reads, so both sides must use the
     * same constants.
     */
    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";

    public static void launch(Context context, String url, String title, int tabIndex) {
        Intent starter = new Intent();
        starter.setClass(context, SuspendClassesWebviewActivity.class);
        starter.putExtra(EXTRE_WEB_URL_STRING, url);
        starter.putExtra(EXTRE_TITLE_STRING, title);
        starter.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android throws if it is
        // requested afterwards.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        titleBar = TitleBar.initTitleBar(this);
        // initView must run before initWebView and refreshData, because it is the only place that
        // assigns webView.
        initView();
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing; refreshData's isEmpty check
        // treats null like an empty URL.
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        // A missing tab index falls back to 0.
        tabIndex = intent.getIntExtra(EXTRE_TAB_INDEX_INT, 0);
        setupTitleBar();
        initWebView();

        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    private void initWebView() {
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持JavaScript
        // Online, LOAD_DEFAULT obeys normal HTTP caching. Offline, cached copies are used even if
        // stale. Both replace the mode set in initView.
        if (NetUtil.isNetworkAvailable()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(webViewClient);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start, including links followed inside the page, shows the indicator, and
            // onPageFinished dismisses it.
            showLoading("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only a lower-case .mp4 at the very end of the URL counts; "a.mp4?x=1" or .3gp links
            // stay in the WebView.
            boolean endsWith = url.endsWith(".mp4");
            if (endsWith) {//如果包含视频格式
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device plays the video; the link is ignored.
                }
                // Returning true keeps the WebView on the current page whether or not a player
                // opened.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private void refreshData() {
        // The call re-posts itself on titleBar every 500 ms until isHaveResumed() reports true.
        if (isHaveResumed() == false) {
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 500);
            return;
        }
        // A null or empty webUrl loads nothing, so the refresh button does nothing either.
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        webView.loadUrl(webUrl);
    }

    // 界面管理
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
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        // This initial cache mode is overwritten in initWebView by the network check.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key repeats with repeatCount above 0, so only the first press finishes the
        // screen. The key is consumed so the base class does not act on it too.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
