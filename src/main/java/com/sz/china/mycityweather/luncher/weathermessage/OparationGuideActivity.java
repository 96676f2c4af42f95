/*
 * Shows a web page whose address and title arrive as Intent extras, inside a full-screen web view
 * with a custom title bar. launch builds that Intent, and onCreate reads the extras, wires the
 * views, configures the title bar and web view, then calls refreshData. refreshData loads the URL
 * only once isHaveResumed reports true, re-posting itself every 500 ms until then. The web view
 * client calls showLoading when a page starts and dismissLoading when it finishes, and it hands
 * links ending in .mp4 or .3gp to an external video player. The right title-bar button reloads
 * through refreshData, and the left one closes the screen with a slide-out animation.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.widget.TitleBar;

public class OparationGuideActivity extends BaseActivity {
    /**
     * Extra key under which launch stores the page URL and onCreate reads it back; the title
     * travels under the literal key "tetleName" instead.
     */
    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    private WebView webView;
    private String webUrl;
    private RelativeLayout weather_report_bj;
    private RelativeLayout content_guide_rl;

    private String tetleName;

    TitleBar titleBar;

    /**
     * webUrl starts as an empty string, but onCreate overwrites it with the extra, which is null
     * if the caller did not set it.
     */
    public OparationGuideActivity() {
        webUrl = "";
    }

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

        // Only the URL suffix is checked, and it is case-sensitive, so "a.MP4" or "a.mp4?x=1"
        // loads in the web view as usual. Both suffixes are sent with the MIME type video/mp4, so
        // ".../clip.3gp" sets isVideo and opens an ACTION_VIEW intent. Returning true stops the
        // web view from loading the link even when no player app was found.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isVideo = false;
            if (url.endsWith(".mp4")) {
                isVideo = true;
            } else if (url.endsWith(".3gp"))
                isVideo = true;
            if (isVideo) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device plays the video; the link is ignored.
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    };

    /**
     * Static entry point: the page URL and the title-bar text are both carried as Intent extras.
     */
    public static void launch(Context context, String url, String tetleName) {
        Intent intent = new Intent();
        intent.setClass(context, OparationGuideActivity.class);
        intent.putExtra(EXTRE_WEB_URL_STRING, url);
        intent.putExtra("tetleName", tetleName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        Intent intent = getIntent();
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        tetleName = intent.getStringExtra("tetleName");

        webView = (WebView) findViewById(R.id.webView);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network
        // only when nothing is cached; initWebView sets the same mode again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        weather_report_bj = (RelativeLayout) findViewById(R.id.common_webview_bj);
        content_guide_rl = (RelativeLayout) findViewById(R.id.content_guide_rl);
        titleBar = TitleBar.initTitleBar(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            weather_report_bj.setFitsSystemWindows(true);
        }
        // setupTitleBar needs tetleName, which is read above. refreshData comes after initWebView
        // so that the client is attached before the first load.
        setupTitleBar();
        initWebView();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class has finished its own teardown.
        webView.destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // A fully transparent background lets the layout behind the page show through.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        setPluginState();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(webViewClient);
    }

    private void setPluginState()
    {
        // 获取webview设置，设置webview支持插件
        WebSettings webSet = webView.getSettings();
        webSet.setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * Called from onCreate, this keeps retrying every 500 ms on the title bar's handler until the
     * activity has resumed, then loads webUrl. Called from the refresh button, after resume, it
     * loads at once.
     */
    private void refreshData() {
        if(!isHaveResumed()){
            titleBar.postDelayed(new Runnable(){
                @Override
                public void run() {
                    refreshData();
                }
            }
            , 500);
        }
        else{
            webView.loadUrl(webUrl);
        }
    }

    protected void setupTitleBar() {
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle(tetleName);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                refreshData();
            }

            @Override
            public void onLeftButtonClick() {
                // The loading indicator is dismissed first so it does not outlive the closing
                // screen.
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }
}
