/*
 * Shows one web page inside a WebView under a custom title bar, taking the URL and title from
 * intent extras. launch logs the URL, starts this screen and then applies a slide-in animation on
 * the calling activity. onCreate reads the extras, configures the title bar and WebView, then
 * calls refreshData, which waits until the activity has resumed before loading the URL. The
 * webViewClient field shows a loading indicator per page and sends links ending in .mp4 to an
 * external video player, logging when none is installed. The refresh button reloads the starting
 * URL, and back closes the screen with a slide-out animation.
 */
package com.sz.china.mycityweather.luncher;

import android.app.Activity;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.widget.TitleBar;

public class AqiWebWebviewActivity extends BaseActivity
{

   /**
    * Intent extra keys: launch and onCreate must use these same constants for the URL, title and
    * tab index to arrive.
    */
   public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";

   public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
   public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";

   private RelativeLayout common_webview_bj;

   private WebView webView;

   protected TitleBar titleBar;

   private String webUrl = "";
   private String title = "";
   private int tabIndex = 0;

   public static void launch(Context context, String url, String title, int tabIndex)
   {

      Log.e("uuuu", url);

      Intent intent = new Intent();
      intent.setClass(context, AqiWebWebviewActivity.class);
      intent.putExtra(EXTRE_WEB_URL_STRING, url);
      intent.putExtra(EXTRE_TITLE_STRING, title);
      intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
      // The cast on the following line requires context to be an Activity. An application or
      // service context throws ClassCastException after the screen has already been started.
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);


   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // requestWindowFeature must come before setContentView; Android throws if a window feature
      // is requested once content has been added.
      requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
      setContentView(R.layout.activity_guide);
      common_webview_bj = (RelativeLayout)this.findViewById(R.id.common_webview_bj);
      // On KitKat and later, only the padding for system windows is applied here; no background
      // colours are set in code.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
         common_webview_bj.setFitsSystemWindows(true);
      }
      // titleBar must be assigned before refreshData, because refreshData posts its 500 ms retry
      // on this view.
      titleBar = TitleBar.initTitleBar(this);
      initView();
      Intent intent = getIntent();
      // A missing extra yields null; TextUtils.isEmpty in refreshData treats null like an empty
      // string, so nothing loads.
      webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
      title = intent.getStringExtra(EXTRE_TITLE_STRING);
      tabIndex = intent.getIntExtra(EXTRE_TAB_INDEX_INT, 0);

      setupTitleBar();
      initWebView();
      refreshData();

   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Runs after super.onDestroy, when the activity is going away, so the WebView is no longer
      // used after it is destroyed.
      webView.destroy();
   }

   private void initWebView()
   {
      // A zero alpha makes the WebView transparent until the page paints.
      webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      // When online, pages load under normal HTTP caching. When offline, stale cached copies are
      // accepted before trying the network. This overrides the mode set in initView.
      if (NetUtil.isNetworkAvailable())
      {
         webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      }
      else
      {
         webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
      }
      webView.setWebViewClient(webViewClient);
   }

   private void refreshData()
   {
      // Re-posts itself every 500 ms until isHaveResumed() returns true. From onCreate, it checks
      // again at 500 ms, 1000 ms and so on, so loading starts only after the activity has resumed.
      if (!isHaveResumed())
      {
         titleBar.postDelayed(new Runnable()
         {
            @Override
            public void run()
            {
               refreshData();
            }
         }, 500);
         return;
      }

      if (TextUtils.isEmpty(webUrl))
      {
         return;
      }

      // Loads the URL from the intent each time, so refresh goes back to the first page, not the
      // page currently shown.
      webView.loadUrl(webUrl);

   }

   protected void setupTitleBar()
   {
      titleBar.setRightButtonVisible(View.VISIBLE);
      titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
      titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));

      titleBar.setLeftButtonVisible(View.VISIBLE);
      titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
      titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
      titleBar.setTitle(title);

      titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener()
      {
         @Override
         public void onRightButtonClick()
         {
            refreshData();
         }

         @Override
         public void onLeftButtonClick()
         {
            // The indicator is dismissed before finishing, so a load still in progress does not
            // leave it on screen.
            dismissLoading();
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);//设置退出动画

         }

      });

   }

   /**
    * Initialised as a field when the activity is constructed, so it is non-null when initWebView
    * installs it in onCreate.
    */
   private WebViewClient webViewClient = new WebViewClient()
   {
      // There is no @Override annotation, but the signature matches WebViewClient.onPageStarted,
      // so it runs at the start of each page load.
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
         showLoading("");
      }

      @Override
      public void onPageFinished(WebView view, String url)
      {
         super.onPageFinished(view, url);
         dismissLoading();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
         if (url.endsWith(".mp4"))
         {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/mp4");
            try
            {
               startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
               // The link only logs here; it still counts as handled below and is not loaded in
               // the WebView.
               Log.e("AqiWebWebviewActivity", "No activity to play video", e);
            }
            // Returning true tells the WebView not to load this URL itself.
            return true;
         }
         else
            return super.shouldOverrideUrlLoading(view, url);
      }
   };

   private void initView()
   {
      webView = (WebView) findViewById(R.id.webView);
      // A temporary cache mode; initWebView replaces it once network state has been checked.
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // The first back press finishes the screen instead of going back in the WebView's history.
      // Auto-repeats from a held key go to the default handling.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
      { // 按下返回键
         finish();
         overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }

}
