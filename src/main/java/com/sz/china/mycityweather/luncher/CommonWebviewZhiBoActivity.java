/*
 * Shows a web page in an X5WebView from the Tencent browser SDK, with a title bar and a share
 * panel. onCreate binds the views and reads the URL, title and state extras. refreshData then
 * installs the clients, sets the storage and cache settings and loads the URL right away.
 * setupTitleBar gives the right button a different action depending on whether state is empty.
 * JavaScript alerts that carry a JSON object fill the share fields and are confirmed without a
 * dialog. The back key and the left button step back through page history before finishing. onStop
 * wipes all web storage.
 */
package com.sz.china.mycityweather.luncher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.widget.TitleBar;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 公共的webview
 *
 */
public class CommonWebviewZhiBoActivity extends BaseActivity implements View.OnClickListener {

    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";
    public static String STATE = "";//判断是哪个传来的
    protected TitleBar titleBar;
    private X5WebView webView;

    private String webUrl = "";
    private String title = "";
    private String state = "";
    private RelativeLayout common_webview_bj;
    private ImageView agz_image;
    private RelativeLayout am_relative;
    private TextView am_text_cancel;
    private LinearLayout am_share_wx;
    private LinearLayout am_share_friend;
    /**
     * Filled from the url, title and info keys of a JSON alert in onJsAlert.
     */
    private String shareUrl = "";
    private String solarTerms = "";
    private String solarTermName = "";

    /**
     * 启动指定页面
     *
     * @param activity 当前的activity
     * @param url      要显示的url地址
     * @param title    页面的标题
     */
    public static void launch(Context activity, String url, String title, int tabIndex, String state) {
        Log.e("uuuuuu",url);
        Intent intent = new Intent();
        intent.setClass(activity, CommonWebviewZhiBoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRE_WEB_URL_STRING, url);
        intent.putExtra(EXTRE_TITLE_STRING, title);
        intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
        intent.putExtra(STATE, state);
        activity.startActivity(intent);
    }

    /**
     * The last JSON object parsed from an alert, or null when parsing failed.
     */
    JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_zhibo);
        common_webview_bj = (RelativeLayout) findViewById(R.id.common_webview_bj);
        agz_image = (ImageView) findViewById(R.id.agz_image);
        am_relative = (RelativeLayout) findViewById(R.id.am_relative);
        am_text_cancel = (TextView) findViewById(R.id.am_text_cancel);
        am_share_wx = (LinearLayout) findViewById(R.id.am_share_wx);
        am_share_friend = (LinearLayout) findViewById(R.id.am_share_friend);
        this.titleBar = TitleBar.initTitleBar(this);
        // initView assigns webView, which refreshData needs.
        initView();
        am_share_wx.setOnClickListener(this);
        am_text_cancel.setOnClickListener(this);
        am_share_friend.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            common_webview_bj.setFitsSystemWindows(true);
        }
        Intent intent = getIntent();
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        state = intent.getStringExtra(STATE);
        // Unlike the other web activities, this loads at once, without waiting for
        // isHaveResumed().
        refreshData();
        setupTitleBar();
        // This close button only shows when state is empty, because setupTitleBar hides it
        // otherwise.
        agz_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.webView.destroy();
    }

    private void refreshData() {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.e(message);
                if (!TextUtils.isEmpty(message)) {
                    // This only checks that a brace appears anywhere. Text such as "a{" passes and
                    // fails to parse, which sets obj to null.
                    if (message.indexOf("{") > -1) {
                        try {
                            obj = JSON.parseObject(message);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            obj = null;
                        }
                        if (obj != null) {
                            String url1 = obj.getString("url");
                            if (!TextUtils.isEmpty(url1)) {
                                shareUrl = obj.getString("url");
                                solarTerms = obj.getString("title");
                                solarTermName = obj.getString("info");
                            }
                        }
                    }
                }
                // Confirming and returning true lets the page's alert() call return without any
                // dialog being shown.
                result.confirm();
                return true;
            }
        });
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);


        // LOAD_DEFAULT replaces the LOAD_CACHE_ELSE_NETWORK mode set in initView.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // clearCache(true) also removes cached files on disk, so the page is fetched again from
        // the network.
        webView.clearCache(true);
        webView.loadUrl(webUrl);
    }


    protected void setupTitleBar() {
        // With a non-empty state, the right button opens the share panel am_relative and the close
        // image is hidden. Otherwise it shows a refresh icon and reloads the current page. The
        // left button acts the same in both cases.
        if (!TextUtils.isEmpty(state)) {
            agz_image.setVisibility(View.GONE);
            titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
                @Override
                public void onRightButtonClick() {
                    am_relative.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLeftButtonClick() {
                    // The left button steps back through page history first and only leaves the
                    // activity when there is none.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        onBackPressed();
                        dismissLoading();
                        finish();
                        // 左上角返回键
                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    }
                }
            });
        } else {
            titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
            titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
                @Override
                public void onRightButtonClick() {
                    webView.reload();
                }

                @Override
                public void onLeftButtonClick() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        onBackPressed();
                        dismissLoading();
                        finish();
                        // 左上角返回键
                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    }
                }
            });
        }
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle(title);

    }

    @Override
    public void onClick(View v) {
        // Each of the three handled views hides the share panel.
        switch (v.getId()) {
            case R.id.am_share_wx:
                am_relative.setVisibility(View.GONE);
                break;
            case R.id.am_text_cancel:
                am_relative.setVisibility(View.GONE);
                break;
            case R.id.am_share_friend:
                am_relative.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // When history exists, the key steps back one page and the method then returns false.
            // Other keys also return false without reaching super.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
                dismissLoading();
                finish();
                // 左上角返回键
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                return super.onKeyDown(keyCode, event);
            }
        }

        return false;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);

            // Once a page finishes, its own document title replaces the title passed to launch, as
            // long as the page title is not empty.
            if (!TextUtils.isEmpty(view.getTitle())) {
                titleBar.setTitle(view.getTitle());
            }
        }
    };

    private void initView() {
        webView = (X5WebView) findViewById(R.id.awv_webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when the activity goes to the background, so localStorage
        // and similar web data do not survive.
        WebStorage.getInstance().deleteAllData();
    }
}
