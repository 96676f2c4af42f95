/*
 * Shows the weather audio-video page, Configer.URL_QXST, in a WebView that has JavaScript, DOM
 * storage and cache-first loading turned on. onCreate sets up the title bar and WebView before
 * refreshData, which waits in 500 ms steps until isHaveResumed() is true before loading the page.
 * The WebViewClient shows the loading indicator when a page starts and dismisses it when it
 * finishes. Links ending in .mp4 or .3gp are handed to an external video player instead of the
 * WebView. The refresh button reloads through refreshData, and the back button dismisses the
 * loading indicator and then finishes.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.widget.TitleBar;

/**
 * 气象视听
 *
 */
public class QxstWebviewActivity extends BaseActivity {
    private TitleBar titleBar;
    private WebView webView;
    private RelativeLayout weather_report_bj;

    public static void launch(Context context) {
        Intent intent = new Intent();
        // REORDER_TO_FRONT brings an existing instance of this activity to the front instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(context, QxstWebviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView; Android throws if a window feature is
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_qxst);
        webView = (WebView) findViewById(R.id.webView);

        // LOAD_CACHE_ELSE_NETWORK serves cached pages even when they are stale and only goes to
        // the network on a cache miss; initWebView sets the same mode again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setUseWideViewPort(true); //图片的宽高和html一致
        webView.getSettings().setLoadWithOverviewMode(true); //加载自适应屏幕大小的图片
        // The field for the page root is bound to the layout id common_webview_bj.
        weather_report_bj = (RelativeLayout) findViewById(R.id.common_webview_bj);
        titleBar = TitleBar.initTitleBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            weather_report_bj.setFitsSystemWindows(true);
        }
        // The title bar is set up before refreshData runs, because refreshData posts its retry on
        // titleBar.
        setupTitleBar();
        initWebView();

        refreshData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView when the activity goes away frees the page it holds.
        webView.destroy();
    }

    private void initWebView() {
        // A fully transparent background lets the layout behind show through while the page is
        // still empty.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持JavaScript
        webSettings.setDomStorageEnabled(true);//加载localStorage中存的由js保存的数据（1/2）
        webSettings.setAppCacheEnabled(true);//启用缓存(2/2)

        webView.setWebChromeClient(webchromeClient);
        setPluginState();

        // The cache mode is set before setWebViewClient, so the first load from refreshData
        // already uses it.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(webViewClient);

    }


    /**
     * 设置是否可以播放视频
     */
    private void setPluginState() {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    boolean isLoad = true;
    WebChromeClient webchromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                Log.e("QxstWebviewActivity", "webchromeClient newProgress 22 ");
                dismissLoading();
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("QxstWebviewActivity", "webchromeClient newProgress a3 ");
            // This runs for every page start, including links followed inside the page;
            // onPageFinished dismisses the indicator each time.
            showLoading("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("QxstWebviewActivity", "webchromeClient newProgress a1 "+url);
            // The suffix match is case-sensitive and checks the full URL, so "clip.MP4" or
            // "clip.mp4?x=1" does not match and loads inside the WebView.
            boolean endsWith = url.endsWith(".mp4") || url.endsWith(".3gp");
            if (endsWith) {//如果包含视频格式
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type is always video/mp4, including for .3gp links.
                intent.setDataAndType(uri, "video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("QxstWebviewActivity", "no activity to play video " + url);
                }
                // Returning true stops the WebView from navigating to the video, whether or not a
                // player was found.
                return true;
            }
            // Every other URL goes to the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private void refreshData() {
        // Until isHaveResumed() is true, the call re-posts itself every 500 ms on titleBar, so the
        // retries run on the UI thread. After that it loads URL_QXST once per call.
        if (isHaveResumed() == false) {
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 500);
            return;
        }
        webView.loadUrl(Configer.URL_QXST);
    }

    // 界面管理
    protected void setupTitleBar() {
        titleBar.getState(1);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("气象视听");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                refreshData();
            }

            @Override
            public void onLeftButtonClick() {
                // Dismissing first keeps a loading indicator from staying up while the activity
                // finishes.
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }




}
