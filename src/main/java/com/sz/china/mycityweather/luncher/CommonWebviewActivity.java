/*
 * Shows one web page in an Android WebView under a TitleBar. launch packs the URL, title and tab
 * index into an Intent, and onCreate reads the URL and title back. onCreate then sets up the title
 * bar, configures the WebView and calls refreshData, which loads the URL once isHaveResumed()
 * reports true. The WebViewClient shows a loading indicator while a page loads and hands links
 * ending in ".mp4" to an external player. The back key and the left button finish the activity,
 * and the right button reloads the starting URL.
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
import android.util.Log;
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
 * 公共的webview
 *
 */
public class CommonWebviewActivity extends BaseActivity {

    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";
    protected TitleBar titleBar;
    private WebView webView;

    private String webUrl = "";
    private String title = "";
    private RelativeLayout common_webview_bj;

    /**
     * 启动指定页面
     *
     * @param activity 当前的activity
     * @param url      要显示的url地址
     * @param title    页面的标题
     */
    public static void launch(Context activity, String url, String title, int tabIndex) {
        Intent intent = new Intent();
        intent.setClass(activity, CommonWebviewActivity.class);
        // If an instance already sits in the task, it is moved to the front instead of being
        // created again, so onCreate, which reads these extras, does not run again for it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRE_WEB_URL_STRING, url);
        intent.putExtra(EXTRE_TITLE_STRING, title);
        intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
        Log.e("url2",url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView; Android rejects window features
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        common_webview_bj = (RelativeLayout) findViewById(R.id.common_webview_bj);
        this.titleBar = TitleBar.initTitleBar(this);
        // initView assigns webView, so it must run before initWebView and refreshData use it.
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            common_webview_bj.setFitsSystemWindows(true);
        }
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent; refreshData's TextUtils.isEmpty
        // check then skips loading.
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        setupTitleBar();
        initWebView();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.webView.destroy();
    }

    private void initWebView() {
        // The transparent background lets the layout behind show through. The cache mode chosen
        // here replaces the one set in initView, and it uses connectivity at creation time only:
        // LOAD_DEFAULT when online, LOAD_CACHE_ELSE_NETWORK when offline.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (NetUtil.isNetworkAvailable()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Field initializers run during construction, before onCreate, so this client already exists
     * when initWebView installs it.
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

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //判断播放器为系统播放器
            if (url.endsWith(".mp4")){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device plays the video; the link is ignored.
                }
                return true;
            }else {
            return super.shouldOverrideUrlLoading(view, url);
        }
        }
    };


    private void refreshData() {

        // onCreate runs before onResume, so this polls every 500 ms through the title bar's
        // message queue until the activity reports it has resumed, then loads.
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
        webView.loadUrl(webUrl);
    }


    protected void setupTitleBar() {
        titleBar.getState(1);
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
                // This reloads webUrl, not the current page, so after following links the view
                // returns to the starting page.
                refreshData();
            }

            @Override
            public void onLeftButtonClick() {
                dismissLoading();
                finish();
                // 左上角返回键
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });

    }


    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, and it finishes the activity whatever the WebView
        // history holds. Repeats from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
