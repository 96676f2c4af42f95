/*
 * Shows one web page in an Android WebView under a TitleBar and works the same way as
 * CommonWebviewActivity. The differences are its layout, background colours set on newer devices,
 * and reading the tab index into a field. The URL loads after the activity reports it has resumed.
 * The right button reloads the starting URL, and the back key or left button finishes the
 * activity.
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
 * 公共的webview
 *
 */
public class GZDTWebviewActivity extends BaseActivity {

	public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
	public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";
	public static String EXTRE_TAB_INDEX_INT = "EXTRE_TAB_INDEX_INT";
	protected TitleBar titleBar;
	private WebView webView;

	private String webUrl = "";
	private String title = "";
	private int tabIndex = 0;
	private RelativeLayout cjwt_bj;
	private RelativeLayout content_administartive_rl;

	/**
	 * 启动指定页面
	 *
	 * @param activity         当前的activity
	 * @param url              要显示的url地址
	 * @param title            页面的标题
	 */
	public static void launch(Context activity, String url, String title, int tabIndex) {
		Intent intent = new Intent();
		intent.setClass(activity, GZDTWebviewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(EXTRE_WEB_URL_STRING, url);
		intent.putExtra(EXTRE_TITLE_STRING, title);
		intent.putExtra(EXTRE_TAB_INDEX_INT, tabIndex);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tzgg_web_view);
		this.titleBar = TitleBar.initTitleBar(this);
		initView();
		// On API 19 and later, the root layout is padded for the system bars and given the
		// title-bar colour, while the content area stays white.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			cjwt_bj.setFitsSystemWindows(true);
			content_administartive_rl.setBackgroundColor(getResources().getColor(R.color.white));
			cjwt_bj.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
		}
		Intent intent = getIntent();
		webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
		title = intent.getStringExtra(EXTRE_TITLE_STRING);
		// Falls back to 0 when the extra is absent.
		tabIndex = intent.getIntExtra(EXTRE_TAB_INDEX_INT,0);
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
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Connectivity is checked once, here. The chosen mode replaces the LOAD_CACHE_ELSE_NETWORK
		// set in initView, and stays in effect if the network changes later.
		if (NetUtil.isNetworkAvailable()) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.setWebViewClient(webViewClient);
	}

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

		// Called from onCreate before onResume, so it reposts itself every 500 ms until
		// isHaveResumed() is true. A null or empty webUrl then loads nothing.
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
				// This loads webUrl again, so any page reached through links is replaced by the
				// starting page.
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
		cjwt_bj = (RelativeLayout) findViewById(R.id.cjwt_bj);
		content_administartive_rl = (RelativeLayout) findViewById(R.id.content_administartive_rl);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the activity directly and consumes the event, without
		// stepping back through WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
