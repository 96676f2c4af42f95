/*
 * Shows one web page inside a WebView under a custom title bar, taking the URL and title from
 * intent extras. launch starts this screen with FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance
 * already in the task is reused rather than duplicated. onCreate looks up the layouts in initView,
 * colours them on KitKat and later, reads the extras, configures the title bar and WebView, then
 * calls refreshData. refreshData waits until the activity has resumed before loading the URL. The
 * webViewClient field shows a loading indicator per page and opens links ending in .mp4 in an
 * external player. The refresh button reloads the starting URL, and back closes the screen with a
 * slide-out animation.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.widget.TitleBar;

public class BSZNWebviewActivity extends BaseActivity {

    /**
     * Intent extra keys shared by launch and onCreate; both sides must use these same constants.
     */
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";

    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";

    private WebView webView;

    protected TitleBar titleBar;

    private String webUrl = "";
    private String title = "";
    private int tabIndex = 0;

    /**
     * Outer and inner layouts, assigned in initView and coloured in onCreate on KitKat and later.
     */
    private RelativeLayout cjwt_bj,content_administartive_rl;

    public static void launch(Context context, String url, String title, int tabIndex) {
        Intent intent = new Intent();
        intent.setClass(context, BSZNWebviewActivity.class);
        // If an instance is already in the task, it is brought to the front instead of being
        // created. onCreate does not run again, so that instance keeps the URL it first read, and
        // the extras below do not change what it shows.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRE_WEB_URL_STRING, url);
        intent.putExtra(EXTRE_TITLE_STRING, title);
        intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to precede setContentView, or Android throws because content
        // has already been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tzgg_web_view);
        // titleBar must exist before refreshData, which posts its retry on this view.
        titleBar = TitleBar.initTitleBar(this);
        initView();

        // This block must follow initView, which assigns cjwt_bj and content_administartive_rl;
        // before that call both are null. On KitKat and later, the outer layout gets system-window
        // padding and the title-bar colour, and the inner area gets white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            cjwt_bj.setFitsSystemWindows(true);
            content_administartive_rl.setBackgroundColor(getResources().getColor(R.color.white));
            cjwt_bj.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        }

        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent; refreshData then returns without
        // loading.
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        tabIndex = intent.getIntExtra(EXTRE_TAB_INDEX_INT, 0);

        // The title bar and WebView are configured before refreshData, so the client and listeners
        // are installed before the first load.
        setupTitleBar();
        initWebView();
        refreshData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the WebView is destroyed only when the activity is going
        // away.
        webView.destroy();
    }

    private void initWebView() {
        // A fully transparent WebView, so the layout's background shows until the page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // When online, normal HTTP caching applies. When offline, cached pages are used even if
        // expired, falling back to the network. This overrides the mode set in initView.
        if (NetUtil.isNetworkAvailable()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(webViewClient);
    }

    private void refreshData() {
        // Re-posts itself every 500 ms until isHaveResumed() returns true. From onCreate, it
        // checks again at 500 ms, 1000 ms and so on, so the first load happens after the activity
        // has resumed.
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

        // Always the intent's URL, so the refresh button returns to the first page rather than
        // reloading the current one.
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
                // The indicator is dismissed before finish, so a page still loading does not leave
                // it visible.
                dismissLoading();

                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);

            }

        });

    }

    /**
     * As a field initializer it exists from construction, so initWebView can install it during
     * onCreate.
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
                    // No app on the device plays the video; the link is ignored.
                }
                // Returning true keeps the WebView from loading the URL itself, whether or not a
                // player opened.
                return true;
            } else
                return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Finds the views used by onCreate's KitKat block, so it has to run first.
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        cjwt_bj = (RelativeLayout) this.findViewById(R.id.cjwt_bj);
        content_administartive_rl = (RelativeLayout)this.findViewById(R.id.content_administartive_rl);
        // A provisional cache mode; initWebView sets the final one from network state.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press finishes the screen rather than navigating back in the WebView's
        // history. Repeated events from a held key fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 按下返回键
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
