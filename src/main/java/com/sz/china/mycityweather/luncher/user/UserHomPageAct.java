/*
 * Shows a user's personal page: a native header with the name and avatar from a UserInfoBean,
 * above a WebView. launch packs the URL and bean into the intent. onCreate reads them and turns
 * NewRequestManager's common parameters into a JSON string. It then binds the views, sets up the
 * title bar and WebView, and loads the page with that JSON appended as a "data" query parameter.
 * onResume redraws the header every time the screen comes back, and onDestroy clears and destroys
 * the WebView. Link taps are routed either to CommWebActivity or back into the same WebView.
 */
package com.sz.china.mycityweather.luncher.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.main.CommWebActivity;
import com.sz.china.mycityweather.model.bean.UserInfoBean;
import com.sz.china.mycityweather.netdata.GlideUtils;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.threading.Base64Utils;
import com.sz.china.mycityweather.view.CustomImageView;
import com.sz.china.mycityweather.widget.TitleBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserHomPageAct extends BaseActivity {
    // 个人主页界面
    public static final String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static final String EXTRE_USER_INFO = "EXTRE_USER_INFO";

    private TitleBar titleBar;
    private String webUrl;
    private RelativeLayout perHomeBj;
    private WebView persHomeWebView;
    private TextView persHomeName;
    private CustomImageView persHomeAvatar;
    private CustomImageView persHomeAvatarBg;
    private FrameLayout flUser;
    private int lastY;
    /**
     * JSON text of the common request parameters, built once in onCreate and URL-encoded into the
     * page address by refreshData.
     */
    private String mCommParameter;
    private UserInfoBean mUserBean;

    /**
     * The bean is read back with getSerializableExtra and cast, so it travels as a Serializable
     * extra.
     */
    public static void launch(Context context, String weburl,UserInfoBean userInfoBean) {

        Intent intent = new Intent();
        intent.setClass(context, UserHomPageAct.class);
        intent.putExtra(EXTRE_WEB_URL_STRING, weburl);
        intent.putExtra(EXTRE_USER_INFO,userInfoBean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_home_page);
        titleBar = TitleBar.initTitleBar(this);

        webUrl = getIntent().getStringExtra(EXTRE_WEB_URL_STRING);
        mUserBean = (UserInfoBean) getIntent().getSerializableExtra(EXTRE_USER_INFO);

        JSONObject objectPar = NewRequestManager.getInstance().setCommParameter();
        mCommParameter = objectPar.toString();

        initView();

        // From API 19 both the title bar and the header are padded by the system window insets.
        if (Build.VERSION.SDK_INT >= 19) {
            titleBar.setFitsSystemWindows(true);
            perHomeBj.setFitsSystemWindows(true);
        }

        setupTitleBar();

        initWebView();
        refreshData();
    }

    private void refreshData() {
        // With a null or empty URL nothing is loaded; the WebView stays blank while the header
        // still fills in.
        if (webUrl != null && !TextUtils.isEmpty(webUrl)) {
            String token = null;

            try {
                // URL-encodes the JSON, so for example {"a":"b"} becomes %7B%22a%22%3A%22b%22%7D
                // and can sit in a query string.
                token = URLEncoder.encode(mCommParameter, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }
            // If encoding throws, token stays null and the URL loads without the data parameter.
            if (token != null) {
                // Picks the separator: "page" becomes "page?data=…", while "page?x=1" becomes
                // "page?x=1&data=…".
                if (webUrl.contains("?")) {
                    webUrl = webUrl + "&data=" + token;
                } else {
                    webUrl = webUrl + "?data=" + token;
                }
            }
            LogUtil.d(PersHomPageAct.class, "入口地址" + webUrl);
            persHomeWebView.loadUrl(webUrl);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the name, avatar and blurred background are reloaded each time
        // the screen returns.
        setLoginInfoUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (persHomeWebView != null) {
            // Clears the cache and then destroys the view; it must not be used after destroy.
            persHomeWebView.clearCache(true);
            persHomeWebView.destroy();
        }
    }

    private void initWebView() {
        WebSettings webSettings = persHomeWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are always fetched from the network, even though app cache and storage are enabled
        // above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("web", "加载进度" + newProgress);
            }
        };

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Detail links with type=zanPic open in CommWebActivity and this page stays. Links
                // starting with the fixed personal-page prefix open there too, but this screen
                // finishes. Every other link loads in place. Returning true in each case stops the
                // WebView from handling the URL itself.
                if (url.contains("weather-detail") && url.contains("type=zanPic")) {
                    CommWebActivity.launch(UserHomPageAct.this, url, "");

                } else {
                    if (url.contains("http://203.0.113.10:82/personal-page?luid=")) {
                        CommWebActivity.launch(UserHomPageAct.this, url, "");
                        finish();
                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                        return true;
                    }
                    LogUtil.d(PersHomPageAct.class, "url:--" + url);
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Pairs with showLoading in onPageStarted, so the indicator stays up for each page
                // load.
                dismissLoading();
                LogUtil.d(PersHomPageAct.class, "url:-onPageFinished-" + s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                showLoading("");
                LogUtil.d(PersHomPageAct.class, "url:-onPageStarted-" + s);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Errors are only logged; nothing is shown to the user here.
                LogUtil.d(PersHomPageAct.class, "web加载错误：" + s + "--错误码：" + i + "错误url：" + s1);
            }
        };
        persHomeWebView.setWebChromeClient(webChromeClient);
        persHomeWebView.setWebViewClient(webViewClient);
    }

    private void setLoginInfoUi() {
        if (mUserBean != null){
            String ageTips = mUserBean.getUsername();
            // The username is stored Base64-encoded and decoded for display; a null name shows an
            // empty string.
            persHomeName.setText(ageTips == null ? "" : Base64Utils.getFromBase64(ageTips));

            GlideUtils.loadToBitmap(this, mUserBean.getFigureurl(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A null bitmap falls back to the bundled default head image.
                    if (resource == null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.city_default_head);
                        persHomeAvatar.setBitmap(bitmap);
                    } else {
                        persHomeAvatar.setBitmap(resource);
                    }
                }
            });

            // Loads a blurred copy of the same avatar URL, with 20 passed to loadBlur, and uses it
            // as the header background.
            GlideUtils.loadBlur(this, mUserBean.getFigureurl(), 20, new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    Bitmap bitmap1 = BitmapUtils.drawableToBitmap(resource);
                    //getZoomImage 第一个参数是bitmap类型图片   第二个参数是想要设置成为的宽度    第三个参数想要设置成为的高度
                    Bitmap bitmap = BitmapUtils.getZoomImage(bitmap1, PxUtil.screenWith(UserHomPageAct.this), PxUtil.dip2px(225));
                    perHomeBj.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            });
        }

    }


    private void setupTitleBar() {
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        // The title is left empty, because the header shows the user's name instead.
        titleBar.setTitle("");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {

            }

            @Override
            public void onLeftButtonClick() {
                // Closes any loading indicator still up from onPageStarted before leaving.
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    private void initView() {
        perHomeBj = (RelativeLayout) findViewById(R.id.perHome_bj);
        flUser = (FrameLayout) findViewById(R.id.fl_user);
        persHomeAvatarBg = (CustomImageView) findViewById(R.id.persHome_avatar_bg);
        persHomeAvatar = (CustomImageView) findViewById(R.id.persHome_avatar);
        persHomeName = (TextView) findViewById(R.id.persHome_name);
        persHomeWebView = (WebView) findViewById(R.id.persHome_web);
        // Fills the avatar background view with a white 74 × 74 dp dot bitmap at 80% opacity.
        persHomeAvatarBg.setBitmap(BitmapUtils.createDotBitmap(Color.WHITE, PxUtil.dip2px(74), PxUtil.dip2px(74)));
        persHomeAvatarBg.setAlpha(0.8F);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back handling as the left button, but without the dismissLoading call.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
