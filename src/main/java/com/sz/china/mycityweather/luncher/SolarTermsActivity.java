/*
 * Shows a solar-term page in the Tencent X5 WebView (com.tencent.smtt), loading the URL passed in
 * the "url" intent extra. The page talks back through JavaScript alert(). When an alert message
 * carries JSON with a non-empty url, that url, title and info are kept in shareUrl, solarTerms and
 * solarTermName. Every alert is confirmed at once, without showing a dialog.
 */
package com.sz.china.mycityweather.luncher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.widget.TitleBar;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 24节气跳转页面
 */
public class SolarTermsActivity extends Activity {
    protected TitleBar titleBar;
    /**
     * Holds the most recent alert message parsed as JSON, or null if the last parse failed.
     */
    JSONObject obj;
    private X5WebView ast_webView;
    private String url = "";
    private String shareUrl = "", solarTerms = "", solarTermName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solar_terms);
        ast_webView = (X5WebView) findViewById(R.id.ast_webView);
        Intent intent = getIntent();
        // Without the extra, url stays as the empty string it was initialised with.
        if (intent.getStringExtra("url") != null) {
            url = intent.getStringExtra("url");
        }
        WebViewClient webViewClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            //页面每次加载完成都会触发
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TextUtils.isEmpty(view.getTitle());
            }

            //页面开始加载时触发
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        };
        ast_webView.setWebViewClient(webViewClient);
        ast_webView.setWebChromeClient(new WebChromeClient() {
            //处理javascript中的alert
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Logger.e(message);
                // Only messages that contain a { anywhere are parsed. A plain "hello" is skipped,
                // while "{bad" reaches the parser, fails and sets obj to null.
                if (!TextUtils.isEmpty(message) && message.indexOf("{") > -1) {
                    try {
                        obj = JSON.parseObject(message);
                    } catch (com.alibaba.fastjson.JSONException e) {
                        obj = null;
                    }
                    if (obj != null) {
                        // fastjson's getString returns null for a missing key, so title and info
                        // can be null. All three fields are only replaced when url is present and
                        // non-empty.
                        if (!TextUtils.isEmpty(obj.getString("url"))) {
                            shareUrl = obj.getString("url");
                            solarTerms = obj.getString("title");
                            solarTermName = obj.getString("info");
                        }
                    }
                }
                // confirm() lets the page's alert call return, and returning true stops the
                // default alert dialog from being shown.
                result.confirm();
                return true;
            }
        });
        ast_webView.loadUrl(url);
    }
}
