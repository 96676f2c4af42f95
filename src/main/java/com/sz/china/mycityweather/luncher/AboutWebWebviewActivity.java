/*
 * Shows one web page inside a WebView under a custom title bar, taking the URL and title from
 * intent extras. launch packs the URL, title and tab index into an explicit intent, and onCreate
 * reads them back. onCreate then styles the title bar and the WebView and calls refreshData, which
 * waits until the activity has resumed before loading the URL. The webViewClient field shows a
 * loading indicator while a page loads and hands links ending in .mp4 to an external video player.
 * The refresh button reloads the starting URL, and the back button or back key closes the screen
 * with a slide-out animation.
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

public class AboutWebWebviewActivity extends BaseActivity
{

   /**
    * Intent extra keys: launch writes them and onCreate reads them back, so both sides must use
    * these same constants.
    */
   public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";

   public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
   public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";

   private RelativeLayout common_webview_bj, content_guide_rl;

   private WebView webView;

   protected TitleBar titleBar;

   private String webUrl = "";
   private String title = "";
   private int tabIndex = 0;

   /**
    * Builds an explicit intent for this screen. A null or empty url still opens the screen, but
    * refreshData then loads nothing.
    */
   public static void launch(Context context, String url, String title, int tabIndex)
   {
      Intent intent = new Intent();
      intent.setClass(context, AboutWebWebviewActivity.class);
      intent.putExtra(EXTRE_WEB_URL_STRING, url);
      intent.putExtra(EXTRE_TITLE_STRING, title);
      intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
      context.startActivity(intent);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // requestWindowFeature must run before setContentView; Android throws if a window feature is
      // requested after content has been added.
      requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
      setContentView(R.layout.activity_guide_software);
      common_webview_bj = (RelativeLayout)this.findViewById(R.id.common_webview_bj);
      content_guide_rl = (RelativeLayout)this.findViewById(R.id.content_guide_rl);
      // titleBar must exist before refreshData runs, because refreshData posts its delayed retry
      // on this view.
      titleBar = TitleBar.initTitleBar(this);
      initView();

      // On KitKat and later the outer layout is padded for system windows and painted in the
      // title-bar colour, while the inner content area is painted white.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
         common_webview_bj.setFitsSystemWindows(true);
         content_guide_rl.setBackgroundColor(getResources().getColor(R.color.white));
         common_webview_bj.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
      }

      Intent intent = getIntent();
      // getStringExtra returns null for a missing extra; refreshData treats a null URL the same as
      // an empty one and skips the load.
      webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
      title = intent.getStringExtra(EXTRE_TITLE_STRING);
      tabIndex = intent.getIntExtra(EXTRE_TAB_INDEX_INT, 0);

      // setupTitleBar and initWebView must run before refreshData, so the listener, settings and
      // client are in place before the first load starts.
      setupTitleBar();
      initWebView();
      refreshData();

   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Called after super.onDestroy, once the activity is finishing, so the WebView is not used
      // again after it is destroyed.
      webView.destroy();
   }

   private void initWebView()
   {
      // Alpha 0 makes the WebView fully transparent, so the layout's background shows until the
      // page draws.
      webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      // When online, the cache follows normal HTTP rules. When offline, cached copies are used
      // even if stale, with the network as a fallback. This replaces the mode that initView set.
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
      // Retries every 500 ms until isHaveResumed() returns true. Called from onCreate, it checks
      // again at 500 ms, 1000 ms and so on, so the first load waits for the activity to resume.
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

      // Always loads the URL from the intent, so refresh returns to the starting page rather than
      // reloading a page the user navigated to.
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
            // The indicator is dismissed before finish, so a page that is still loading does not
            // leave it showing.
            dismissLoading();
            finish();
             overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
         }

      });

   }

   /**
    * A field initializer runs when the activity is constructed, so this client already exists when
    * initWebView installs it during onCreate.
    */
   private WebViewClient webViewClient = new WebViewClient()
   {
      // There is no @Override annotation, but the signature matches, so this still overrides
      // WebViewClient.onPageStarted and runs at the start of each page load.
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
               // No installed app can play the video, so the link is ignored.
            }
            // Returning true stops the WebView from loading the URL itself, whether or not a
            // player was started.
            return true;
         }
         else
            return super.shouldOverrideUrlLoading(view, url);
      }
   };

   private void initView()
   {
      webView = (WebView) findViewById(R.id.webView);
      // A provisional cache mode; initWebView later sets the final mode based on network state.
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // The first back press closes the screen without stepping back through the WebView's
      // history. Repeats from a held key go to the default handling.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
      { // 按下返回键
         finish();
         overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }

}
