/*
 * Hosts a web page in an X5WebView built on the Tencent X5 SDK types, together with a popup layer
 * opened from the title bar. onCreate binds the popup views and title bar, and initView
 * immediately loads the "url" extra. While a page loads, a spinning image is shown. JavaScript
 * alerts from the page are captured: an alert whose text parses as JSON with a non-empty url field
 * fills shareUrl, solarTerms and solarTermName. The Back key and the left title button step back
 * through page history before closing the activity. onPause clears the WebView cache.
 */
package com.sz.china.mycityweather.luncher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.widget.TitleBar;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The code shown reads the literal keys "url" and "title" rather than these constants.
     */
    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";

    private X5WebView webView;

    private String webUrl = "";

    private String title = "";

    private String shareUrl = "";

    private String solarTerms = "";

    private String solarTermName = "";

    /**
     * This is set to true in initView when the title contains 二十四节气.
     */
    private boolean share = false;

    private RelativeLayout am_relative;//弹窗
    private LinearLayout am_share_wx, am_share_friend;
    private TextView am_text_cancel;

    private ImageView awv_image;


    //复写返回建键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first Back event, the activity steps back in page history if there is any;
        // otherwise it runs onBackPressed, finishes with the slide-out transition and returns the
        // superclass result. Every other key, and repeated Back events, return false without
        // reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    private RelativeLayout common_webview_bj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);
        common_webview_bj = findViewById(R.id.common_webview_bj);
        am_relative = (RelativeLayout) findViewById(R.id.awv_relative);
        am_share_wx = (LinearLayout) findViewById(R.id.am_share_wx);
        am_share_friend = (LinearLayout) findViewById(R.id.am_share_friend);
        am_text_cancel = (TextView) findViewById(R.id.am_text_cancel);
        awv_image = findViewById(R.id.awv_image);

        // All three views share this activity's onClick, which branches on the view id.
        am_share_wx.setOnClickListener(this);
        am_share_friend.setOnClickListener(this);
        am_text_cancel.setOnClickListener(this);
        //初始化titlebar
        titleBar = TitleBar.initTitleBar(this);
        // initView starts loading the page and sets title and share; setupTitleBar, called below,
        // reads title.
        initView();
        if (Build.VERSION.SDK_INT >= 19) {
            common_webview_bj.setFitsSystemWindows(true);
        }
        Intent intentData = getIntent();
        webUrl = intentData.getStringExtra("url");
        title = intentData.getStringExtra("title");


        setupTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        webView.destroy();

    }

    protected TitleBar titleBar;

    protected void setupTitleBar() {
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onRightButtonClick() {
                // The right button reveals the popup layer, and the cancel text hides it again in
                // onClick.
                am_relative.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeftButtonClick() {
                // This mirrors the Back-key logic in onKeyDown: it steps back through page history
                // first and closes the activity only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                    dismissLoading();
                    finish();
                    overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                }
            }
        });
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0,0,0,0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle(title);
    }

    private void initView() {
        // The cast requires that the layout's awv_webView element be an X5WebView.
        webView = (X5WebView) findViewById(R.id.awv_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        Intent intentData = getIntent();
        // Loading starts here, before onCreate has set up the title bar, and only when a "url"
        // extra exists.
        if (intentData.getStringExtra("url") != null) {
            Log.i("uuuuu",intentData.getStringExtra("url"));
            webView.loadUrl(intentData.getStringExtra("url"));
            // If no "title" extra exists, title keeps its empty default, so the indexOf check
            // below never sees null.
            if (intentData.getStringExtra("title") != null){
                title = intentData.getStringExtra("title");
            }
            // The phrase can appear anywhere in the title; for example, "二十四节气·立春" sets share to
            // true.
            if (title.indexOf("二十四节气") > -1){
                share = true;
            }
        }
        WebViewClient o = new WebViewClient() {
            @Override
            public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
                super.onPageStarted(paramWebView, paramString, paramBitmap);
                // A fresh animation is loaded for every page start; onPageFinished clears it and
                // hides the image.
                Animation loadAnimation = AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.loading_animation);
                awv_image.startAnimation(loadAnimation);
                awv_image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView paramWebView, String paramString) {
                super.onPageFinished(paramWebView, paramString);
                awv_image.clearAnimation();
                awv_image.setVisibility(View.GONE);
            }
        };
        webView.setWebViewClient(o);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                Logger.e(s1);
                // Only alert text containing '{' is parsed, and malformed JSON leaves obj null.
                // For example, alert('{"url":"u","title":"t","info":"i"}') sets shareUrl "u",
                // solarTerms "t" and solarTermName "i". A missing title or info key stores null in
                // that field.
                if (!TextUtils.isEmpty(s1) && s1.indexOf("{") > -1) {
                    try {
                        obj = JSON.parseObject(s1);
                    } catch (JSONException e) {
                        obj = null;
                    }
                    if (obj != null && !TextUtils.isEmpty(obj.getString("url"))) {
                        shareUrl = obj.getString("url");
                        solarTerms = obj.getString("title");
                        solarTermName = obj.getString("info");
                    }
                }
                // Confirming and returning true marks the alert as handled here, so no dialog is
                // shown and the page script continues.
                jsResult.confirm();
                return true;
            }
        });
    }

    /**
     * This holds the last parsed alert payload, or null after a parse failure.
     */
    JSONObject obj;

    @Override
    protected void onPause() {
        super.onPause();
        // Passing true also removes disk-cached files, and this happens on every pause.
        webView.clearCache(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.am_text_cancel:
                // Cancel hides the popup layer opened by the right title button.
                am_relative.setVisibility(View.GONE);
                break;
        }
    }
}
