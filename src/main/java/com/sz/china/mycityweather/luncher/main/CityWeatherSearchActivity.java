package com.sz.china.mycityweather.luncher.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.WelcomeActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.manager.CityManager;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.user.MessageActivity;
import com.sz.china.mycityweather.luncher.user.UserHomPageAct;
import com.sz.china.mycityweather.model.bean.AppMsgBean;
import com.sz.china.mycityweather.model.bean.UserInfoBean;
import com.sz.china.mycityweather.model.events.EventAutoRefreshDatas;
import com.sz.china.mycityweather.model.events.EventCityNumChanged;
import com.sz.china.mycityweather.model.events.EventCityOrderChanged;
import com.sz.china.mycityweather.netdata.GlideUtils;
import com.sz.china.mycityweather.netdata.GsonUtil;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.view.DragAdapter;
import com.sz.china.mycityweather.view.DragGrid;
import com.sz.china.mycityweather.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CityWeatherSearchActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    private List<City> myDataList = new ArrayList<>();

    private DragGrid userGridView;
    private DragAdapter userAdapter;

    private RelativeLayout rl_user_info;
    private boolean mIsLogin;
    private UserInfoBean mUserInfoBean;
    private LinearLayout ll_personal_info;

    protected TitleBar titleBar;
    private int resourcesInt = 0;
    private Animation animBtn;
    private boolean isAnimating;
    private AppMsgBean mAppMsgBean;
    private double lastClickTime;
    private String mMsgContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cstq);
        tempTime = System.currentTimeMillis();
        titleBar = TitleBar.initTitleBar(this);
        initView();
        initTitleMsgAnim();
        setupTitleBar();
        // FLAG_TRANSLUCENT_STATUS exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // With a network, shows loading and fetches fresh weather. Offline, it falls back to the
        // local database cache only.
        if (NetUtil.isNetworkAvailable()) {
            showLoading("");
            loadMyCityWeatherFromNew();
        } else {
            refreshMyCityList();
        }
    }

    private void initMsgData() {
        NewRequestManager.getInstance().getAppMsg(new ResultCallback<String>() {
            @Override
            public void onError(int statusCode, String errorMsg) {

            }

            @Override
            public void onResponse(String response) {
                // Errors are ignored, and a null response leaves the badge as it was.
                if (response != null) {
                    mMsgContent = response;
                    mAppMsgBean = GsonUtil.parseJsonToBean(response, AppMsgBean.class);
                    if (mAppMsgBean != null) {
                        AppMsgBean.ReturnDataBean returnData = mAppMsgBean.getReturnData();
                        if (returnData != null) {
                            long unreadmynotenum = (long) returnData.getUnreadmynotenum();
                            long unreadweathernotenum = (long) returnData.getUnreadweathernotenum();
                            // The badge shows the sum of both unread counts, e.g. 3 + 2 shows "5".
                            // A total of zero or less clears the badge.
                            int num = (int) unreadmynotenum + (int) unreadweathernotenum;
                            if (num > 0) {
                                titleBar.setRightLeftText(num + "");
                            } else {
                                titleBar.setRightLeftText("");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * isAnimating is true only between the start and end of the fade animation.
     */
    private void initTitleMsgAnim() {
        animBtn = AnimationUtils.loadAnimation(this, R.anim.fade);
        animBtn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoginInfoUi();
        // Unread counts are fetched only when a user luid is stored; otherwise the badge is
        // cleared.
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {
            initMsgData();
        } else {
            titleBar.setRightLeftText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDataList.clear();
        myDataList = null;
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCityNumChanged cityNumChanged) {
        refreshMyCityList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCityOrderChanged cityNumChanged) {
        loadMyCityWeatherFromNew();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAutoRefreshDatas autoRefreshDatas) {
        loadMyCityWeatherFromNew();
    }

    /*加载本地数据库缓存，
     * 			加载化数据到UI上;
     *
     * */
    private void refreshMyCityList() {
        CityManager.getInstace().getAllCitysAsyc(new UINotifyListener<List<City>>() {
            @Override
            public void onSucceed(List<City> data) {
                super.onSucceed(data);
                refreshData(data);
            }
        });
    }

    /**
     * A null list keeps the current data. The adapter is created on the first call only; later
     * calls just swap its list.
     */
    private void refreshData(List<City> myDataList) {
        /** 处理结果 **/
        if (myDataList != null) {
            this.myDataList = myDataList;
        }
        if (userAdapter == null) {
            userAdapter = new DragAdapter(this, this.myDataList);
            userGridView.setAdapter(userAdapter);
        } else {
            userAdapter.setDataList(this.myDataList);
        }
    }

    long tempTime = 0;

    /*加载网络数据
     * 更新UI
     * */
    private void loadMyCityWeatherFromNew() {
        // Any exception is printed and swallowed, and the grid keeps its previous contents. A null
        // location from getLocation(), or one without "pcity", only skips the auto-located city.
        try {

            LatLng mRecentLatLng = null;
            if (LocationUtil.isGpsSetOn()) {
                mRecentLatLng = BaiduMapManager.getInstance().getRecentLatLng();


            }

            String IdString = CityDB.getInstance().getCityIds();

            //更新自动定位城市
            JSONObject location = NewRequestManager.getInstance().getLocation();
            // Builds the auto-located city entry only when a "pcity" is reported, is not "深圳市" and
            // WeatherApplication.cityNumbers is non-empty. The entry is marked with cityType 2,
            // order 0 and isAuto true.
            if (location != null && location.has("pcity") && !location.getString("pcity").equals("深圳市") && !TextUtils.isEmpty(WeatherApplication.cityNumbers)) {
                City city = new City();
                city.cityId = WeatherApplication.cityNumbers;
                city.cityName = location.getString("pcity");
                city.cityType = 2;
                city.order = 0;
                city.isAuto = true;
                //如果没有定位城市则更新
                if (!CityDB.getInstance().haveGotAutoCity()) {
                    CityDB.getInstance().updateAutoCity(city);
                }

            }

            NetRequestSender.instance.getAddCitys("1", IdString, mRecentLatLng, new UINotifyListener<List<City>>() {

                @Override
                public void onSucceed(List<City> data) {
                    super.onSucceed(data);
                    // A null or empty result leaves the grid unchanged; onPostExecute still
                    // dismisses the loading shown in onCreate.
                    if (data != null && !data.isEmpty()) {
                        refreshData(data);
                        LogUtil.d(WelcomeActivity.class, "请求结果" + data.toString());
                        dismissLoading();
                    }

                }


                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    dismissLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initView() {
        rl_user_info = (RelativeLayout) findViewById(R.id.rl_user_info);
        userGridView = (DragGrid) findViewById(R.id.userGridView);

        rl_user_info.setOnClickListener(this);
        userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, final long id) {
                // The clicked item's tag must be a String holding a decimal number, or
                // Long.parseLong throws. The choice is passed back through citySelectNub before
                // the screen closes.
                WeatherApplication.instance.citySelectNub = Long.parseLong((String) itemView.getTag());
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_right_out);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user_info:
                // A logged-in user goes to the personal page with the cached bean. Otherwise
                // LoginActivity starts with REQUSET, and the result re-checks login in
                // onActivityResult.
                if (mIsLogin) {
                    UserHomPageAct.launch(this, "http://app.example/personal-page", mUserInfoBean);
                    overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), CityWeatherSearchActivity.REQUSET);
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.not_anim);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request code used when starting LoginActivity.
     */
    public static final int REQUSET = 18;

    protected void setupTitleBar() {
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightLeftButtonVisible(View.VISIBLE);
        titleBar.setRightLeftButtonImageResource(R.mipmap.icon_msg);
        // the unread count shows on this button; it opens the messages with the fetched answer
        titleBar.setRightLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, MessageActivity.class).putExtra("msg_msg", mMsgContent));
            }
        });

        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setRightButtonBackgroundResource(R.mipmap.city_setting);
        titleBar.setTitle("城市管理");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override
            public void onRightButtonClick() {
                Intent intent = new Intent(self, SettingsActivity.class);
                intent.putExtra("resourcesInt", resourcesInt);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.not_anim);
            }

            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim,
                        R.anim.push_right_out);
            }
        });

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On each ACTION_DOWN with no animation running, isOnclickLong is reset to -1.
        // onLongClickTag is cleared too, unless the previous gesture ended as a long click (value
        // 1).
        if (event.getAction() == MotionEvent.ACTION_DOWN && Util.isAnimat == false) {
            if (Util.isOnclickLong != 1) {
                Util.onLongClickTag = -1;
            }
            Util.isOnclickLong = -1;
        }
        // On ACTION_UP, hides the delete view for onLongClickTag. This happens only when that tag
        // is set and no long click was flagged after the DOWN, so a plain tap elsewhere dismisses
        // it.
        if (event.getAction() == MotionEvent.ACTION_UP && Util.isAnimat == false && Util.isOnclickLong != 1 && Util.onLongClickTag != -1) {
            if (userAdapter != null) {
                userAdapter.setCityDeleteViewGong(Util.onLongClickTag);
            }
        }
        // Always forwards the event, so the grid and other children still get every touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 means a held back key closes the screen once, not on every repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_button_in,
                    R.anim.not_anim);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup() {
        // window中最顶层的view
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        // Each call adds a new full-size LinearLayout to the decor view, so the moving copy draws
        // above all other content.
        LinearLayout moveLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moveLinearLayout.setLayoutParams(params);
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        // The view must not already have a parent, or addView throws. Window coordinates from
        // location become margins, so location needs at least two entries.
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动VIEW
     */
    private ImageView getView(View v) {
        // Destroying the old cache first makes the snapshot show the view's current state.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on any view this listener is attached to, so those views get no
        // further touch handling.
        return true;
    }

    private void setLoginInfoUi() {
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {
            NewRequestManager.getInstance().getUserInfo(new ResultCallback<String>() {
                @Override
                public void onError(int statusCode, String errorMsg) {
                    mIsLogin = false;
                }

                @Override
                public void onResponse(String response) {
                    JSONObject jsonObject;
                    try {
                        // The response must contain a "returnData" object. Otherwise getJSONObject
                        // throws, the exception is caught, and mIsLogin keeps its previous value.
                        jsonObject = new JSONObject(response).getJSONObject("returnData");
                        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                            mUserInfoBean = GsonUtil.parseJsonToBean(jsonObject.toString(), UserInfoBean.class);
                            if (mUserInfoBean != null) {
                                // mIsLogin becomes true only after the bean parses. Name, luid and
                                // avatar URL are then saved to preferences.
                                mIsLogin = true;
                                final String figureurl = mUserInfoBean.getFigureurl();
                                SharedPreferenceUtils.saveUserName(mUserInfoBean.getUsername());
                                SharedPreferenceUtils.saveUserLuid(mUserInfoBean.getLuid());
                                SharedPreferenceUtils.saveUserAvatarUrl(mUserInfoBean.getFigureurl());
                                GlideUtils.loadToBitmap(CityWeatherSearchActivity.this, figureurl, new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    }
                                });
                                GlideUtils.loadBlur(CityWeatherSearchActivity.this, figureurl, 20, new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        BitmapUtils.getZoomImage(BitmapUtils.drawableToBitmap(resource), PxUtil.screenWith(CityWeatherSearchActivity.this), PxUtil.dip2px(210f));
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mIsLogin = false;
        }
    }

    /**
     * Translates the copy for 300 ms from start_location to end_location, as pixel offsets from
     * where it was placed. With fillAfter false it does not stay at the end, and it is removed
     * from the overlay on end.
     */
    private void MoveAnim(View moveSource, int[] start_location, int[] end_location, final City place, final GridView gridView) {
        int[] initLocation = new int[2];
        //获取传递过来的VIEW的坐标
        moveSource.getLocationInWindow(initLocation);
        //得到要移动的VIEW,并放入对应的容器中
        final ViewGroup viewGroup = getMoveViewGroup();
        final View view = getMoveView(viewGroup, moveSource, initLocation);
        //创建移动动画
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                start_location[0], end_location[0], start_location[1],
                end_location[1]);
        //动画时间
        mTranslateAnimation.setDuration(300);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.setFillAfter(false);
        //动画效果执行完毕后，View对象不保留在终止的位置
        mAnimationSet.addAnimation(mTranslateAnimation);
        view.startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.removeView(view);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Re-checks login for every request and result code, not only REQUSET.
        setLoginInfoUi();
    }

    /**
     * 主线程消息处理
     */
    private UINotifyListener<Void> mainNotifyListener = new UINotifyListener<Void>() {
        @Override
        public void onSucceed(Void data) {
            super.onSucceed(data);
        }

        @Override
        public void onPostExecute() {
            super.onPostExecute();
        }
    };
}
