/*
 * Runs a full-screen X5 web view under BaseActivity, loading the page from the "url" intent extra
 * with no title bar. Page script can close the screen through the "mycityweather" bridge. As in
 * TitleWebActivity, alerts are swallowed and JSON alerts with a non-empty "url" update the share
 * fields. initView runs before onCreate reads EXTRE_TITLE_STRING, so title is overwritten after
 * initView's share check has already used it. The cache is cleared on each pause and the view is
 * destroyed with the activity.
 */
package com.sz.china.mycityweather.luncher.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.X5WebView;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity {

    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";
    public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";
    private X5WebView webView;
    private String webUrl = "";
    private String title = "";
    private String shareUrl = "";
    private boolean share;
    JSONObject obj;
    private String solarTerms = "";
    private String solarTermName = "";
    /**
     * Call text built by inAWord, for example "finish" becomes "finish()".
     */
    String js ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which Android enforces for window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_in_a_word_web);
        initView();
        Intent intent = getIntent();
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        // Replaces any title taken from the "title" extra in initView, and becomes null when
        // EXTRE_TITLE_STRING is absent; share was decided earlier and is not recomputed.
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        Log.i("uuuuuu",shareUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            dismissLoading();
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    /**
     * Called from page script as mycityweather.inAWord(str); stores str plus "()" and then closes
     * the screen through returnDispose.
     */
    @JavascriptInterface
    public void inAWord(String str) {
        js=str + "()";
        returnDispose();
    }

    public void returnDispose() {
        // Every path calls finish, and only the exact value "finish()" also clears js.
        if (!TextUtils.isEmpty(js)) {
            if (js.equals("finish()")) {
                finish();
                js = "";
            }else{
                finish();
            }
        }  else {
            finish();
        }
    }

    private void initView() {
        webView = this.findViewById(R.id.aiaww_webView);
        webView.getSettings().setCacheMode(-1);

        // The page sees this activity as the JavaScript object "mycityweather".
        webView.addJavascriptInterface(this, "mycityweather");
//        添加长按拦截
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes long presses so the web view's default long-press behaviour does not
                // run.
                return true;
            }
        });
        Intent intent = getIntent();
        // The page loads only when the "url" extra exists; the share check below uses the "title"
        // extra, or "" if it is missing.
        if (intent.getStringExtra("url") != null) {
            Log.i("uuuuuu",intent.getStringExtra("url"));
            webView.loadUrl(intent.getStringExtra("url"));
            if (intent.getStringExtra("title") != null) {
                title = intent.getStringExtra("title");
            }
            if (title.indexOf("二十四节气") > -1) {
                share = true;
            }
        }
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.loading_animation);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                // Messages containing "{" are parsed as JSON, and a RuntimeException during the
                // parse leaves obj null. The share fields change only when "url" is non-empty,
                // taking "url", "title" and "info".
                Logger.e(arg2);
                if (!TextUtils.isEmpty(arg2)){
                    if (arg2.indexOf("{") > -1 ){
                        try {
                            obj = JSON.parseObject(arg2);
                        } catch (RuntimeException e) {
                            obj = null;
                        }
                        if (obj != null && !TextUtils.isEmpty(obj.getString("url"))){
                            shareUrl = obj.getString("url");
                            solarTerms = obj.getString("title");
                            solarTermName = obj.getString("info");
                        }
                    }
                }
                // Confirms the alert and returns true, so no native dialog is shown and the script
                // continues.
                arg3.confirm();
                return true;
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears cached pages and disk files every time the activity pauses.
        webView.clearCache(true);
    }

}
