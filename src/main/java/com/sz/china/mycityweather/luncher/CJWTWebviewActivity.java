/*
 * Shows one web page inside a WebView under a custom title bar, taking the URL and title from
 * intent extras. launch uses FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance already in the task is
 * brought forward rather than recreated. onCreate finds the views, colours them depending on API
 * level, reads the extras, then configures the title bar and a WebView that allows scripts to open
 * windows and has a WebChromeClient. refreshData waits until the activity has resumed before
 * loading the URL. The webViewClient field shows a loading indicator per page and hands .mp4 links
 * to an external player. The refresh button reloads the starting URL, and back closes the screen
 * with a slide-out animation.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.widget.TitleBar;

public class CJWTWebviewActivity extends BaseActivity {

    /**
     * Intent extra keys used by both launch and onCreate; both sides must refer to these
     * constants.
     */
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";

    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";

    private WebView webView;

    protected TitleBar titleBar;

    private String webUrl = "";
    private String title = "";
    private int tabIndex = 0;
    private RelativeLayout cjwt_bj;

    public static void launch(Context context, String url, String title, int tabIndex) {
        Intent intent = new Intent();
        intent.setClass(context, CJWTWebviewActivity.class);
        // A reused instance does not rerun onCreate, so it keeps the URL it read at creation,
        // whatever URL this call passes.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRE_WEB_URL_STRING, url);
        intent.putExtra(EXTRE_TITLE_STRING, title);
        intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; requesting a window feature after content has been added
        // makes Android throw.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tzgg_web_view);
        cjwt_bj = (RelativeLayout) this.findViewById(R.id.cjwt_bj);
        // titleBar must be set before refreshData, which posts its retry on this view.
        titleBar = TitleBar.initTitleBar(this);
        initView();

        // This block must run after initView, which assigns webView; called earlier, webView would
        // be null here. On KitKat and later, the outer layout gets system-window padding and the
        // title-bar colour. Older versions only get a light grey outer background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            cjwt_bj.setFitsSystemWindows(true);
            webView.setBackgroundColor(getResources().getColor(R.color.white_ededed));
            cjwt_bj.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        }else
        {
            cjwt_bj.setBackgroundColor(getResources().getColor(R.color.white_ededed));
        }

        Intent intent = getIntent();
        // A missing extra gives null, which refreshData treats as empty, so nothing loads.
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        tabIndex = intent.getIntExtra(EXTRE_TAB_INDEX_INT, 0);

        // Settings, client and listeners are installed before refreshData can start the first
        // load.
        setupTitleBar();
        initWebView();
        refreshData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the WebView is destroyed only once the activity is going
        // away.
        webView.destroy();
    }

    private void initWebView() {
        // Runs after onCreate's colour block, so this transparent colour replaces the grey set on
        // the WebView there.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Even the default WebChromeClient gives the WebView a handler for browser-chrome
        // callbacks such as JavaScript dialogs.
        webView.setWebChromeClient(new WebChromeClient());
        // When online, normal HTTP caching applies. When offline, cached copies are used even if
        // stale, with the network as fallback. This overrides initView's mode.
        if (NetUtil.isNetworkAvailable()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(webViewClient);
    }

    private void refreshData() {
        // Re-posts itself every 500 ms until isHaveResumed() returns true. From onCreate, it
        // checks again at 500 ms, 1000 ms and so on, so loading starts after the activity has
        // resumed.
        if (!isHaveResumed()) {
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 500);
            return;
        }

        if (TextUtils.isEmpty(webUrl)) {
            return;
        }

        // Always loads the intent's URL, so refresh returns to the starting page instead of
        // reloading the page currently shown.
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
                // The indicator is dismissed before finish, so an unfinished load does not leave
                // it on screen.
                dismissLoading();

                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

        });

    }

    /**
     * A field initializer runs at construction, so this client exists before initWebView installs
     * it.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // There is no @Override annotation, but the signature matches WebViewClient.onPageStarted,
        // so it runs at the start of each page load.
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".mp4")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this video type; the link is ignored.
                }
                // Returning true stops the WebView from loading the URL itself, even when no
                // player was found.
                return true;
            } else
                return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        cjwt_bj = (RelativeLayout) this.findViewById(R.id.cjwt_bj);
        // A provisional cache mode; initWebView sets the final mode once network state has been
        // checked.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the screen without walking back through the WebView's
        // history. Auto-repeats from a held key go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 按下返回键
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
