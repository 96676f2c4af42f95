/*
 * Shows a web page, whose address comes from the "url" intent extra, in a JavaScript-enabled
 * WebView under a title bar whose back button closes the screen. When the page calls alert() with
 * text that contains "{" and parses as JSON, the parsed object is kept in obj and a bottom share
 * sheet is opened. That sheet is closed by ad_cancel, by onResume, or when a later alert opens a
 * new one. onCreate must read the url before initWeb runs, because initWeb ends by loading it.
 */
package com.sz.china.mycityweather.luncher.robot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.widget.TitleBar;

import org.json.JSONException;

public class GifShareActivity extends Activity {
    private WebView agt_web;
    private LinearLayout agt_ll;
    private RelativeLayout ag_root;
    String url;
    private TitleBar titleBar;
    Dialog dialog;
    /**
     * Holds the JSON most recently parsed from a page alert. It is set before myDialog runs and is
     * not cleared when the sheet closes.
     */
    JSONObject obj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_test);
        agt_web = (WebView) findViewById(R.id.agt_web);
        agt_ll = (LinearLayout) findViewById(R.id.agt_ll);
        ag_root = (RelativeLayout) findViewById(R.id.ag_root);
        titleBar= TitleBar.initTitleBar(this);
        setUpTitleBar();
        // The extra is read before initWeb so that loadUrl gets it. If the extra is missing or
        // empty, url keeps its default of null.
        Intent intent=getIntent();
        if(!TextUtils.isEmpty(intent.getStringExtra("url"))){
            url=intent.getStringExtra("url");
            Log.e("url3",url);
        }
        initWeb();

        // setFitsSystemWindows is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            ag_root.setFitsSystemWindows(true);
        }
    }
    private void setUpTitleBar() {
        if (titleBar == null) {
            return;
        }
        titleBar.getState(1);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0,0,0,0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("雷达图像");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
               // finish comes first, and overridePendingTransition then swaps in the slide-out
               // animation for this close.
               GifShareActivity.this.finish();
               GifShareActivity.this. overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

            @Override
            public void onRightButtonClick() throws JSONException {

            }
        });
    }

    public void myDialog( ){
        // Each call dismisses any earlier sheet, then builds a new Dialog and overwrites the field,
        // so ad_cancel and onResume only reach the latest one.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Zero decor padding, together with the MATCH_PARENT width below, lets the sheet touch
        // both screen edges.
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度铺满，高度包裹内容
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The edited attributes take effect only once they are written back to the window.
        dialogWindow.setAttributes(lp);

        dialog.show();
    }
    public void initWeb() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        agt_web. setWebViewClient(new WebViewClient());
        agt_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebSettings settings =  agt_web. getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
         // Pages loaded from file URLs are refused access to other origins and to other files.
         agt_web. getSettings().setAllowUniversalAccessFromFileURLs(false);
         agt_web. getSettings().setAllowFileAccessFromFileURLs(false);
         agt_web.setWebChromeClient(new WebChromeClient(){
             @Override
             public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                 Logger.e(message);
                 // 页面通过alert传入JSON时弹出分享框
                 if(!TextUtils.isEmpty(message)){
                     // Only messages containing "{" are tried. alert("hi") is just confirmed,
                     // alert('{"a":1}') opens the sheet, and alert("{bad") throws, which is logged
                     // below.
                     if(message.indexOf("{")>-1){
                         try {
                             obj= JSON.parseObject(message);
                             if(obj!=null){
                                 myDialog();
                             }
                         } catch (com.alibaba.fastjson.JSONException e) {
                             Logger.e(e.toString());
                         }
                     }
                 }

                 // Confirming and returning true suppresses the native alert box and lets the page
                 // script continue.
                 result.confirm();
                 return true;
             }
         });
         agt_web.loadUrl(url);

    }
    /**
     * The public method with a View parameter matches the signature Android uses for onClick
     * handlers named in layout XML.
     */
    public void ad_cancel(View view) {
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This only delegates, so results from started activities are not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the foreground always closes any share sheet that was left open.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
