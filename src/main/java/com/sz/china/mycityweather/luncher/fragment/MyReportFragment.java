/*
 * Shows a weather-report home screen: a looping banner, a row of link tabs and a two-column
 * picture wall, with a camera button that starts a new report. Data arrives along three paths:
 * initDatas fetches banners and tabs, loadWeather fetches a weather text for the current GPS fix,
 * and a CityPicsPageLoader pages picture lists into MyWeatherAdapter through dataLoadListener. The
 * first resume, each connectivity broadcast and updateDatas all run the same sequence: weather,
 * banner and tabs, the city list, and then a first-page load posted 3 seconds later through
 * handler. Pull-down and pull-up gestures map to first-page and next-page loads. The view tree is
 * inflated once and reused across onCreateView calls.
 */
package com.sz.china.mycityweather.luncher.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.loaders.CityPicsPageLoader;
import com.sz.china.mycityweather.luncher.logical.loaders.DataLoadListener;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.CommWebActivity;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.weathermessage.CameraCustomActivity;
import com.sz.china.mycityweather.luncher.weathermessage.ReportMapActivity;
import com.sz.china.mycityweather.model.bean.ImageListBean;
import com.sz.china.mycityweather.model.bean.MyReportHomeBean;
import com.sz.china.mycityweather.netdata.GlideUtils;
import com.sz.china.mycityweather.netdata.GsonUtil;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.FastJsonRequests2;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.UrlGenerator;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.GpsUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.ThreadHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.view.pullrefresh.MaterialHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的报告－－天气报告
 * 右上角的摄像机点击进行报告
 * */
public class MyReportFragment  extends Fragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener {

    /**
     * The what code posted to handler for a delayed first-page load of the picture wall. It must
     * match the case in handleMessage.
     */
    private final  int LOAD_FIRST_PAGE = 0X0001;//加载图片墙第一页
    /**
     * Holds the "weather" field of the last successful loadWeather response. It stays empty until
     * one arrives, and a failed parse leaves the old value.
     */
    private String shareMessage ="";

    private PullRefreshLayout mPullRefreshLayout;
    private RecyclerView mRecyclerView;

    private ImageView imgCamera;
    private Animation animationUp;
    private RollPagerView mRollViewPager;

    /**
     * Receives every picture list from dataLoadListener. loadCity clears it with null before a new
     * city's first page loads.
     */
    private MyWeatherAdapter adapter;

    /**当前的图片墙的城市*/
    private City curCity;
    /**
     * Filled by loadLocalPiclistViewData from the city database. The position of each entry is
     * also the item id used by the context menu, so the order must not change between building the
     * menu and handling a selection.
     */
    private List<City> citys;//我的天气和全部城市列表
    private String cityId;//当前选中的城市Id

    /**
     * Set to true in onResume.
     */
    public boolean isResumed = false;
    /**
     * Counts onResume calls. Only the first one triggers the initial loading sequence, so coming
     * back to the fragment does not refetch everything.
     */
    private int resumeNum = 0;
    //根節點
    private View rootView;
    private int curTab = 0;

    /**
     * The list BannerNormalAdapter reads by position for both getView and getRealCount. initDatas
     * replaces its contents in place rather than assigning a new list.
     */
    private List<MyReportHomeBean.ReturnDataBean.BannerUrlBean> bannerDatas = new ArrayList<>();//存储的广播数据
    private LinearLayout scenery_title_ll;

    /**
     * Created once in onCreateView with the GPS position known at that moment. It reports results
     * through dataLoadListener.
     */
    public CityPicsPageLoader pageLoader;//用于加载分页数据
    /*
   *地图相关
  * */
    protected BaiduMapView mapView;
    private FrameLayout weather_scenery;

    /**
     * Reloads everything when the network comes back. Every registered action reaches this method,
     * but the body runs only when NetUtil reports a connection, so a disconnect broadcast does
     * nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetUtil.isNetConnected()) {
                //获取当前位置的天气
                loadWeather();
                initDatas("1");
                //根据当前选择城市显示城市的图片
                loadLocalPiclistViewData();
                // The first page is loaded again 3 seconds later, after loadLocalPiclistViewData
                // has probably already started one through loadCity.
                handler.sendEmptyMessageDelayed(LOAD_FIRST_PAGE, 3000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(MyReportFragment.class,"fragment---+onCreate");
        // The receiver listens for general connectivity, Wi-Fi state and Wi-Fi network changes,
        // plus the app's own upload action. It is registered on the host context here and
        // unregistered in onDestroy, so the two calls must stay paired on the same lifecycle.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction("UPLOAD_WEATHER_DESTORY");
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(MyReportFragment.class,"fragment---+onCreateView");
        // The inflated tree, views and pageLoader are built only the first time. Later calls
        // return the same rootView, so the state of the views survives when the fragment is
        // recreated in the back stack.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_my_weather, null);
            setupViews(rootView);
            LatLng currentGpsLatLng = BaiduMapManager.getInstance().getCurrentGpsLatLng();
            pageLoader = new CityPicsPageLoader(null, currentGpsLatLng, dataLoadListener);
        }

        // A View can have only one parent. The cached root is detached from its previous container
        // before it is returned, otherwise the framework would throw when it adds the view again.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        //兼容4.4
        setSatusBar();
        return rootView;
    }

    private void setSatusBar() {
        // Only Android 4.4 (API 19–20) takes this branch. It turns off fitsSystemWindows on the
        // root, the app bar, the collapsing toolbar and the scenery frame, and turns on padding
        // clipping for the coordinator, so the layout does not add status-bar insets there.
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            rootView.findViewById(R.id.my_weather_root).setFitsSystemWindows(false);
            ((CoordinatorLayout) rootView.findViewById(R.id.my_weather_root)).setClipToPadding(true);//针对4.4
            rootView.findViewById(R.id.appbar).setFitsSystemWindows(false);
            ((CollapsingToolbarLayout) rootView.findViewById(R.id.cloapsToolbarLayout)).setFitsSystemWindows(false);
            weather_scenery.setFitsSystemWindows(false);//针对4.4
        }
    }

    /**
     * Called again each time new banner data arrives. Every call installs a fresh
     * BannerNormalAdapter, which makes the pager read the new bannerDatas contents and count.
     */
    private void initBanner() {
        mRollViewPager.setAnimationDurtion(500);

        mRollViewPager.setAdapter(new BannerNormalAdapter(mRollViewPager));
        mRollViewPager.setHintView(new ColorPointHintView(getContext(), Color.GRAY, Color.WHITE));

        mRollViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position from the pager indexes bannerDatas directly, so the list must not
                // shrink between display and click. The web page's address is built from the
                // banner's event id.
                CommWebActivity.launch(getActivity(), "http://app.weather.example/hot-list/" + bannerDatas.get(position).getEventId(), "");
            }
        });
    }

    /**
     * 根據當前城市显示城市的图片
     */
    private void loadLocalPiclistViewData() {
        // The city table is read off the UI thread by ThreadHelper, and the result is handled in
        // onSucceed on the UI side. A null or empty result returns early and leaves citys and the
        // current city unchanged.
        ThreadHelper.executeWithCallback(new Executable<List<City>>() {
            @Override
            public List<City> execute() throws Exception {
                return CityDB.getInstance().getAllCities();
            }
        }, new UINotifyListener<List<City>>() {
            @Override
            public void onSucceed(List<com.sz.china.mycityweather.luncher.logical.databases.model.City> citys) {
                super.onSucceed(citys);
                if (citys == null || citys.isEmpty()) {
                    return ;
                }

                MyReportFragment.this.citys = citys;
                // The first city is kept as the fallback. The loop stops early at the first city
                // whose id equals cityId. Example: cities [A, B, C] with cityId equal to B's id
                // gives tem = B; with no match, tem = A. cityId must not be null when compared,
                // but city.cityId is dereferenced for each entry.
                City tem = null;
                for (City city : citys) {
                    if(tem == null) {
                        tem = city;
                    }
                    //默认选择第一个城市，否则选择当前选中的城市
                    if (city.cityId.equals(cityId)) {
                        tem = city;
                        break;
                    }
                }
                loadCity(tem);
            }

            @Override
            public void onError(Object o) {
                super.onError(o);
            }
        });
    }

    /**
     * Looks up the views in rootView, configures the refresh layout and the camera button's bounce
     * animation, and sets up the picture grid.
     */
    protected void setupViews(View rootView) {
        // 实况天气
        weather_scenery = (FrameLayout) rootView.findViewById(R.id.weather_scenery);
        scenery_title_ll = (LinearLayout) rootView.findViewById(R.id.scenery_title_ll);
        mPullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        initRefreashLayout();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        mRollViewPager = (RollPagerView) rootView.findViewById(R.id.mRollViewPager);
        imgCamera = (ImageView) rootView.findViewById(R.id.imgCamera);
        imgCamera.setOnClickListener(this);
        animationUp = AnimationUtils.loadAnimation(getActivity(), R.anim.push_img);
        //弹性值
        animationUp.setInterpolator(new BounceInterpolator());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data. dataLoadListener fills it later.
        adapter = new MyWeatherAdapter(getActivity(), null);
        adapter.setRecyclerView(mRecyclerView);
        // The two-column grid manager is set after the linear one, so the grid is the layout in
        // effect.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Spacing for the two-column grid. Each cell gets 10 dp at the top and on the left. Only
        // odd positions (the right column) also get 10 dp on the right. Example: position 0 gets
        // left 10, right 0; position 1 gets left 10, right 10. This leaves a 10 dp gap at each
        // outer edge and between the columns.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int left = PxUtil.dip2px(10);
                outRect.top = left;
                outRect.right = left;
                if(parent.getChildLayoutPosition(view) % 2 == 0){
                    outRect.right = 0;
                }
                outRect.left = left;
            }
        });
    }

    /**
     * 初始化刷新控件状态
     */
    private void initRefreashLayout() {
        // Both the header and the footer use MaterialHeader with the same scale factor.
        // Pull-to-refresh and pull-up-to-load are each triggered after 300 px, with pulls capped
        // at 500 px. Automatic loading near the bottom is off, so onLoading runs only after an
        // explicit pull-up.
        mPullRefreshLayout.setHeaderView(new MaterialHeader(getContext().getApplicationContext(),mPullRefreshLayout,1.6666666f));
        mPullRefreshLayout.setLoadMoreEnable(true);
        mPullRefreshLayout.setTwinkEnable(false);// 夹心效果
        mPullRefreshLayout.setAutoLoadingEnable(false);// 是否在快到底部时自动加载更多
        mPullRefreshLayout.setRefreshTriggerDistance(300);
        mPullRefreshLayout.setLoadTriggerDistance(300);
        mPullRefreshLayout.setPullDownMaxDistance(500);
        mPullRefreshLayout.setPullUpMaxDistance(500);
        mPullRefreshLayout.setHeaderView(new MaterialHeader(getContext().getApplicationContext(),mPullRefreshLayout,1.6666666f));
        mPullRefreshLayout.setHeaderShowGravity(0);// 头部显示效果
        mPullRefreshLayout.setHeaderFront(true);// 头部在滑动层的前面还是后面
        mPullRefreshLayout.setFooterFront(true);// 底部在滑动层的前面还是后面
        mPullRefreshLayout.setFooterView(new MaterialHeader(getContext().getApplicationContext(),mPullRefreshLayout,1.6666666f));
        mPullRefreshLayout.setFooterShowGravity(0);// 底部显示效果
        mPullRefreshLayout.setMoveWithContent(false);// 滑动层移动效果
        mPullRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // With no network, checkNetworkAndToast shows a toast and the method returns. No timer is
        // posted in that case.
        if(!NetUtil.checkNetworkAndToast()){
            return;
        }
        // Reloads the first picture page and page "1" of the banners and tabs.
        pageLoader.loadFirstPage();
        initDatas("1");
        mPullRefreshLayout.postDelayed(new Runnable() {
            public void run() {
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.refreshComplete();
                }
            }
        }, 1500);
    }

    @Override
    public void onLoading() {
        if (!NetUtil.checkNetworkAndToast()) {
            return;
        }
        pageLoader.loadNextPage();
        mPullRefreshLayout.postDelayed(new Runnable() {
            public void run() {
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.loadMoreComplete();
                }
            }
        }, 1500);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids and order both equal the index in citys, for example three cities give ids 0, 1
        // and 2. onContextItemSelected relies on this to map a choice back to a City. citys must
        // already be loaded before the menu opens.
        int i = 0;
        for (City city : citys) {
            menu.add(0, i, i, city.cityName).setCheckable(true);
            i++;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        City city = null;
        try {
            // An item id outside the list, or a null citys, throws. The exception is caught and
            // only logged, and the current city stays as it was.
            city = citys.get(item.getItemId());
            loadCity(city);
        } catch (Exception e) {
            LogUtil.e(getClass(), e.toString());
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Switching city resets the wall: the adapter is emptied, the loader's accumulated pages are
     * dropped, and page one is requested again. The emptying must come first, so that old pictures
     * don't stay on screen while new ones load.
     */
    private void loadCity(City tem) {
        this.curCity = tem;
        //初始化加载第一页图片数据
        adapter.updateDatas(null);

        if (pageLoader != null) {
            pageLoader.clearDatas();
            pageLoader.loadFirstPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(MyReportFragment.class,"fragment---+onPause");
        // Stops the banner's auto-scroll while the fragment is not in the foreground. onResume
        // restarts it.
        mRollViewPager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. The camera button's bounce animation also replays each time.
        if(rootView != null){
            rootView.invalidate();
        }

        if(mRollViewPager != null){
            mRollViewPager.resume();
        }

        isResumed = true;
        resumeNum++;
        LogUtil.d(MyReportFragment.class,"fragment---+resume"+resumeNum );
        //根据切换界面而重新设置动画
        setAnimationUp();

        // Only the first resume starts the loading sequence. Later refreshes come from the network
        // receiver, updateDatas or pull-to-refresh.
        if(resumeNum == 1) {
            loadWeather();
            initDatas("1");
            //根據當前城市显示城市的图片
            loadLocalPiclistViewData();

            handler.sendEmptyMessageDelayed(LOAD_FIRST_PAGE, 3000);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(mRollViewPager != null){
                mRollViewPager.resume();
            }
        } else {
            mRollViewPager.pause();
        }
    }

    /**
     * Built with the default constructor, so it is bound to the looper of the thread that creates
     * the fragment. handleMessage therefore runs there. It serves only the delayed first-page
     * loads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LOAD_FIRST_PAGE: {
                    if(pageLoader != null) {
                        pageLoader.loadFirstPage();
                    }
                }
                break;
            }
        }
    };

    //加载轮播条广告
    private void initDatas(String curPage) {
        //获取标签的信息
        NewRequestManager.getInstance().getMyRepoortWeather(curPage, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {

                // A response that cannot be parsed, or that has no returnData, ends here, leaving
                // the current banners and tabs in place.
                MyReportHomeBean myReportHomeBean = GsonUtil.parseJsonToBean(response, MyReportHomeBean.class);

                        if(myReportHomeBean == null || myReportHomeBean.getReturnData() == null) return;
                        //获取返回数据
                        MyReportHomeBean.ReturnDataBean returnData = myReportHomeBean.getReturnData();

                        //获取广告
                        List<MyReportHomeBean.ReturnDataBean.BannerUrlBean> bannerDatas = returnData.getBannerUrl();
                        //获取标签
                        List<MyReportHomeBean.ReturnDataBean.LinkListBean> linkList = returnData.getLinkList();
                        //获取标签总个数
                        returnData.getTotal();
                        //当前页
                        returnData.getPage();
                        // Banners are replaced only when the response carries at least one entry.
                        // An empty list keeps the previous banners on screen.
                        if(bannerDatas != null && bannerDatas.size() > 0) {
                            //轮播条图的加载
                            MyReportFragment.this.bannerDatas.clear();
                            MyReportFragment.this.bannerDatas.addAll(bannerDatas);
                            initBanner();
                        }
                        //标签的加载
                        initTab(linkList);
                    }
                @Override
                public void onError(int code, String msg) {

                    }


        });
    }

    /**
     * 加载Tab的跳转
     */
    private void initTab(List<MyReportHomeBean.ReturnDataBean.LinkListBean> linkList) {
        // A null or empty list leaves the existing tabs untouched.
        if(linkList == null || linkList.size() <= 0) {
            return;
        }

        scenery_title_ll.removeAllViews();
        scenery_title_ll.setOrientation(LinearLayout.HORIZONTAL);//设置线性水平排列
        //tab 的个数
        int tabNum = linkList.size();
        //tab的总宽度
        int screenWith = PxUtil.screenWith(getContext());
        // The gap between tabs is the screen width left over after 70 dp per tab plus 20 dp, split
        // by the tab count. The division is on ints before the float conversion, so it truncates.
        // Example: a 1080 px screen at 3 px per dp with 4 tabs gives 4·210 + 60 = 900 px, and
        // (1080 − 900) / 4 = 45 px per gap.
        int tabTotalWidth = PxUtil.dip2px(70) * tabNum + PxUtil.dip2px(20);
        float tabMargin = 0;
            if(tabNum > 0) {
                tabMargin = (screenWith - tabTotalWidth) / tabNum * 1f;
            }
                for (int i = 0; i < linkList.size(); i++) {
                    final MyReportHomeBean.ReturnDataBean.LinkListBean linkListBean = linkList.get(i);
                    View tabView = View.inflate(getContext(), R.layout.item_my_report_tab, null);
                    //tab的icon
                    ImageView myTabIcon = (ImageView) tabView.findViewById(R.id.my_tab_icon);
                    //tab的文字
                    TextView myTabTxt = (TextView) tabView.findViewById(R.id.my_tab_txt);
                    GlideUtils.loadToImageView(getContext(), linkListBean.getImageUrl(), myTabIcon);
                    myTabTxt.setText(linkListBean.getName() == null ? "" : linkListBean.getName());
                    //参数
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only the last tab gets no right margin, so the gaps sit between tabs and not
                    // after the row.
                    if(i < tabNum -1) {
                        params.setMargins(0, 0, (int) tabMargin, 0);
                    }
                    //点击事件
                    final String type = linkListBean.getType();//类型
                    // Tabs of type "1" are matched by their display name: one opens the native
                    // report map and one opens the activity web page, and any other name does
                    // nothing. Tabs of type "2" open a web page built from the link with the name
                    // as the title. Other types are ignored.
                    tabView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (type != null && type.equals("1")) {
                                if (linkListBean.getName() != null && linkListBean.getName().equals("天气报告")) {//天气报告  跳转到原生页面
                                    Intent intent = new Intent(getActivity(), ReportMapActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                                } else if (linkListBean.getName() != null && linkListBean.getName().equals("天气活动")) {
                                    //跳转活动web地址
                                    CommWebActivity.launch(getContext(), "http://app.weather.example/activity-list", "天气活动");
                                    getActivity().overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                                }

                            } else if (type != null && type.equals("2")){
                                    // Both operands of the check test getLink, so getName can
                                    // still be null here. The name would then be written as "null"
                                    // in the address and passed as the title.
                                    if (linkListBean.getLink() != null && linkListBean.getLink() != null) {
                                        CommWebActivity.launch(getContext(), "http://app.weather.example/hot-list/" + linkListBean.getLink() + "?title=" + linkListBean.getName(), linkListBean.getName());
                                        getActivity().overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                                    }

                            }
                        }
                    });

                    //当前tab添加进去
                    scenery_title_ll.addView(tabView, params);
                }
    }


    /**
     * 提供加载完成后的数据
     */
    private DataLoadListener<ImageListBean> dataLoadListener = new DataLoadListener<ImageListBean>() {
        // Bridges pageLoader to the grid. Success and finish both hand over the full list, and the
        // adapter replaces its contents with it.
        @Override
        public void loadPre(final int nextPage) {
        }

        @Override
        public void loadSuccess(List<ImageListBean> data) {
            adapter.updateDatas(data);
        }

        @Override
        public void loadFinish(List<ImageListBean> data) {
            adapter.updateDatas(data);
        }

        @Override
        public void loadFailed(final String msg) {
            // Only a generic error toast is shown. The loader's message is not displayed, and the
            // adapter keeps what it already has.
            ToastHelper.showError("加载失败", false);
        }
    };

    /**
     * imgCamera and animationUp are set in setupViews, so this is only valid after onCreateView
     * has run. onResume calls it on every resume.
     */
    public void setAnimationUp() {
        imgCamera.startAnimation(animationUp);
    }

    /**
     * 更新消息
     */
    public void updateDatas() {
        //加载广告
        initDatas("1");
        loadLocalPiclistViewData();
        handler.sendEmptyMessageDelayed(LOAD_FIRST_PAGE, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the tab row so its click listeners, which capture this fragment, are released.
        if(scenery_title_ll != null) {
            scenery_title_ll.removeAllViews();
        }
        // Pairs with the registration in onCreate on the same context. mReceiver is assigned at
        // construction, so this always unregisters.
        if(mReceiver!= null){
            getContext().unregisterReceiver(mReceiver);
        }
    }

    private void loadWeather() {
        // Without a GPS fix from BaiduMapManager no request is made, and shareMessage keeps its
        // old value.
        BDLocation curLocation = BaiduMapManager.getInstance().getCurrentGpsLocation();
        if(null == curLocation){
            return;
        }

        // The city id is the first auto-located city when one exists. Otherwise it stays empty,
        // and the request is built from latitude and longitude alone.
        String cityId = "";
        boolean gotLocation = CityDB.getInstance().haveGotAutoCity();
        if(gotLocation){
            List<City> locatedCitys = CityDB.getInstance().getAutoCitys();
            if(!locatedCitys.isEmpty()){
                City city = locatedCitys.get(0);
                cityId = city.cityId;
            }
        }
        String url = UrlGenerator.generateSceneryWeatherUrl(curLocation.getLatitude(),curLocation.getLongitude(),cityId);
        FastJsonRequests2<String> request = new FastJsonRequests2<String>(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (responseJson == null) {
                    return;
                }
                shareMessage = responseJson.optString("weather");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Caching is turned off so Volley always fetches the current weather text instead of
        // serving a stored response.
        request.setShouldCache(false);
        RequestManager.getInstace().addToRequestQueue(request);
    }


    /**
     * Drives the camera button's entrance animation. The input is first stretched by 1.1226, then
     * cut into four parabolic arcs, each shifted and lifted by a constant. Example: input 0 gives
     * 0. Input 1 becomes 1.1226 and falls in the last arc: bounce(1.1226 − 1.0435 = 0.0791) ≈
     * 0.05, plus 0.95, which is about 1.0.
     */
    public class BounceInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            input *= 1.1226f;
            if (input < 0.3535f) return bounce(input);
            else if (input < 0.7408f) return bounce(input - 0.54719f) + 0.85f;//弹性幅度－移动位置
            else if (input < 0.9644f) return bounce(input - 0.8526f) + 0.92f;
            else return bounce(input - 1.0435f) + 0.95f;
        }

        // 弹性振幅
        private  float bounce(float input) {
            // The parabola 8x². At x = 0.3535 it reaches about 1.0, which is where the first arc
            // ends.
            return input * input * 8.0f;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(final View view) {
        // Only the camera button is handled. The report flow starts only after the camera
        // permission is granted and GPS is enabled.
        switch (view.getId()) {
            case R.id.imgCamera:
                //权限验证
                Acp.getInstance(getActivity()).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CAMERA)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                                boolean isGpsOpened = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                // When GPS is off, the user is sent to enable it and the report
                                // screen is not opened. The user has to tap the camera again
                                // afterwards.
                                if (!isGpsOpened) {
                                    //打开gps
                                    GpsUtil.openGpsIfClosed(getActivity(), 2);
                                } else {
                                    //跳轉天气报告
                                    //取消平移
                                    Util.isClearScenery = false;
                                    //如果用户已經登陸投稿
                                    if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {

                                        Intent intent = new Intent(getContext(), CameraCustomActivity.class);
                                        intent.putExtra("camera_type_home_my_report", 1);
                                        intent.putExtra("fileEndName", "temp1.jpg");
                                        getContext().startActivity(intent);

                                        StatistUtil.onEvent("ActivityTrafficService");
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);

                                    } else {//跳转登陆页面
                                        Intent intent1 = new Intent(getContext(), LoginActivity.class);
                                        startActivity(intent1);
                                    }
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions) {//拒绝权限时仅记录日志
                                // A denied permission only logs the list of permissions. Nothing
                                // is shown to the user.
                                Log.e("qqqqq",permissions.toString());
                            }
                        });
                break;
        }
    }

    /**
     * Banner 实体方法
     */
    private class BannerNormalAdapter extends LoopPagerAdapter {
        public BannerNormalAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // Each page starts with the loading placeholder, and its tag is set to the image URL.
            // A null banner entry is returned as the bare placeholder.
            final ImageView view = new ImageView(container.getContext());
            view.setImageResource(R.mipmap.banner_loading);

            MyReportHomeBean.ReturnDataBean.BannerUrlBean bannerUrlBean = bannerDatas.get(position);

            if (bannerUrlBean == null) {
                return view;
            }

            String imageUrl = bannerUrlBean.getImageurl();
            if (imageUrl != null) {
                view.setTag(imageUrl);
                // Volley's ImageLoader may call onResponse right away with a cached bitmap, or
                // with none while the request is still in flight. In the second case the view
                // keeps the placeholder until a later call or onErrorResponse.
                RequestManager.getInstace().getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // An immediate response without a bitmap keeps the loading placeholder;
                        // any other response without a bitmap shows the error image.
                        if (response != null && response.getBitmap() != null) {
                            Bitmap bitmap = response.getBitmap();
                            view.setImageBitmap(bitmap);
                            LogUtil.d(MyReportFragment.class, "banner加载成功");
                        } else if (!isImmediate) {
                            view.setImageResource(R.mipmap.banner_error);
                            LogUtil.d(MyReportFragment.class, "banner加载失败");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        view.setImageResource(R.mipmap.banner_error);
                        LogUtil.d(MyReportFragment.class, "banner加载失败");
                    }
                });
            }
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getRealCount() {
            // The real count for LoopPagerAdapter, which wraps positions into this range. An empty
            // list gives 0 pages.
            return bannerDatas == null ? 0 : bannerDatas.size();
        }

    }
}
