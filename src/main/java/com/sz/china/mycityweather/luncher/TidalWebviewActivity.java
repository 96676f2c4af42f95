/*
 * Shows one web page in a WebView under a title bar. Callers open it through launch, which passes
 * a URL, a title and a tab index as Intent extras. onCreate inflates the layout, finds the views,
 * reads the extras, sets up the title bar and WebView, and then calls refreshData. refreshData
 * waits until the activity reports it has resumed and then loads the URL. The WebViewClient shows
 * a loading indicator during each page load and sends .mp4 links to an outside player. The refresh
 * button reloads the page, and the back key or left button closes it with a slide-out animation.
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
 * 网页显示页面
 */
public class TidalWebviewActivity extends BaseActivity {
    /**
     * launch writes these keys and onCreate reads them, so they must match exactly or the values
     * come back as null or the default.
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
    private RelativeLayout common_webview_bj;
    /**
     * With FLAG_ACTIVITY_REORDER_TO_FRONT, an instance already in the task comes to the front and
     * gets the intent through onNewIntent rather than onCreate.
     */
    public static void  launch(Context context, String webUrl, String title, int tabIndex){
        Intent intent = new Intent();
        intent.setClass(context, TidalWebviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRE_WEB_URL_STRING, webUrl);
        intent.putExtra(EXTRE_TITLE_STRING, title);
        intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        common_webview_bj = (RelativeLayout) findViewById(R.id.common_webview_bj);
        titleBar = TitleBar.initTitleBar(this);
        initView();
        // On API 19 and above, the root layout is padded so content is not drawn under the status
        // and navigation bars.
        if (Build.VERSION.SDK_INT >= 19) {
            //        内容紧贴状态栏和虚拟键区域。
            common_webview_bj.setFitsSystemWindows(true);
        }
        Intent intent = getIntent();
        // A missing extra gives null here; refreshData's isEmpty check skips loading in that case.
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        tabIndex = intent.getIntExtra(EXTRE_TAB_INDEX_INT, 0);
        // setupTitleBar needs the title read above, and initWebView must set the client and cache
        // mode before refreshData calls loadUrl.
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
        // Decided once at creation: normal caching when online, and when offline a stale cached
        // copy is used rather than failing. Refreshing does not re-check the network.
        if (NetUtil.isNetworkAvailable()){
            //WebView加载web资源
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Created as a field initializer, so it exists before onCreate passes it to the WebView.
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

        // Returning true cancels the WebView load. Only URLs ending exactly in lowercase ".mp4"
        // are handed to an ACTION_VIEW intent of type video/mp4; "clip.mp4?x=1" is still loaded in
        // place.
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.endsWith(".mp4")) {//如果是mp4视频, 调起系统的视频播放器来播放
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                try {
                    // A device with no video player raises ActivityNotFoundException, which is
                    // ignored; the page stays where it was.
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
     * Polls isHaveResumed every 500 ms by posting to titleBar's queue, and loads only once it is
     * true. Each later call reloads the whole page, so this also serves the refresh button. A null
     * or empty URL is skipped.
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
                refreshData();
            }

            @Override
            public void onLeftButtonClick() {
                // Clears any loading indicator from onPageStarted before finishing.
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });

    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        cjwt_bj = (RelativeLayout) findViewById(R.id.cjwt_bj);
        //WebView加载web资源
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 物理返回处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first key-down of a press. Back closes the activity even when the
        // WebView has earlier pages in its history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
