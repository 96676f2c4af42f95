/*
 * Shows one web page in a Tencent X5 WebView and adds the shared request parameters to its URL as
 * a URL-encoded "data" query parameter. The page is loaded once the activity has resumed. Every
 * link the page follows is intercepted: a login link opens LoginActivity and records which page to
 * return to, and any other link opens a new CommWebActivity. A broadcast with
 * WEB_LOGIN_REQUSET_ACTION then reloads either that recorded page or the starting URL. On
 * "hot-list" pages a bouncing camera button appears; its click reads the event id that
 * onPageFinished parsed from the URL and opens the photo sender, and a successful send reloads the
 * page.
 */
package com.sz.china.mycityweather.luncher.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.user.PersHomPageAct;
import com.sz.china.mycityweather.luncher.weathermessage.CameraCustomSendActivity;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.util.GpsUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.widget.TitleBar;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 公用WebActivity
 */
public class CommWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The starting URL exactly as it came in the intent, without the "data" suffix, used again as
     * the fallback after login and as a reference host in toLogin.
     */
    private String originalUrl;
    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    /**
     * Page to open after a login, set by toLogin and cleared by loginToReloadWeb once loaded; null
     * means fall back to originalUrl.
     */
    private String extre_web_url_string_login = null;
    private static final String WEB_LOGIN_REQUSET_ACTION = "web_login_requset_action";
    private static final int WEB_LOGIN_REQUSET = 2081;
    private TitleBar titleBar;
    private WebView webView;
    private String webUrl = "";
    private String tetleName = "";
    /**
     * Only ever 0 in the code shown, so the back handlers take their plain finish branch.
     */
    private int toMyReport = 0;
    private Animation animationUp;
    private ImageView imgWebCamera;
    /**
     * Filled in by onPageFinished from the hot-list URL and sent to the camera screen as
     * "act_event_id"; stays null until such a page finishes.
     */
    private String mAct_eventId; //活动Id
    /**
     * Request code matched in onActivityResult to reload the page after a successful photo send.
     */
    private int REQUEST_CAMERA_SEND_CODE = 133;
    private RelativeLayout comm_webview_bj;
    private RelativeLayout comm_guide_rl;
    /**
     * Shared parameters taken once in onCreate; loginToReloadWeb fetches them again instead of
     * reusing this value.
     */
    private String mCommParameter;

    /**
     * 启动CommWebActivity
     *
     * @param context 上下文
     * @param url     url
     * @param title   title
     */
    public static void launch(Context context, String url, String title) {
        // The title goes under the "tetleName" key, which onCreate reads back; a null title
        // becomes "".
        Intent intent = new Intent();
        intent.setClass(context, CommWebActivity.class);
        intent.putExtra(EXTRE_WEB_URL_STRING, url);
        intent.putExtra("tetleName", title);
        context.startActivity(intent);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the login action registered in registBroadcastReceiver triggers a reload; any
            // other intent is ignored.
            if (WEB_LOGIN_REQUSET_ACTION.equals(intent.getAction())) {
                loginToReloadWeb();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, otherwise the window throws because
        // content has already been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_web);
        Intent intent = getIntent();
        // Both fields start as the same URL, but only webUrl gets the data suffix in refreshData,
        // so originalUrl stays unsuffixed.
        webUrl = originalUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        mCommParameter = NewRequestManager.getInstance().setCommParameter().toString(); //获取公共参数
        tetleName = intent.getStringExtra("tetleName") == null ? "" : intent.getStringExtra("tetleName");
        initView();
        // The title bar must exist before refreshData, which posts its retry through titleBar, and
        // before setupTitleBar.
        titleBar = TitleBar.initTitleBar(this);
        // From API 19 the root layout fits system windows, so the content is not drawn under the
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            comm_webview_bj.setFitsSystemWindows(true);
        }
        setupTitleBar();
        // This runs after initView, so the LOAD_NO_CACHE mode set here replaces the LOAD_DEFAULT
        // set there.
        initWebView();
        refreshData();
        // The receiver is registered for the whole life of the activity and is unregistered in
        // onDestroy.
        registBroadcastReceiver();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        webView = findViewById(R.id.comm_webView);
        imgWebCamera = findViewById(R.id.imgWebCamera);
        // This cache mode is later replaced by initWebView.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        comm_webview_bj = findViewById(R.id.comm_webview_bj);
        comm_guide_rl = findViewById(R.id.comm_guide_rl);
        // 相机按钮弹跳动画
        animationUp = AnimationUtils.loadAnimation(this, R.anim.push_img);
        // The custom interpolator makes the camera button's push animation land with bounces.
        animationUp.setInterpolator(new BounceInterpolator());
        imgWebCamera.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set when it is declared, so this check always passes and the receiver
        // registered in onCreate is removed.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 加载url数据
     */
    private void refreshData() {
        // Until the base activity reports it has resumed, the method retries itself every 500 ms
        // and loads nothing.
        if (!isHaveResumed()) {
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() { // 界面未恢复时延迟重试
                    refreshData();
                }
            }, 500);
            return;
        }

        if (webUrl != null && !TextUtils.isEmpty(webUrl)) { // 加载url,且不能为空
            String encodeData = null; // 编码后的data数据
            try {
                encodeData = URLEncoder.encode(mCommParameter, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // If encoding fails, encodeData stays null and the URL is loaded without the suffix.
            if (encodeData != null) {
                if (webUrl.contains("?")) { // 已经有？,再追加数据
                    webUrl += "&data=" + encodeData;
                } else {
                    webUrl += "?data=" + encodeData;
                }
            }

            LogUtil.d(PersHomPageAct.class, "入口地址" + webUrl);
            webView.loadUrl(webUrl);
        }
    }

    /**
     * 去登陆界面
     *
     * @param url
     */
    public void toLogin(String url) {
        // The login screen opens first; onActivityResult does not handle this request code, and
        // the page reload comes from the login broadcast instead.
        startActivityForResult(new Intent(this, LoginActivity.class), WEB_LOGIN_REQUSET);
        //extre_web_url_string_login 是url=后面的地址路径
        int urlIndex = url.lastIndexOf("url=");
        String target = urlIndex >= 0 ? url.substring(urlIndex + 4) : null;
        // The return page is kept only if its host matches the login link's host or the starting
        // page's host; otherwise the fallback to originalUrl is used.
        if (isSameHost(target, url) || isSameHost(target, originalUrl)) {
            extre_web_url_string_login = target;
        } else {
            extre_web_url_string_login = null;
        }
        LogUtil.d(CommWebActivity.class, "webURL：shouldOverrideUrlLoading---" + extre_web_url_string_login);
    }

    /**
     * Compares hosts case-insensitively. It is false when either string is null, when the target
     * has no host, or when the reference has no host.
     */
    private boolean isSameHost(String target, String reference) {
        if (target == null || reference == null) {
            return false;
        }
        String targetHost = Uri.parse(target).getHost();
        String referenceHost = Uri.parse(reference).getHost();
        return targetHost != null && targetHost.equalsIgnoreCase(referenceHost);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA_SEND_CODE) {
            if (RESULT_OK == resultCode) {
                if (webView != null) {
                    webView.reload();//发送成功刷新页面
                }
            }
        }
    }

    /**
     * 注册广播接收登录成功广播
     */
    private void registBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WEB_LOGIN_REQUSET_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 登陆回来，重新加载web界面
     */
    private void loginToReloadWeb() {
        String encodeLogin = null;
        try {
            // The shared parameters are read again here rather than taken from mCommParameter, so
            // the reloaded page gets their current values.
            encodeLogin = URLEncoder.encode(NewRequestManager.getInstance().setCommParameter().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(extre_web_url_string_login)) { // url不为空，则加载
            if (encodeLogin != null) {
                if (extre_web_url_string_login.contains("?")) { // 已经有？,再追加数据
                    extre_web_url_string_login += "&data=" + encodeLogin;
                } else {
                    extre_web_url_string_login += "?data=" + encodeLogin;
                }
            }
            webView.loadUrl(extre_web_url_string_login);
            // Clearing the field means a later login broadcast without a new toLogin reloads
            // originalUrl.
            extre_web_url_string_login = null;
        } else { // url为空，则使用初始化url加载
            // The local copy shadows the field, so the field keeps its unsuffixed value for later
            // reloads.
            String originalUrl = this.originalUrl;
            if (originalUrl != null) {
                if (encodeLogin != null) {
                    if (originalUrl.contains("?")) { // 已经有？,再追加数据
                        originalUrl += "&data=" + encodeLogin;
                    } else {
                        originalUrl += "?data=" + encodeLogin;
                    }
                }
                webView.loadUrl(originalUrl);
            }
        }
    }

    /**
     * 动画效果
     */
    public class BounceInterpolator implements Interpolator {

        /**
         * The input is stretched by 1.1226, then passed through four parabolic arcs that rise to
         * 0.85, 0.92, 0.95 and finally about 1. Example: t=0.5 becomes 0.5613, which falls in the
         * second arc: 8·(0.5613−0.54719)²+0.85 ≈ 0.8516. t=1 becomes 1.1226, in the last arc:
         * 8·(0.0791)²+0.95 ≈ 1.0001.
         */
        public float getInterpolation(float t) {
            // _b(t) = t * t * 8
            // bs(t) = _b(t) for t < 0.3535
            // bs(t) = _b(t - 0.54719) + 0.85 for t < 0.7408
            // bs(t) = _b(t - 0.8526) + 0.92 for t < 0.9644
            // bs(t) = _b(t - 1.0435) + 0.95 otherwise
            // b(t) = bs(t * 1.1226)
            t *= 1.1226f;
            if (t < 0.3535f) return bounce(t);
            else if (t < 0.7408f) return bounce(t - 0.54719f) + 0.85f;
            else if (t < 0.9644f) return bounce(t - 0.8526f) + 0.92f;
            else return bounce(t - 1.0435f) + 0.95f;
        }

        /**
         * Each arc is 8t², and it is shifted and offset by getInterpolation.
         */
        private float bounce(float t) {
            return t * t * 8.0f;
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebSettings webViewSettings = webView.getSettings();
        // JavaScript, DOM storage, database storage, geolocation and multiple windows are all
        // switched on for the pages shown here.
        webViewSettings.setJavaScriptEnabled(true);//支持js
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setAllowFileAccess(true); //允许访问文件
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webViewSettings.setSupportZoom(true); //支持缩放
        webViewSettings.setBuiltInZoomControls(true); //设置支持缩放
        webViewSettings.setUseWideViewPort(true); //使用宽视口
        webViewSettings.setSupportMultipleWindows(true); //支持多窗口

        //以下方法是为了实现离线加载
        webViewSettings.setAppCacheEnabled(true); //开启缓存机制
        webViewSettings.setDatabaseEnabled(true); // 开启数据库存储
        webViewSettings.setDomStorageEnabled(true); // 开启本地DOM存储
        webViewSettings.setGeolocationEnabled(true); // 启用地理定位
        webViewSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置缓存最大容量
        webViewSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕大小
        webViewSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);//插件响应模式
        webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染优先级
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存加载模式

        // Title and progress callbacks only update the title bar and log; navigation is handled by
        // the WebViewClient below.
        WebChromeClient webChromeClient = new WebChromeClient() {
            // 当WebView加载之后，返回 HTML 页面的标题 Title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleBar == null) {
                    return;
                } else {
                    titleBar.setTitle(title == null ? "" : title);
                    // The page title replaces the title from the intent, so later checks against
                    // "名家专栏" and "推送设置" compare the page's own title.
                    tetleName = title == null ? "" : title;
                }
            }

            //当WebView 的加载进度改变时回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("web", "加载进度" + newProgress);
            }
        };

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) { //当WebView开始加载的时候调用
                // The loading indicator shown here is dismissed in onPageFinished.
                showLoading("");
                if (!url.contains("hot-list") || tetleName.equals("名家专栏")) { //非热议列表或名家专栏时隐藏相机按钮
                    imgWebCamera.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }

            /**
             * 在WebView加载完成时调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView is moved to a hardware layer after each page finishes loading.
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                //加载结束
                dismissLoading();
                try {
                    // A "hot-list" URL whose page title is not "名家专栏" shows the button, and the
                    // event id is the last path segment before "?data" or "?title". Example:
                    // ".../hot-list/123?data=xyz" gives "123".
                    if (url.contains("hot-list") && !tetleName.equals("名家专栏")) { //热议列表(名家专栏除外)才显示相机按钮
                        imgWebCamera.startAnimation(animationUp);
                        imgWebCamera.setVisibility(View.VISIBLE);
                        if (url.contains("?data")) {
                            mAct_eventId = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("?data"));
                        } else if (url.contains("?title")) {
                            mAct_eventId = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("?title"));
                        } else {
                            mAct_eventId = url.substring(url.lastIndexOf("/") + 1);
                        }
                        LogUtil.d(CommWebActivity.class, "");
                    } else {
                        imgWebCamera.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    imgWebCamera.clearAnimation();
                    imgWebCamera.setVisibility(View.GONE);
                }
                LogUtil.d(CommWebActivity.class, "web中的url" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //WebView 加载页面优先调用的方法
                if (url.startsWith("http://app.weather.example/login")) { //登录
                    toLogin(url);
                    //具体刷新地址在 toLogin
                } else {
                    // The new activity gets an empty title, which onReceivedTitle later replaces,
                    // and it appends its own data parameter to this URL.
                    CommWebActivity.launch(CommWebActivity.this, url, "");
                    overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                }
                LogUtil.d(CommWebActivity.class, "web中的urlurl-------shouldOverridlLoading" + url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.d(CommWebActivity.class, "web加载错误：" + description + "--错误码：" + errorCode + "错误url：" + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SSL error is only logged after the default handling.
                super.onReceivedSslError(view, handler, error);
                LogUtil.d(CommWebActivity.class, "web加载错误：" + error.getCertificate() + "--错误码：" + error.getPrimaryError());
            }
        };

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
    }

    /**
     * 设置标题
     */
    protected void setupTitleBar() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));//设置标题背景颜色
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle(tetleName);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                //推送设置界面直接返回
                if (tetleName.equals("推送设置")) {
                    finish();
                } else {
                    dismissLoading();
                    // 返回我报天气页
                    if (toMyReport == 1) {
                        Intent intent = new Intent(CommWebActivity.this, MainActivity.class);
                        intent.putExtra("extra_key_selected_tab", "我报天气");
                        // CLEAR_TOP with SINGLE_TOP brings back the existing MainActivity, with
                        // the tab extra, instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        CommWebActivity.this.startActivity(intent);
                        CommWebActivity.this.finish();
                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    } else {
                        CommWebActivity.this.finish();
                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    }
                }

            }

            @Override
            public void onRightButtonClick() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgWebCamera:
                // The camera path requires GPS to be on and a logged-in user; if GPS is off, only
                // the GPS prompt runs.
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // GPS开关
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    GpsUtil.openGpsIfClosed(this, 2);
                } else {
                    // 判断是否登录
                    if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {
                        Intent intent = new Intent(this, CameraCustomSendActivity.class);
                        // The current time in milliseconds is passed as "fileEndName".
                        intent.putExtra("fileEndName", System.currentTimeMillis() + "");
                        intent.putExtra("photo_type", 2);
                        intent.putExtra("act_event_id", mAct_eventId); //活动ID
                        startActivityForResult(intent, REQUEST_CAMERA_SEND_CODE);
                        overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                    } else {
                        Intent login = new Intent(this, LoginActivity.class);
                        startActivity(login);
                    }
                }
                break;
        }
    }

    private void setPluginState() {
    }

    /**
     * 物理按键监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press that is not a key repeat always closes this activity and never goes back in
        // WebView history; since every link opens a new activity, this returns to the previous
        // page. Any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (toMyReport == 1) {
                Intent intent = new Intent(CommWebActivity.this, MainActivity.class);
                intent.putExtra("extra_key_selected_tab", "我报天气");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                CommWebActivity.this.startActivity(intent);
                CommWebActivity.this.finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            } else {
                CommWebActivity.this.finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
