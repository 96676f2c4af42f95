/*
 * Shows a personal home page: a collapsing header with a blurred avatar background, a round avatar
 * and a nickname, above a Tencent X5 WebView that loads a page address. launch passes the address
 * and a serializable UserInfoBean in the intent. onCreate styles the status bar, reads those
 * extras, takes the common request parameters, binds the views, adjusts the header sizes,
 * configures the WebView and loads the page with the parameters appended as a data query. onResume
 * refills the header from the user bean through Glide. Some links hand off to CommWebActivity and
 * close this screen; all other links load in place.
 */
package com.sz.china.mycityweather.luncher.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PersHomPageAct extends BaseActivity {


    private TitleBar titleBar;
    /**
     * Intent extra keys; launch writes them and onCreate reads them back.
     */
    public static final String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static final String EXTRE_USER_INFO = "EXTRE_USER_INFO";
    private String webUrl;
    private CoordinatorLayout user_root;
    private ImageView perHomeBj;
    private Toolbar myToolBar;
    private RelativeLayout flUser;
    private CustomImageView persHomeAvatarBg;
    private CustomImageView persHomeAvatar;
    private TextView persHomeName;
    private WebView persHomeWebView;
    private UserInfoBean mUserBean;
    /**
     * String form of NewRequestManager's common parameters. It is taken once in onCreate and
     * URL-encoded into the page address by refreshData.
     */
    private String mCommParameter;
    private ImageView custom_back_btn;


    /**
     * The bean goes in as a Serializable extra and is read back with getSerializableExtra. A null
     * or empty address makes refreshData return without loading anything.
     */
    public static void launch(Context context, String string, UserInfoBean userBean) {
        Intent intent = new Intent();
        intent.setClass(context, PersHomPageAct.class);
        intent.putExtra(PersHomPageAct.EXTRE_WEB_URL_STRING, string);
        intent.putExtra(PersHomPageAct.EXTRE_USER_INFO,userBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which comes further down.
        requestWindowFeature(1);
        //5.0及以上修改状态栏颜色为透明色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the translucent flag is swapped for a fully transparent
            // status bar. The fullscreen and layout-stable flags let the header draw under it, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow ().getDecorView ( ).setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_pers_home_page);
        webUrl = getIntent().getStringExtra(EXTRE_WEB_URL_STRING);
        mUserBean = (UserInfoBean) getIntent().getSerializableExtra(EXTRE_USER_INFO);
        // Read before refreshData, which encodes it into the address.
        mCommParameter = NewRequestManager.getInstance().setCommParameter().toString();
        // initView has to come first, since setSatusBar, initWebView and refreshData all use the
        // views it binds. initWebView runs before refreshData so the clients are in place before
        // loadUrl.
        initView();
        setSatusBar();
        initWebView();
        refreshData();

    }

    /**
     * On Lollipop and later this only sets the name view's layout height to 100dp. On KitKat it
     * turns off fitsSystemWindows through the root, app bar, collapsing layout and background
     * image, and makes the toolbar taller by the status-bar height so it sits below the
     * translucent bar. For a fixed height of 150 px and a 72 px status bar, the toolbar becomes
     * 222 px.
     */
    private void setSatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) persHomeName.getLayoutParams();
            // The change is made before the first layout pass, so it applies without any further
            // request.
            layoutParams.height = PxUtil.dip2px(100);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            user_root.setFitsSystemWindows(false);
            user_root.setClipToPadding(true);

            AppBarLayout appbar = (AppBarLayout) findViewById(R.id.user_appbar);
            appbar.setFitsSystemWindows(false);

            CollapsingToolbarLayout toolBarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsLayout);
            toolBarLayout.setFitsSystemWindows(false);

            perHomeBj.setFitsSystemWindows(false);
            int  status = PxUtil.getStatusBarHeight(this);
            myToolBar.getLayoutParams().height = myToolBar.getLayoutParams().height + status;
        }
    }

    /**
     * The encoded parameters are added as a data query. For example, "page?x=1" becomes
     * "page?x=1&data=…" and "page" becomes "page?data=…". If encoding throws, data stays null and
     * the address loads unchanged. The result is written back to the webUrl field, so each call
     * appends another data parameter.
     */
    private void refreshData() {
        if (webUrl == null || TextUtils.isEmpty(webUrl)) {
            return;
        }

        String data=null;
        try {
             data = URLEncoder.encode(mCommParameter, "UTF-8" );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (data!=null){
            if (webUrl.contains("?"))
                webUrl+=("&data="+data);
            else
                webUrl +=("?data="+data);

        }

        LogUtil.d(PersHomPageAct.class,"入口地址"+webUrl);
        persHomeWebView.loadUrl(webUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoginInfoUi();
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, so it lets go of its
        // resources while the activity is still alive.
        persHomeWebView.stopLoading();
        persHomeWebView.destroy();
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // JavaScript, DOM storage, geolocation, zoom and multiple windows are all turned on for
        // the page. LOAD_NO_CACHE makes loads skip the cache even though the app cache is enabled
        // with no size limit.
        WebSettings mSettings = persHomeWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setAllowFileAccess(true);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mSettings.setSupportZoom(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setSupportMultipleWindows(true);

        mSettings.setAppCacheEnabled(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setGeolocationEnabled(true);
        mSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE );

        WebChromeClient mChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                // Progress is only logged. The loading indicator is driven by the page start and
                // finish callbacks in the WebViewClient instead.
                Log.d("web", "加载进度" + newProgress);

            }
        };
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A detail page whose address also carries type=zanPic is opened in
                // CommWebActivity, and this screen finishes with the slide-out animation.
                if (url.contains("weather-detail")&&url.contains("type=zanPic")){
                    CommWebActivity.launch(PersHomPageAct.this,url,"");
                    PersHomPageAct.this.finish();
                    overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    return true;
                }

                // A personal-page address with a luid query is handed off in the same way.
                if (url.contains("http://203.0.113.10:82/personal-page?luid=")){
                    CommWebActivity.launch(PersHomPageAct.this,url,"");
                    PersHomPageAct.this.finish();
                    overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    return true;
                }

                LogUtil.d(PersHomPageAct.class,"url:--"+url);
                // Any other address loads in this same WebView. Returning true tells the view the
                // navigation has already been handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Together with onPageStarted, this shows a loading indicator for each page load
                // and hides it when the load finishes.
                dismissLoading();

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

                showLoading("");

            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);

                // Load errors are only logged, with the code, description and failing address.
                LogUtil.d(PersHomPageAct.class,"web加载错误："+s+"--错误码："+i+"错误url："+s1);

            }
        };
        persHomeWebView.setWebChromeClient(mChromeClient);
        persHomeWebView.setWebViewClient(mWebViewClient);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 设置登录后的信息
     */
    private void setLoginInfoUi() {
        if (mUserBean != null) {
            String name = mUserBean.getUsername();
            persHomeName.setText((name == null ? "" : Base64Utils.getFromBase64(name)));//昵称
            GlideUtils.loadToBitmap(this, mUserBean.getFigureurl(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A null bitmap falls back to the bundled default head image.
                    if (resource == null) {
                        persHomeAvatar.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.city_default_head));
                    } else {
                        persHomeAvatar.setBitmap(resource);
                    }
                }
            });
            // The avatar is blurred with radius 20 and then scaled to the screen width by 225dp to
            // fill the header background.
            GlideUtils.loadBlur(this, mUserBean.getFigureurl(), 20, new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    Bitmap bittmap = BitmapUtils.drawableToBitmap(resource);
                    bittmap = BitmapUtils.getZoomImage(bittmap,PxUtil.screenWith(PersHomPageAct.this),PxUtil.dip2px(225));

                    perHomeBj.setImageBitmap(bittmap);
                }
            });
        }
    }

    private void initView() {
        user_root = (CoordinatorLayout) findViewById(R.id.user_root);
        perHomeBj = (ImageView) findViewById(R.id.perHome_bj);
        myToolBar = (Toolbar) findViewById(R.id.myToolBar);
        flUser = (RelativeLayout) findViewById(R.id.fl_user);
        persHomeAvatarBg = (CustomImageView) findViewById(R.id.persHome_avatar_bg);
        persHomeAvatar = (CustomImageView) findViewById(R.id.persHome_avatar);
        persHomeName = (TextView) findViewById(R.id.persHome_name);
        custom_back_btn = (ImageView) findViewById(R.id.custom_back_btn);
        persHomeWebView = (WebView) findViewById(R.id.persHome_web);

        // An opaque white 74dp dot at 80% alpha draws a ring behind the avatar.
        persHomeAvatarBg.setBitmap(BitmapUtils.createDotBitmap(0xffffffff, PxUtil.dip2px(74), PxUtil.dip2px(74)));
        persHomeAvatarBg.setAlpha(0.8f);

        // The custom back button closes the screen in the same way as the back key.
        custom_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PersHomPageAct.this.finish();
                overridePendingTransition(R.anim.not_anim,R.anim.push_left_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 makes a held back key finish only once. Returning true
        // keeps super from handling the same press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            this.finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
