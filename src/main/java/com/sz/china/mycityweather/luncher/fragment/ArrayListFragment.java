/*
 * Shows one city's weather as a page of the pager held by WeatherReportFragment, the parent
 * fragment: current readings, forecast strips, alarms, air quality, life indexes, a rotating tips
 * banner and a robot hint. Data comes either from the city's cached cityData string or from
 * refreshDataFromNet, which calls the server through OkHttp. Both paths end in setWeatherData,
 * which parses asynchronously into a CityAllMessage and, when the city id still matches, hands it
 * to updateView. The Handler field gets a tick every 5,020 ms from a self-reposting runnable to
 * advance the banner, and other messages place up to five animated GIF icons or update two state
 * values. The banner list (awords), its index (countAword) and the shown item (aword) are shared
 * by the timer, the touch listener, the delete call and inAWordShow; detail panels for the weather
 * type are inflated from ViewStubs only once the page is scrolled far enough.
 */
package com.sz.china.mycityweather.luncher.fragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.constant.CityIds;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.baidumap.markers.TyphooEffectCityOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooForecastOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooLiveOverlay;
import com.sz.china.mycityweather.luncher.AqiWebWebviewActivity;
import com.sz.china.mycityweather.luncher.CommonWebviewActivity;
import com.sz.china.mycityweather.luncher.CommonWebviewZhiBoActivity;
import com.sz.china.mycityweather.luncher.GZDTWebviewActivity;
import com.sz.china.mycityweather.luncher.adapter.WarningAdapter;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.AutomaticStationDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.AutomaticStation;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.refreshable.NestScrollView;
import com.sz.china.mycityweather.luncher.refreshable.RefreshableHelper;
import com.sz.china.mycityweather.luncher.refreshable.RefreshableView;
import com.sz.china.mycityweather.luncher.robot.WeekendWeatherActivity;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.weathermessage.WeatherReportActivity;
import com.sz.china.mycityweather.luncher.web.TitleWebActivity;
import com.sz.china.mycityweather.luncher.web.WebViewActivity;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.model.cache.TyphoonGooglePath;
import com.sz.china.mycityweather.model.cityallmessage.AlarmSignalData;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.model.cityallmessage.DayForeData;
import com.sz.china.mycityweather.model.cityallmessage.HourForeData;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.OkHttpUtils;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.ClickUtils;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.DividerItemDecoration;
import com.sz.china.mycityweather.util.GlideUtils;
import com.sz.china.mycityweather.util.LocationUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PicUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.bean.Awords;
import com.sz.china.mycityweather.util.bean.DrawWarnInfo;
import com.sz.china.mycityweather.util.bean.GpscityBean;
import com.sz.china.mycityweather.util.bean.NotInterested;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;
import com.sz.china.mycityweather.util.keeprt.UserKeep;
import com.sz.china.mycityweather.util.netdata.NoDialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClient002;
import com.sz.china.mycityweather.util.netdata.RetrofitClientCompatibility;
import com.sz.china.mycityweather.util.netdata.utils.ToastUtil;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.ThreadHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.view.DayForecastView;
import com.sz.china.mycityweather.view.HourForecastView;
import com.sz.china.mycityweather.view.HourTemperatureView;
import com.sz.china.mycityweather.view.HourWindView;
import com.sz.china.mycityweather.widget.BarChartView;
import com.sz.china.mycityweather.widget.CityMessageArcDrawView;
import com.sz.china.mycityweather.widget.CityWarningContentView;
import com.sz.china.mycityweather.widget.CityZangView;
import com.sz.china.mycityweather.widget.FocusHorizontalScrollView;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered in initView as the click listener of many panels, so onClick below dispatches on the
 * clicked view's id; the tips text has its own touch listener instead.
 */
public class ArrayListFragment extends Fragment implements View.OnClickListener {

    public LinearLayout fpl_linear_image;

    public ImageView fpl_image_sceneWeather;
    public ImageView fpl_image2_sceneWeather;
    public TextView fpl_text_sceneWeather;

    public ImageView fal_image_inAWord;

    private ImageView fpl_image_solarTerms;

    private ImageView fpl_image_warning;
    /**
     * The five GIF slots each pair a GifImageView with its own layout params. The params start
     * null and are created by the handler's 2277 case on first use, then reused, so later messages
     * only rewrite width, height and margins; the size passed to the constructor is overwritten
     * right away.
     */
    FrameLayout.LayoutParams gif_fl_params1;
    private GifImageView gif_droidsonroids_iv1;
    FrameLayout.LayoutParams gif_fl_params2;
    private GifImageView gif_droidsonroids_iv2;
    FrameLayout.LayoutParams gif_fl_params3;
    private GifImageView gif_droidsonroids_iv3;
    FrameLayout.LayoutParams gif_fl_params4;
    private GifImageView gif_droidsonroids_iv4;
    FrameLayout.LayoutParams gif_fl_params5;
    private GifImageView gif_droidsonroids_iv5;


    private TextView txt_important_note;
    private ImageView img_weather_more_icon;
    private TextView txt_lunar_date;
    private ImageView img_weather_visibility_icon;
    private LinearLayout fpl_linear_solarTerms;
    public LinearLayout fpl_linear_sceneWeather;//场景天气


    private TextView txt_weather_visibility_name;
    private TextView txt_weather_visibility_parameter;

    public ImageView fal_image_inAWord_arrow;
    public TextView txt_sunny_name;
    public TextView txt_sunny_detail;
    public ImageView img_chuanyi_icon;
    public ImageView fpl_image_delete;


    /**
     * Two alternative rows for the alarm list. initWarning makes one visible with a fresh
     * WarningAdapter and sets the other to INVISIBLE with no adapter, so at most one row shows
     * alarms at a time.
     */
    private RecyclerView fpl_recycler ;
    public RecyclerView fpl_recycler_2;

    public TextView txt_weather_anhour_name;
    private TextView txt_weather_anhour_parameter;

    private RelativeLayout fpl_rainfall;
    public TextView txt_weather_rain_name;
    private TextView txt_weather_rain_parameter;

    private RelativeLayout fpl_rainfall_h;

    private RelativeLayout fpl_visibility;

    public TextView txt_weather_humidity_name;
    private TextView txt_weather_humidity_parameter;
    private  RelativeLayout fpl_humidity;

    private TextView txt_weather_wind_name;
    private TextView txt_weather_wind_parameter;
    private  RelativeLayout fpl_wind;

    public TextView txt_weather_airpressure_name;
    private TextView txt_weather_airpressure_parameter;
    private RelativeLayout fpl_AirPressure;

    public LinearLayout fpl_linear_web;
    public RelativeLayout fpl_relative_aword;

    private LinearLayout fpl_linear_1;
    private LinearLayout fpl_linear_1_2,fpl_Relative_1_2;
    private LinearLayout fpl_Relative_1;
    //for the detail weather day info
    private LinearLayout hourly_15days;
    private TextView hourly_forecase, day_forecast;//3小时预报  15日预报
    private HourForecastView lvHorizontalHour;//hour Horizontalview / 三小时预报 水平
    private DayForecastView lvHorizontalDay;//day horizontalView / 15日预报 水平
    private HourTemperatureView lvSunnyHour;

    private FrameLayout fl_draw_halfCircle;
    private RelativeLayout rlayout_sunny_content;

    private RelativeLayout rlayout_gaowen;
    private RelativeLayout rlayout_shushidu;
    private RelativeLayout rlayout_luyou;
    private RelativeLayout rlayout_chenlian;
    private RelativeLayout rlayout_ziwaixian;
    private RelativeLayout rlayout_chuanyi;
    private RelativeLayout rlayout_meibian;
    private CityZangView rLayout_zang;
    private CityWarningContentView rLayout_warning;
    private RelativeLayout rLayout_other_info;
    private LinearLayout fl_tex_icon;
    private LinearLayout mLl_robot;
    private GifImageView mGifRobotIcon;
    private TextSwitcher txtAword;
    private TextView txtCityStreet;

    /**
     * Each stub field stays null until loadViewstub or initViewtubView first inflates it, so a
     * non-null field means the stub's layout is already in the hierarchy. viewstubGone relies on
     * this to hide only panels that exist.
     */
    private ViewStub viewstub_weather_type_rain, viewstub_weather_type_typhoon, viewstub_weather_type_coldAndHot, viewstub_weather_type_wind,viewstub_weather_type_webview;
    private CityMessageArcDrawView arcDraw; //降雨圆弧
    private NestScrollView fragment_pager_scrollview;
    private FragmentActivity activity;
    private LinearLayout fragment_pager_list_ll;
    /**
     * Static, so it is shared by every page of the pager; updateView raises it from 0 only once,
     * on the first animated update in Chinese mode that has a scene-weather entry.
     */
    public  static int pageNumber;

    /**
     * Page index taken from the "num" argument. Page 0 is treated specially: refreshDataFromNet
     * sends the ids of all saved cities with its request and passes the returned data to
     * NetRequestSender.setIsAutoLocation.
     */
    private int mNum;
    private int scrollY;

    private int isHide ;
    /**
     * Last vertical offset reported by the scroll listener set up in refreshableView; the scroll
     * animations start from it and updateScrollTo uses it to pick the next stop.
     */
    private int onScrollChangedY;

    /**
     * Both are set in refreshDataFromNet from a server reply whose cityid matches this page.
     * updateView treats a cityNameMark containing "定位" as the located city and copies both values
     * into WeatherApplication.
     */
    private String cityID;
    private String cityNameMark;
    private LatLng gpoint;
    private boolean isRobotHintShow;
    private double resumeNum ;

    /**
     * 0 for the automatic advance and for a left swipe, 1 after a right swipe; inAWordShow picks
     * the animation pair from it and resets it to 0.
     */
    public int slideDirection;//对 滑动方向做 判断

    private boolean yj;
    /**
     * Counts the entries shown next to the alarm list in updateView (air quality, solar term and,
     * in one branch, scene weather), so it ranges from 0 to 3 and decides which alarm row
     * initWarning uses.
     */
    public int warningState;
    public int updateState;

    public String cityid;
    public String obtid;

    public  String inAWordUrl;
    private FocusHorizontalScrollView content_data_scroll;
    /**
     * Root of the inflated page layout; every later findViewById call, including those in
     * loadViewstub and setLiveDataTxt, searches inside it.
     */
    View view;


    private TextView mVfRobotTxt;
   private TyphooForecastOverlay ovAllTai;
    private TyphooEffectCityOverlay ovTyphooEffectCity;
    private TyphooLiveOverlay ovTyphooLive;
   private  WeatherReportFragment mWeatherReportFragment;
    /**
     * The banner state: awords holds the whole server reply, countAword (declared further down)
     * indexes into its list, and aword is the item currently displayed. Every step that moves the
     * index also reassigns aword and inAWordUrl so the three stay in step.
     */
    public Awords.DataBean.AwordsBean aword;
    private Awords awords;
    private Drawable aqiDrawable;
    JSONObject obj;

    /**
     * updateView sets both to the same message on every update. Click handling reads CamClick,
     * while onResume, the 15-day link and changeCity read mCam; both are null until the first
     * successful parse reaches updateView.
     */
    public CityAllMessage mCam;
    public CityAllMessage CamClick;

    /**
     * Shared by inAWordDialog, warningWindow and myDialog, so it refers to whichever dialog was
     * opened last; onResume dismisses that one and the dialogs' own buttons dismiss it as well.
     */
    Dialog dialog;
    /**
     * stubView holds the inflated view of whichever typed stub loadViewstub filled last;
     * stubViewWeb holds the generic web panel and stays null until initViewtubView first runs.
     */
    private View stubView;
    private View stubViewWeb;
    public int tempTe;

    private static final String TAG ="arrayListFragment";

    /**
     * Message codes for the handler. myRunnable sends UPDATE_UI_VISIBLE on every tick, and
     * REFRESHABLE_HIDE_VIEW ends the pull-to-refresh state. The literal codes 0x1c and 2277 are
     * handled in the same switch.
     */
    private final int UPDATE_UI_INVISIBLE = 0x0011;
    private final int UPDATE_UI_VISIBLE = 0x0012;
    private final int LOAD_NETWORK_SUCCESS = 0x0013;
    private final int REFRESHABLE_HIDE_VIEW = 0x0014;
    /**
     * Both start at 2. setDrawableLeft chooses the pressed image only for the value 1, so both
     * images are the normal ones until the current city's message or a 0x1c message supplies other
     * values.
     */
    private int exactState = 2;
    private int unexactState = 2;
    /**
     * Read once when the fragment object is built; getAwords reads it again before each request,
     * and the follow-panel click uses whatever was read last.
     */
    LocationInfo locationInfo = SharedPreferenceUtils.getLocationInfo();
    /**
     * Cleared by every scroll animation tick and set again in onFinish; updateScrollTo ignores new
     * requests while it is false, so two CountDownTimers never drive the scroll view at the same
     * time.
     */
    private boolean isAnimFinish = true;
    /**
     * Set true by each successful parse. The scroll listener calls loadViewstub only while it is
     * true and then clears it, so the detail panel is filled once per data set however often the
     * user scrolls past the threshold.
     */
    private boolean isRefrsh = true;

    public ArrayListFragment() {
    }

    /**
     * Packs the page index and the city into the arguments Bundle, which the framework keeps when
     * it re-creates the fragment; onCreate reads both keys back.
     */
    public static ArrayListFragment newInstance(City city, int n) {
        ArrayListFragment arraySupportFgt = new ArrayListFragment();
        Bundle args = new Bundle();
        args.putInt("num", n);
        args.putSerializable("city", city);
        arraySupportFgt.setArguments(args);
        return arraySupportFgt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page index defaults to 0 when no arguments were set; the city comes from the same
        // Bundle that newInstance filled.
        mNum = getArguments() != null ? getArguments().getInt("num") : 0;
        city = (City) getArguments().getSerializable("city");
        // getParentFragment returns null when this fragment is not nested in another fragment;
        // several later uses of mWeatherReportFragment check for null first.
        mWeatherReportFragment = (WeatherReportFragment) getParentFragment();

        // Starts the banner timer now, before any view exists; myRunnable re-posts itself every
        // 5,020 ms until the fragment is detached or destroyed.
        handler.post(myRunnable);

        // With a city, its cached cityData string is parsed first so the page has content before
        // any network reply arrives; without one, refreshDataFromNet sends an empty city id.
        if (city != null)
            setWeatherData(city.cityData, false, handler);
        else
            refreshDataFromNet(true, handler);
    }

    public void update() {
        // Posted as sticky, so a subscriber that registers after this call still receives the last
        // OrientationChange event.
        EventBus.getDefault().postSticky(new CityNameBean.OrientationChange(true));
    }

    public void languageSwitch() {
        // Requests fresh data so updateView rebuilds every label in the language now selected by
        // WeatherApplication.instance.isChinese.
        refreshDataFromNet(true, handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container);
        activity = getActivity();
        // The two states come from the globally current city (City.getCurCity), not necessarily
        // from this page's city; each is parsed with Integer.parseInt before the images are
        // chosen.
        if (City.getCurCity().getCityAllMessage() != null) {
            exactState = Integer.parseInt(City.getCurCity().getCityAllMessage().exactState);
            unexactState = Integer.parseInt(City.getCurCity().getCityAllMessage().unexactState);
            setDrawableLeft(exactState, unexactState);
        }
        return view;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links ending in ".mp4" are handed to any app that can play video/mp4 instead of
            // being loaded in the WebView; returning true tells the WebView not to load the link
            // itself. Other links get the default behaviour.
            if (url.endsWith(".mp4")) {
                Uri uri = Uri.parse(url);
                // 调用系统自带的播放器
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device plays the video; the link is ignored.
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };
    

    /**
     * Rebuilt from cam.alarmlist on every updateView and handed to each new WarningAdapter by
     * initWarning.
     */
    private ArrayList<DrawWarnInfo> warningList = new ArrayList<DrawWarnInfo>();
    public boolean awordsSlideState = true;

    /**
     * While false the periodic tick does not advance the banner. A manual swipe clears it; the
     * one-shot runnable, both dialog buttons and updateView set it again.
     */
    public boolean inAWordUpdate = true;

    Handler handlerInAWord = new Handler();
    /**
     * One-shot step that advances the banner by one item and turns automatic advancing back on.
     * inAWordShow schedules it 3 s after a right swipe, removing any pending copy first so only
     * one is queued. Example: with three items and countAword 2, the increment gives 3, which
     * wraps to 0.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!isDetached()) {
                if (awords != null && awords.getData().getAwords() != null && awords.getData().getAwords().size() > 0) {
                    countAword++;
                    if (countAword >= awords.getData().getAwords().size()) {
                        countAword = 0;
                    }
                    inAWordUrl = awords.getData().getAwords().get(countAword).getUrl();
                    aword = awords.getData().getAwords().get(countAword);
                    inAWordShow();
                    inAWordUpdate = true;
                }
                handlerInAWord.removeCallbacks(runnable);
            } else {
                handlerInAWord.removeCallbacks(runnable);
            }
        }
    };
    /**
     * Starts true; dataGetted and the two tab clicks read it to choose between re-fetching and
     * clearing the strips when a strip has no data.
     */
    private boolean isNewAddCity = true;
    /**
     * Main message loop of the page. It is bound to the looper of the thread that builds the
     * fragment, and every message is dropped once the fragment is detached.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDetached()) return;
            // Fallback size in pixels when the fragment is not attached and resources cannot be
            // read; it is only the initial size of new GIF layout params, which the 2277 case then
            // overwrites.
            int width = 60;
            if (isAdded())
                width = getResources().getDimensionPixelOffset(R.dimen.screen_h_0_06);
            String url;
            GifDrawable gDrawable = null;
            switch (msg.what) {
                case UPDATE_UI_VISIBLE:
                    // advance to the next entry of the rotating banner
                    if (inAWordUpdate){
                        // The tick moves the banner only while inAWordUpdate is set and the list
                        // is non-empty; the index wraps to 0 past the end, the same way as the
                        // swipe and one-shot paths.
                        if(awords!=null && awords.getData().getAwords() !=null && awords.getData().getAwords().size() > 0){
                            countAword++;
                            if (countAword >= awords.getData().getAwords().size()) {
                                countAword = 0;
                            }
                            inAWordUrl = awords.getData().getAwords().get(countAword).getUrl();
                            aword=awords.getData().getAwords().get(countAword);
                            inAWordShow();
                        }
                    }

                    break;
                case REFRESHABLE_HIDE_VIEW:
                    refreshableView.onCompleteRefresh();
                    break;

                // msg.obj is a JSON string with exactState and unexactState. A missing key yields
                // "" from optString, so parseInt throws NumberFormatException; it is caught and
                // setDrawableLeft is not called for that message.
                case 0x1c:
                    String res = (String) msg.obj;
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(res);
                        exactState = Integer.parseInt(jsonObject.optString("exactState", ""));
                        unexactState = Integer.parseInt(jsonObject.optString("unexactState", ""));

                        setDrawableLeft(exactState, unexactState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2277:
                    // place the animated weather icon over the given area, downloading it if not cached
                    Bundle b = msg.getData();

                    int left = (int) b.getFloat("left");
                    int top = (int) b.getFloat("top");
                    int right = (int) b.getFloat("right");
                    int bottom = (int) b.getFloat("bottom");
                    String wtypeStr = b.getString("wtype");

                    // The area arrives in the message Bundle as floats truncated to ints. Each
                    // slot is drawn at 80% of the area's width, centred by a 10% left inset and
                    // raised by a tenth of the width. Example: left 100, top 50, right 200, bottom
                    // 150 give a width of 100, so the slot is 80 wide, 100 high, with margins left
                    // 110 and top 40.
                    int width_gif = right - left;
                    int h_gif = bottom - top;


                    int topMargin_gif = top;
                    // msg.arg1 picks one of the five slots, 0 to 4; any other value leaves every
                    // slot unchanged. The five cases differ only in which view and params they
                    // use.
                    switch (msg.arg1) {
                        case 0:
                            if (gif_fl_params1 == null) {
                                gif_fl_params1 = new FrameLayout.LayoutParams(width, width);
                            }
                            gif_fl_params1.width = width_gif - width_gif / 5;
                            gif_fl_params1.height = h_gif;
                            gif_fl_params1.leftMargin = left + width_gif / 10;
                            gif_fl_params1.topMargin = topMargin_gif - width_gif / 10;
                            gif_droidsonroids_iv1.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv1.setLayoutParams(gif_fl_params1);
                            try {

                                // The GIF is looked up in the WTYPE cache directory under the
                                // wtype name. A cached file is decoded straight into the slot; if
                                // decoding throws, gDrawable stays null and the slot is cleared.
                                // Without a file, downImgGif downloads it and fills the same slot
                                // from its callback.
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv1.setImageDrawable(gDrawable);

                                } else {
                                    downImgGif(wtypeStr, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 1:
                            if (gif_fl_params2 == null) {
                                gif_fl_params2 = new FrameLayout.LayoutParams(width, width);
                            }
                            gif_fl_params2.width = width_gif - width_gif / 5;
                            gif_fl_params2.height = h_gif;
                            gif_fl_params2.leftMargin = left + width_gif / 10;
                            gif_fl_params2.topMargin = topMargin_gif - width_gif / 10;

                            gif_droidsonroids_iv2.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv2.setLayoutParams(gif_fl_params2);
                            try {
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv2.setImageDrawable(gDrawable);
                                } else {
                                    downImgGif(wtypeStr, 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            if (gif_fl_params3 == null) {
                                gif_fl_params3 = new FrameLayout.LayoutParams(width, width);
                            }
                            gif_fl_params3.width = width_gif - width_gif / 5;
                            gif_fl_params3.height = h_gif;
                            gif_fl_params3.leftMargin = left + width_gif / 10;
                            gif_fl_params3.topMargin = topMargin_gif - width_gif / 10;

                            gif_droidsonroids_iv3.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv3.setLayoutParams(gif_fl_params3);
                            try {
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv3.setImageDrawable(gDrawable);
                                }
                                else {
                                    downImgGif(wtypeStr, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            if (gif_fl_params4 == null) {
                                gif_fl_params4 = new FrameLayout.LayoutParams(width, width);
                            }
                            gif_fl_params4.width = width_gif - width_gif / 5;
                            gif_fl_params4.height = h_gif;
                            gif_fl_params4.leftMargin = left + width_gif / 10;
                            gif_fl_params4.topMargin = topMargin_gif - width_gif / 10;

                            gif_droidsonroids_iv4.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv4.setLayoutParams(gif_fl_params4);
                            try {
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv4.setImageDrawable(gDrawable);
                                } else {
                                    downImgGif(wtypeStr, 3);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            if (gif_fl_params5 == null) {
                                gif_fl_params5 = new FrameLayout.LayoutParams(width, width);
                            }
                            gif_fl_params5.width = width_gif - width_gif / 5;
                            gif_fl_params5.height = h_gif;
                            gif_fl_params5.leftMargin = left + width_gif / 10;
                            gif_fl_params5.topMargin = topMargin_gif - width_gif / 10;

                            gif_droidsonroids_iv5.setVisibility(View.VISIBLE);
                            gif_droidsonroids_iv5.setLayoutParams(gif_fl_params5);
                            try {
                                url = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtypeStr;
                                File file = new File(url);
                                if (file.exists()){
                                    try {
                                        gDrawable = new GifDrawable(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    gif_droidsonroids_iv5.setImageDrawable(gDrawable);
                                }
                                else {
                                    downImgGif(wtypeStr, 4);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Each run sends UPDATE_UI_VISIBLE and schedules the next run 5,020 ms later. Once the
     * fragment is detached it removes itself instead of re-posting; onDestroy also removes it.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDetached()) {
                handler.sendEmptyMessage(UPDATE_UI_VISIBLE);
                handler.postDelayed(myRunnable, 5020L);
            } else
                handler.removeCallbacks(myRunnable);
        }
    };

    private RelativeLayout rlayout_liugan;
    /**
     * Coordinates of the current touch on the tips text. reduction resets all four to 0, and the
     * ACTION_UP test reads moveX and moveY both being 0 as a touch with no movement.
     */
    private float pressX = 0;
    private float pressY = 0;
    private float moveX = 0;
    private float moveY = 0;

    /**
     * Inflates the page layout, binds every field from it and wires the click, scroll and touch
     * listeners. changeOtherInfoView runs while the views are being bound, so the half-circle
     * frame is sized from the screen before any data are shown.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_pager_list, container, false);
        fragment_pager_scrollview = (NestScrollView) view.findViewById(R.id.fragment_pager_scrollview);
        arcDraw = (CityMessageArcDrawView) view.findViewById(R.id.arcDraw);
        fragment_pager_list_ll = (LinearLayout) view.findViewById(R.id.fragment_pager_list_ll);
        rLayout_warning = (CityWarningContentView) view.findViewById(R.id.rLayout_warning);
        rLayout_zang = (CityZangView) view.findViewById(R.id.rLayout_zang);
        rLayout_other_info = (RelativeLayout) view.findViewById(R.id.rLayout_other_info);
        rlayout_sunny_content = (RelativeLayout) view.findViewById(R.id.rlayout_sunny_content);
        fl_draw_halfCircle = (FrameLayout) view.findViewById(R.id.fl_draw_halfCircle);
        changeOtherInfoView();
        lvHorizontalDay = (DayForecastView) view.findViewById(R.id.lvHorizontalDay);
        lvHorizontalHour = (HourForecastView) view.findViewById(R.id.lvHorizontalHour);
        content_data_scroll = (FocusHorizontalScrollView) view.findViewById(R.id.content_data_scroll);
        hourly_forecase = (TextView) view.findViewById(R.id.hourly_forecase);
        day_forecast = (TextView) view.findViewById(R.id.day_forecast);
        hourly_15days = (LinearLayout) view.findViewById(R.id.hourly_15days);
        txt_lunar_date = (TextView) view.findViewById(R.id.txt_lunar_date);
        txt_important_note = (TextView) view.findViewById(R.id.txt_important_note);
        txtCityStreet = (TextView) view.findViewById(R.id.txtCityStreet);
        txt_weather_humidity_parameter = (TextView) view.findViewById(R.id.txt_weather_humidity_parameter);
        txt_weather_visibility_parameter = (TextView) view.findViewById(R.id.txt_weather_visibility_parameter);
        txt_weather_airpressure_parameter = (TextView) view.findViewById(R.id.txt_weather_airpressure_parameter);
        txt_weather_rain_parameter = (TextView) view.findViewById(R.id.txt_weather_rain_parameter);
        txt_weather_anhour_parameter = (TextView) view.findViewById(R.id.txt_weather_anhour_parameter);
        txt_weather_wind_parameter = (TextView) view.findViewById(R.id.txt_weather_wind_parameter);
        txt_weather_visibility_name = (TextView) view.findViewById(R.id.txt_weather_visibility_name);
        txt_weather_wind_name = (TextView) view.findViewById(R.id.txt_weather_wind_name);
        fpl_text_warning = (TextView) view.findViewById(R.id.fpl_text_warning);
        img_weather_more_icon = (ImageView) view.findViewById(R.id.img_weather_more_icon);
        img_weather_visibility_icon = (ImageView) view.findViewById(R.id.img_weather_visibility_icon);
        fpl_image_warning = (ImageView) view.findViewById(R.id.fpl_image_warning);
        fal_image_inAWord_arrow = (ImageView) view.findViewById(R.id.fal_image_inAWord_arrow);
        gif_droidsonroids_iv1 = (GifImageView) view.findViewById(R.id.gif_droidsonroids_iv1);
        gif_droidsonroids_iv2 = (GifImageView) view.findViewById(R.id.gif_droidsonroids_iv2);
        gif_droidsonroids_iv3 = (GifImageView) view.findViewById(R.id.gif_droidsonroids_iv3);
        gif_droidsonroids_iv4 = (GifImageView) view.findViewById(R.id.gif_droidsonroids_iv4);
        gif_droidsonroids_iv5 = (GifImageView) view.findViewById(R.id.gif_droidsonroids_iv5);
        img_weather_index_one_icon = (ImageView) view.findViewById(R.id.img_weather_index_one_icon);
        img_weather_index_two_icon = (ImageView) view.findViewById(R.id.img_weather_index_two_icon);
        fal_image_inAWord = (ImageView) view.findViewById(R.id.fal_image_inAWord);
        mLl_robot = (LinearLayout) view.findViewById(R.id.ll_robot);
        fpl_humidity = (RelativeLayout) view.findViewById(R.id.fpl_humidity);
        fpl_AirPressure = (RelativeLayout) view.findViewById(R.id.fpl_AirPressure);
        fpl_wind = (RelativeLayout) view.findViewById(R.id.fpl_wind);
        fpl_rainfall = (RelativeLayout) view.findViewById(R.id.fpl_rainfall);
        fpl_visibility = (RelativeLayout) view.findViewById(R.id.fpl_visibility);
        fpl_rainfall_h = (RelativeLayout) view.findViewById(R.id.fpl_rainfall_h);
        rlayout_chuanyi = (RelativeLayout) view.findViewById(R.id.rlayout_chuanyi);
        rlayout_liugan = (RelativeLayout) view.findViewById(R.id.rlayout_liugan);
        rlayout_chenlian = (RelativeLayout) view.findViewById(R.id.rlayout_chenlian);
        rlayout_luyou = (RelativeLayout) view.findViewById(R.id.rlayout_luyou);
        rlayout_ziwaixian = (RelativeLayout) view.findViewById(R.id.rlayout_ziwaixian);
        rlayout_meibian = (RelativeLayout) view.findViewById(R.id.rlayout_meibian);
        rlayout_shushidu = (RelativeLayout) view.findViewById(R.id.rlayout_shushidu);
        rlayout_gaowen = (RelativeLayout) view.findViewById(R.id.rlayout_gaowen);
        fpl_Relative_1 = (LinearLayout) view.findViewById(R.id.fpl_Relative_1);
        fpl_linear_1 = (LinearLayout) view.findViewById(R.id.fpl_linear_1);
        fpl_recycler = (RecyclerView) view.findViewById(R.id.fpl_recycler);
        fpl_linear_solarTerms = (LinearLayout) view.findViewById(R.id.fpl_linear_solarTerms);
        fpl_image_solarTerms = (ImageView) view.findViewById(R.id.fpl_image_solarTerms);
        fpl_text_solarTerms = (TextView) view.findViewById(R.id.fpl_text_solarTerms);
        fpl_linear_sceneWeather = (LinearLayout) view.findViewById(R.id.fpl_linear_sceneWeather);
        fpl_image_sceneWeather = (ImageView) view.findViewById(R.id.fpl_image_sceneWeather);
        fpl_text_sceneWeather = (TextView) view.findViewById(R.id.fpl_text_sceneWeather);
        fpl_image2_sceneWeather = (ImageView) view.findViewById(R.id.fpl_image2_sceneWeather);
        fpl_recycler_2 = (RecyclerView) view.findViewById(R.id.fpl_recycler_2);
        txt_weather_humidity_name = (TextView) view.findViewById(R.id.txt_weather_humidity_name);
        txt_weather_airpressure_name = (TextView) view.findViewById(R.id.txt_weather_airpressure_name);
        txt_weather_rain_name = (TextView) view.findViewById(R.id.txt_weather_rain_name);
        txt_weather_anhour_name = (TextView) view.findViewById(R.id.txt_weather_anhour_name);
        fpl_linear_web = (LinearLayout) view.findViewById(R.id.fpl_linear_web);
        fpl_relative_aword = (RelativeLayout) view.findViewById(R.id.fpl_relative_aword);
        fpl_linear_image = (LinearLayout) view.findViewById(R.id.fpl_linear_image);
        fpl_image_delete = (ImageView) view.findViewById(R.id.fpl_image_delete);
        img_chuanyi_icon = (ImageView) view.findViewById(R.id.img_chuanyi_icon);
        fpl_linear_sceneWeather.setOnClickListener(this);
        img_weather_index_one_icon.setOnClickListener(this);
        img_weather_index_two_icon.setOnClickListener(this);
        day_forecast.setOnClickListener(this);
        hourly_forecase.setOnClickListener(this);
        hourly_15days.setOnClickListener(this);
        lvHorizontalDay.setOnClickListener(this);
        lvHorizontalHour.setOnClickListener(this);
        fpl_relative_aword.setOnClickListener(this);
        fpl_linear_1.setOnClickListener(this);
        fpl_image_warning.setOnClickListener(this);
        fpl_linear_solarTerms.setOnClickListener(this);
        fal_image_inAWord_arrow.setOnClickListener(this);
        txtAword = (TextSwitcher) view.findViewById(R.id.txtAword);
        // The banner panel stays INVISIBLE, still taking its space, until getAwords receives a
        // non-empty list for this city.
        fpl_relative_aword.setVisibility(View.INVISIBLE);
        // A TextSwitcher needs a factory for the two TextViews it alternates between; each uses
        // the long title-bar text size in pixels, white text, a 45 dp height and at most two lines
        // ending in an ellipsis.
        txtAword.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getContext());
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titlebar_btn_textsize_long));
                t.setTextColor(getResources().getColor(R.color.white));
                t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                t.setHeight(PxUtil.dip2px(45.0F));
                t.setMaxLines(2);
                t.setEllipsize(TextUtils.TruncateAt.END);
                return t;
            }
        });
        refreshableView(view);
        mGifRobotIcon = (GifImageView) view.findViewById(R.id.giv_robot_icon);
        mVfRobotTxt = (TextView) view.findViewById(R.id.vf_robot_txt);
        txt_sunny_name = (TextView) view.findViewById(R.id.txt_sunny_name);
        txt_sunny_detail = (TextView) view.findViewById(R.id.txt_sunny_detail);
        // The health-index caption always opens the same fixed page, whatever city is shown.
        txt_sunny_detail.setOnClickListener(view -> {
            String healthIndex = "http://weatherapp.example/phone/api/RedirectLifeIndex.do";
            CommonWebviewActivity.launch(getActivity(), healthIndex, "健康指数", 0);
        });
        fl_tex_icon = (LinearLayout) view.findViewById(R.id.fl_tex_icon);
        fpl_image_delete.setOnClickListener(this);
        mGifRobotIcon.setOnClickListener(this);
        fpl_linear_image.setOnClickListener(this);

        // A staggered grid with one span in horizontal orientation behaves as a single horizontal
        // row; both alarm rows get the same layout and divider.
        fpl_recycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        fpl_recycler.addItemDecoration(new DividerItemDecoration(1, 30, 6007));
        fpl_recycler_2.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        fpl_recycler_2.addItemDecoration(new DividerItemDecoration(1, 30, 6007));

        // Called with the horizontal offset of the readings strip, which getHorizonta later
        // returns. Past 6 px the "more" hint hides and the visibility item appears; at 6 or less
        // the reverse, so the visibility item only shows once the strip has been scrolled.
        content_data_scroll.setHorizontalScrollview(new FocusHorizontalScrollView.HorizontalScrollview() {
            @Override
            public void onScrollChanged(int l) {
                tempTe = l;
                if (l > 6) {
                    img_weather_more_icon.setVisibility(View.INVISIBLE);
                    img_weather_visibility_icon.setVisibility(View.VISIBLE);
                    txt_weather_visibility_name.setVisibility(View.VISIBLE);
                    txt_weather_visibility_parameter.setVisibility(View.VISIBLE);
                } else {
                    img_weather_more_icon.setVisibility(View.VISIBLE);
                    img_weather_visibility_icon.setVisibility(View.INVISIBLE);
                    txt_weather_visibility_name.setVisibility(View.INVISIBLE);
                    txt_weather_visibility_parameter.setVisibility(View.INVISIBLE);
                }
            }
        });

        txtAword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN returns true so the later MOVE and UP events of this gesture reach
                // this listener, and asks the scroll view not to intercept them. Only the last
                // MOVE position is kept, so a gesture is judged by where it ended relative to
                // where it began.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressX = event.getX();
                        pressY = event.getY();
                        fragment_pager_scrollview.requestDisallowInterceptTouchEvent(true);
                        WeatherApplication.touchState = true;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            WeatherApplication.touchState = false;
                            // Both move values still 0 means no MOVE event arrived since the last
                            // reset, and the gesture only resets the recorded state.
                            if (moveX == 0 && moveY == 0) {
                                reduction();
                                WeatherApplication.touchState = false;
                            } else if (moveX - pressX > 0 && Math.abs(moveY - pressY) < 100) {//向右滑
                                // A right swipe shows the previous item: the drift must be
                                // rightward with under 100 px of vertical drift. Example: press at
                                // (50, 20) and last move at (180, 40) give dx 130 and dy 20, so
                                // countAword steps back, from 0 wrapping to the last index.
                                // slideDirection 1 makes inAWordShow use the reverse animations
                                // and restart the one-shot timer.
                                inAWordUpdate = false;
                                slideDirection = 1;
                                reduction();
                                if (awords != null && awords.getData().getAwords() != null && awords.getData().getAwords().size() > 0) {
                                    countAword--;
                                    if (countAword == -1) {
                                        countAword = awords.getData().getAwords().size() - 1;
                                    }
                                    Log.e("hhhhhh", "" + countAword);
                                    inAWordUrl = awords.getData().getAwords().get(countAword).getUrl();
                                    aword = awords.getData().getAwords().get(countAword);
                                    inAWordShow();
                                    fpl_image_delete.setVisibility(View.GONE);
                                }
                                awordsSlideState = true;
                            } else if (moveX - pressX < 0 && Math.abs(moveY - pressY) < 100) {//向左滑
                                // A left swipe under the same 100 px vertical limit shows the next
                                // item, wrapping past the end to 0; automatic advancing stays off
                                // until something sets inAWordUpdate again.
                                slideDirection = 0;
                                reduction();
                                inAWordUpdate = false;
                                if (awords != null && awords.getData().getAwords() != null && awords.getData().getAwords().size() > 0) {
                                    countAword++;
                                    if (countAword >= awords.getData().getAwords().size()) {
                                        countAword = 0;
                                    }
                                    inAWordUrl = awords.getData().getAwords().get(countAword).getUrl();
                                    aword = awords.getData().getAwords().get(countAword);
                                    inAWordShow();
                                    fpl_image_delete.setVisibility(View.GONE);
                                }
                                awordsSlideState = true;
                            } else if (!(moveY - pressY < 0 && Math.abs(moveX - moveX) < 100) && !(moveY - pressY > 0 && Math.abs(moveX - moveX) < 100)) {
                                // When this branch is taken the current item's link opens, if it
                                // has one. Type "4" items go to the warning page with their
                                // subscript, assigned by getAwords in list order; other types go
                                // to WebViewActivity with the text as a one-element JSON array
                                // plus location, station, city, type and user id. Any exception
                                // while building the link is caught below, and the tap then does
                                // nothing.
                                reduction();
                                WeatherApplication.touchState = false;
                                if (!TextUtils.isEmpty(aword.getUrl())) {
                                    List<String> words = new ArrayList<String>();
                                    words.add(aword.getAword());
                                    if ("4".equals(aword.getType())) {
                                        String getQxyjUrl = NetRequestSender.getQxyjUrl(aword.getSubscript(), "http://weatherapp.example/" + aword.getUrl());
                                        GZDTWebviewActivity.launch(getActivity(), getQxyjUrl, "预警信号", 0);
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                    } else {
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append("http://weatherapp.example");
                                        LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
                                        buffer.append(aword.getUrl())
                                                .append("?oneWord=")
                                                .append(JSON.toJSONString(words))
                                                .append("&lon=").append(locateCityAddress.lon)
                                                .append("&lat=").append(locateCityAddress.lat)
                                                .append("&obtid=").append(awords.getData().getObtid())
                                                .append("&cityid=").append(awords.getData().getAreaid())
                                                .append("&type=").append(awords.getData().getAwords() != null ? awords.getData().getAwords().get(countAword).getType() : "")
                                                .append("&uid=").append(UserKeep.readLocation(getActivity()));
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", buffer.toString());
                                        getActivity().startActivity(intent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Clears the recorded touch so the next gesture starts from zero; the no-movement test in the
     * touch listener depends on moveX and moveY being 0 after this call.
     */
    public void reduction() {
        moveX = 0;
        moveY = 0;
        pressX = 0;
        pressY = 0;
    }


    /**
     * Asks whether to hide the current tip. Both buttons close the dialog, clear the global touch
     * flag, hide the delete icon and let the banner advance again; only the second button also
     * calls deleteInAWord. builder.show() creates and shows the dialog, and the result is kept in
     * dialog for the buttons.
     */
    public void inAWordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_aword, null);
        Button button1 = (Button) view.findViewById(R.id.da_ll_but1);
        Button button2 = (Button) view.findViewById(R.id.dh_ll_but2);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WeatherApplication.touchState = false;
                fpl_image_delete.setVisibility(View.GONE);
                inAWordUpdate = true;
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WeatherApplication.touchState = false;
                fpl_image_delete.setVisibility(View.GONE);
                inAWordUpdate = true;
                deleteInAWord();
            }
        });
        builder.setView(view);
        dialog = builder.show();
        android.view.WindowManager.LayoutParams layoutParams1 = dialog.getWindow().getAttributes();

        dialog.getWindow().setAttributes(layoutParams1);
        dialog.show();

    }


    /**
     * Reports the current tip as not interesting, sending its corpus id, label id and the saved
     * user id as a JSON body on an io thread, with the reply observed on the main thread. Only a
     * reply code of 0 changes the local list; any other code shows a failure toast and keeps the
     * item.
     */
    public void deleteInAWord() {
        JSONObject object = new JSONObject();
        object.put("corpusId", aword.getCorpusId());
        object.put("labelId", aword.getLabelId());
        object.put("userId", UserKeep.readLocation(getActivity()));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toJSONString());
        RetrofitClient002.getInstance().mBaseApiService.saveNotInterested(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoDialogObserver<NotInterested>(getActivity()) {
                    @Override
                    public void onNext(NotInterested notInterested) {
                        if (notInterested.getCode() == 0) {
                            // The index is pulled back to 0 if it is out of range before the
                            // current item is removed, and the next index is one past it,
                            // wrapping. Example: with three items and countAword 1, removal leaves
                            // two, countAword becomes 2, wraps to 0, and the first item is shown.
                            if (countAword >= awords.getData().getAwords().size()) {
                                countAword = 0;
                            }
                            awords.getData().getAwords().remove(countAword);
                            if (awords.getData().getAwords().size() > 0) {
                                countAword++;
                                if (countAword >= awords.getData().getAwords().size()) {
                                    countAword = 0;
                                }
                                aword = awords.getData().getAwords().get(countAword);
                                inAWordShow();
                            } else {
                                // The last card was removed, so the panel is hidden as for an
                                // empty list.
                                awordsSlideState = false;
                                countAword = 0;
                                fpl_relative_aword.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            ToastUtil.showToast("失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);


                    }
                });


    }

    /**
     * Returns the last horizontal offset of the readings strip, stored by the scroll callback in
     * initView.
     */
    public int getHorizonta() {
        return tempTe;
    }


    /**
     * Switches the page to another city and requests its data. Replies for the old city that
     * arrive later are dropped, because refreshDataFromNet and setWeatherData both compare the
     * returned city id with city.cityId.
     */
    public void updateCity(City city, int count) {
        this.city = city;
        Log.d("llllllllll","3");
        refreshDataFromNet(true, handler);

    }

    /**
     * Scrolls back to the top over onScrollChangedY / 3 ms in 20 ms ticks: each tick sets the
     * vertical offset to three times the remaining time, and onFinish lands exactly at 0. Example:
     * from an offset of 900 the timer runs 300 ms, starting near 900 and dropping by about 60 per
     * tick.
     */
    public void myScrollToUpper() {
        CountDownTimer countDownTimer = new CountDownTimer(onScrollChangedY / 3, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                isAnimFinish = false;
                fragment_pager_scrollview.scrollTo(onScrollChangedY, (int) (millisUntilFinished * 3));
            }

            @Override
            public void onFinish() {
                isAnimFinish = true;
                fragment_pager_scrollview.scrollTo(0, 0);


            }
        };
        countDownTimer.start();
    }

    public void myScrollToMiddle() {
        // The middle stop is the screen height minus two screen_h_0_1 heights and two
        // screen_h_0_02 margins. Example: on a 1920 px screen with those dimensions at 192 and
        // 38.4 px, the margins give 76 after truncation and the target is 1920 − 384 − 76 = 1460,
        // reached from 0 over 730 ms.
        int invisibleheight = (int) (getResources().getDimension(R.dimen.screen_h_0_02) * 2);
        scrollY = DeviceInfo.height - getResources().getDimensionPixelOffset(R.dimen.screen_h_0_1) * 2 - invisibleheight;
        CountDownTimer countDownTimer = new CountDownTimer(scrollY / 2, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                isAnimFinish = false;
                fragment_pager_scrollview.scrollTo(0, (int) (scrollY - millisUntilFinished * 2));
            }

            @Override
            public void onFinish() {
                isAnimFinish = true;
                fragment_pager_scrollview.scrollTo(0, scrollY);

            }
        };
        countDownTimer.start();
    }

    public void myScrollToLower() {
        // The lower stop is the full height of the content layout. The timer runs (target −
        // current) / 2 ms and each tick places the offset at the target minus twice the remaining
        // time, so it climbs from the current offset to the bottom. Example: content 3000 px high
        // and an offset of 1200 give 900 ms.
        scrollY = fragment_pager_list_ll.getHeight();
        CountDownTimer countDownTimer = new CountDownTimer((scrollY - onScrollChangedY) / 2, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                isAnimFinish = false;
                fragment_pager_scrollview.scrollTo(onScrollChangedY, (int) (scrollY - millisUntilFinished * 2));
            }

            @Override
            public void onFinish() {
                isAnimFinish = true;
                fragment_pager_scrollview.scrollTo(onScrollChangedY, scrollY);
            }
        };
        countDownTimer.start();
    }

    /**
     * Moves the page to its next stop when awordsSlideState is true and no animation is running.
     * With health-index entries the order is top, middle, bottom, top: an offset under 30 px
     * counts as the top, under one screen height as the middle, anything further as the bottom.
     * Without them it toggles between top and middle. Example: offset 1460 on a 1920 px screen
     * moves to the bottom.
     */
    public void updateScrollTo(boolean awordsSlideState) {
        if (isAnimFinish && this.isAdded()) {
            if (awordsSlideState) {
                scrollY = fragment_pager_list_ll.getHeight();
                if (city != null && city.getCityAllMessage() != null && city.getCityAllMessage().jkzsList.size() > 0) {
                    if (onScrollChangedY < 30) {
                        myScrollToMiddle();
                    } else if (onScrollChangedY < DeviceInfo.height) {
                        myScrollToLower();
                    } else {
                        myScrollToUpper();
                    }
                } else {
                    if (onScrollChangedY < 30) {
                        myScrollToMiddle();
                    } else {
                        myScrollToUpper();
                    }
                }
            }
        }
    }


    public City getCity() {
        return city;
    }

    /**
     * Sizes the half-circle frame from the screen height minus two screen_w_0_2 margins, one
     * screen_h_0_2 and one screen_h_0_1. The frame takes 76% of that when screen_w_0_7 exceeds 78%
     * of it, else 79%, then 90% of the result. Example: 1920 − 432 − 384 − 192 = 912; 756 exceeds
     * 711, so 0.76 gives 693 and the height is 623. Returns early when the fragment is not
     * attached.
     */
    public void changeOtherInfoView() {
        DisplayMetrics dm = new DisplayMetrics();
        if (this.getActivity() == null || !this.isAdded()) {
            return;
        }
        this.getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        int verticalmarinLine = getResources().getDimensionPixelOffset(R.dimen.screen_w_0_2);
        int one = getResources().getDimensionPixelOffset(R.dimen.screen_h_0_2);
        int two = getResources().getDimensionPixelOffset(R.dimen.screen_h_0_1);
        int important_scrollheight = (dm.heightPixels - verticalmarinLine * 2 - one - two);
        int down_arrow_view = getResources().getDimensionPixelOffset(R.dimen.screen_w_0_7);
        double percent_FlHalfcircle = 0.76;
        if (down_arrow_view > important_scrollheight * 0.78) {
            percent_FlHalfcircle = 0.76;
        } else {
            percent_FlHalfcircle = 0.79;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, (int) ((int) (important_scrollheight * percent_FlHalfcircle) * 0.9));

        fl_draw_halfCircle.setLayoutParams(layoutParams);

        rLayout_other_info.invalidate();

    }

    /**
     * Fills the detail panel for the current weatherConditionType, and only when the accurate
     * message exists. Each ViewStub is inflated at most once and kept in its field, because a stub
     * leaves the hierarchy after inflate() and a second inflate() throws. Each stub keeps its
     * inflated view in its tag, and stubView is set from the tag of the stub in use.
     */
    private void loadViewstub() {
        // Types 4, 5 and 7 share the generic web panel from initViewtubView, while 2, 3, 6 and 8
        // each have their own stub; any other type shows no panel.
        CityAllMessage cityAllMessage = city.getAccurateCityAllMessage();
        if (cityAllMessage != null) {
            switch (cityAllMessage.weatherConditionType) {
                case 2:
                    if (viewstub_weather_type_wind == null) {
                        viewstub_weather_type_wind = (ViewStub) view.findViewById(R.id.viewstub_weather_type_wind);
                        stubView = viewstub_weather_type_wind.inflate();
                        viewstub_weather_type_wind.setTag(stubView);
                    }
                    stubView = (View) viewstub_weather_type_wind.getTag();
                    viewstub_weather_type_wind.setVisibility(View.VISIBLE);
                    HourWindView lvWindHour = (HourWindView) stubView.findViewById(R.id.lvWindHour);
                    lvWindHour.updateDatas(cityAllMessage.weatherConditionAllList);
                    //标题
                    TextView imgWindInfoTitle = (TextView) stubView.findViewById(R.id.img_wind_info_title);
                    imgWindInfoTitle.setText(cityAllMessage.weather_conditionother_name);
                    //描述
                    TextView txtWindDecription = (TextView) stubView.findViewById(R.id.txt_wind_content);
                    txtWindDecription.setText(cityAllMessage.weather_conditionother_select_type);
                    //加载大icon
                    ImageView imgWindInfoIcon = (ImageView) stubView.findViewById(R.id.img_wind_info_icon);
                    downImg(imgWindInfoIcon, Util.getSuffixNotImg(cityAllMessage.weather_condition_icon));
                    // Only the first entry of weatherConditionAllList feeds the grade icon and
                    // caption; with an empty list those views keep whatever they showed before.
                    if (cityAllMessage.weatherConditionAllList.size() > 0) {
                        //加载icon
                        ImageView img_wind_grade_icon = (ImageView) stubView.findViewById(R.id.img_wind_grade_icon);
                        downImg(img_wind_grade_icon, Util.getSuffixNotImg(cityAllMessage.weatherConditionAllList.get(0).getIcon()));
                        //图标下的文字
                        TextView img_wind_grade_name = (TextView) stubView.findViewById(R.id.img_wind_grade_name);
                        img_wind_grade_name.setText(cityAllMessage.weatherConditionAllList.get(0).getTitle());
                    }
                    break;
                case 3:
                    if (viewstub_weather_type_coldAndHot == null) {
                        viewstub_weather_type_coldAndHot = (ViewStub) view.findViewById(R.id.viewstub_weather_type_coldAndHot);
                        stubView = viewstub_weather_type_coldAndHot.inflate();
                        viewstub_weather_type_coldAndHot.setTag(stubView);
                    }
                    stubView = (View) viewstub_weather_type_coldAndHot.getTag();
                    viewstub_weather_type_coldAndHot.setVisibility(View.VISIBLE);
                    lvSunnyHour = (HourTemperatureView) stubView.findViewById(R.id.lvSunnyHour);
                    lvSunnyHour.updateDatas(cityAllMessage.weatherConditionAllList);
                    // The webView field is reassigned to the web view of the panel being filled,
                    // so the initWebView call below and later downIocn calls act on this panel.
                    // The page URL is the type's other_url with its select_type added as the
                    // "select" query value.
                    webView = (WebView) stubView.findViewById(R.id.cold_hot_viewstub_webView);
                    //标题
                    TextView txt_cold_hot_webview_title = (TextView) stubView.findViewById(R.id.img_cold_hot_webview_name);
                    txt_cold_hot_webview_title.setText(cityAllMessage.weather_conditionother_name);
                    ImageView img_cold_hot_webview_icon = (ImageView) stubView.findViewById(R.id.img_cold_hot_webview_icon);
                    downImg(img_cold_hot_webview_icon, Util.getSuffixNotImg(cityAllMessage.weather_condition_icon));
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    initWebView(cityAllMessage.weather_conditionother_url + "?select=" + cityAllMessage.weather_conditionother_select_type);
                    if (cityAllMessage.weatherConditionAllList.size() > 0) {
                        ImageView img_sunny_icon = (ImageView) stubView.findViewById(R.id.img_sunny_icon);
                        downImg(img_sunny_icon, Util.getSuffixNotImg(cityAllMessage.weatherConditionAllList.get(0).getSunny_icon()));
                        TextView txt_sunny_name = (TextView) stubView.findViewById(R.id.txt_sunny_name);
                        txt_sunny_name.setText(cityAllMessage.weatherConditionAllList.get(0).getSunny_title());
                    }
                    break;
                case 4:
                    initViewtubView(cityAllMessage);
                    initWebView(cityAllMessage.weather_conditionother_url + "?select=" + cityAllMessage.weather_conditionother_select_type);
                    break;
                case 5:
                    initViewtubView(cityAllMessage);
                    initWebView(cityAllMessage.weather_conditionother_url + "?select=" + cityAllMessage.weather_conditionother_select_type);
                    break;
                case 6:
                    if (viewstub_weather_type_rain == null) {
                        viewstub_weather_type_rain = (ViewStub) view.findViewById(R.id.viewstub_weather_type_rain);
                        stubView = viewstub_weather_type_rain.inflate();
                        viewstub_weather_type_rain.setTag(stubView);
                    }
                    stubView = (View) viewstub_weather_type_rain.getTag();
                    viewstub_weather_type_rain.setVisibility(View.VISIBLE);

                    //逐小时降水量
                    BarChartView rainHourChart = (BarChartView) stubView.findViewById(R.id.rainHourChart);
                    // The bar chart shows cam.rainHour. Entry 0 fills the hourly prediction row
                    // and entry 1 the precipitation grade row; each row is filled only when the
                    // list is long enough, so a one-entry list leaves the grade row unchanged.
                    rainHourChart.setValues(cityAllMessage.rainHour, "", null);
                    //逐小时预报
                    if (cityAllMessage.weatherConditionAllList.size() > 0) {
                        ImageView img_rain_predict_icon = (ImageView) stubView.findViewById(R.id.img_rain_predict_icon);
                        downImg(img_rain_predict_icon, Util.getSuffixNotImg(cityAllMessage.weatherConditionAllList.get(0).getRain_icon()));
                        //标题
                        TextView txt_rain_predict_title = (TextView) stubView.findViewById(R.id.img_rain_predict_name);
                        TextView txt_rain_pointOut = (TextView) stubView.findViewById(R.id.txt_rain_pointOut);
                        txt_rain_predict_title.setText(cityAllMessage.weatherConditionAllList.get(0).getRain_title());
                        txt_rain_pointOut.setText(cityAllMessage.weatherConditionAllList.get(0).getRain_content());

                    }
                    //降水量分级
                    if (cityAllMessage.weatherConditionAllList.size() > 1) {
                        ImageView img_rain_level_icon = (ImageView) stubView.findViewById(R.id.img_rain_info_icon);
                        downImg(img_rain_level_icon, Util.getSuffixNotImg(cityAllMessage.weatherConditionAllList.get(1).getRain_icon()));
                        TextView txt_rain_info_title = (TextView) stubView.findViewById(R.id.img_rain_info_title);
                        txt_rain_info_title.setText(cityAllMessage.weatherConditionAllList.get(1).getRain_title());
                    }
                    webView = (WebView) stubView.findViewById(R.id.rain_webView);
                    TextView txt_rain_webview_title = (TextView) stubView.findViewById(R.id.img_rain_webview_name);
                    txt_rain_webview_title.setText(cityAllMessage.weather_conditionother_name);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    // The rain page and the type 7 page get their parameters from addJsonData as a
                    // JSON "data" query value, rather than the "select" value used by types 3 to
                    // 5.
                    initWebView(addJsonData(cityAllMessage));
                    ImageView img_rain_webview_icon = (ImageView) stubView.findViewById(R.id.img_rain_webview_icon);
                    downImg(img_rain_webview_icon, Util.getSuffixNotImg(cityAllMessage.weather_condition_icon));

                    break;
                case 7:
                    initViewtubView(cityAllMessage);
                    initWebView(addJsonData(cityAllMessage));
                    break;
                case 8:
                    if (viewstub_weather_type_typhoon == null) {
                        viewstub_weather_type_typhoon = (ViewStub) view.findViewById(R.id.viewstub_weather_type_typhoon);

                        stubView = viewstub_weather_type_typhoon.inflate();
                        viewstub_weather_type_typhoon.setTag(stubView);

                        // The full-screen button is wired only when the stub is first inflated;
                        // later updates reuse the same inflated view from the tag, so the listener
                        // is already in place.
                        ImageView imgFull = (ImageView) stubView.findViewById(R.id.img_typhoon_full_screen);
                        imgFull.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonWebviewActivity.launch(getActivity(), Configer.URL_TFLJ_HTML, "台风路径", 1);
                                StatistUtil.onEvent("ActivityWeatherTips");
                                getActivity().overridePendingTransition(R.anim.push_right_in,
                                        R.anim.not_anim);

                            }
                        });

                    }
                    stubView = (View) viewstub_weather_type_typhoon.getTag();
                    webView = (WebView) stubView.findViewById(R.id.viewstub_webView);
                    viewstub_weather_type_typhoon.setVisibility(View.VISIBLE);

                    HourWindView img_typhoon_lvWindHour = (HourWindView) stubView.findViewById(R.id.lvWindHour);
                    img_typhoon_lvWindHour.updateDatas(cityAllMessage.weatherConditionAllList);
                    //标题
                    TextView imgTyphoonInfoTitle = (TextView) stubView.findViewById(R.id.img_typhoon_info_title);
                    imgTyphoonInfoTitle.setText(cityAllMessage.weather_conditionother_name);
                    //描述
                    TextView txtTyphoonDecription = (TextView) stubView.findViewById(R.id.txt_typhoon_content);
                    txtTyphoonDecription.setText(cityAllMessage.weather_conditionother_select_type);
                    //加载大icon
                    ImageView imgTyphoonInfoIcon = (ImageView) stubView.findViewById(R.id.img_typhoon_info_icon);
                    downImg(imgTyphoonInfoIcon, Util.getSuffixNotImg(cityAllMessage.weather_condition_icon));
                    if (cityAllMessage.weatherConditionAllList.size() > 0) {
                        //加载icon
                        ImageView img_typhoon_grade_icon = (ImageView) stubView.findViewById(R.id.img_typhoon_grade_icon);
                        downImg(img_typhoon_grade_icon, Util.getSuffixNotImg(cityAllMessage.weatherConditionAllList.get(0).getIcon()));
                        //图标下的文字
                        TextView img_typhoon_grade_name = (TextView) stubView.findViewById(R.id.img_typhoon_grade_name);
                        img_typhoon_grade_name.setText(cityAllMessage.weatherConditionAllList.get(0).getTitle());
                    }
                    // The typhoon panel always loads one fixed path page, whatever the message's
                    // other_url holds.
                    initWebView("http://weather-app.example/phone/api/TyphoonPathHomeNew.web");

                    break;
                default:
                    break;
            }
        }

    }

	/**
	 * Removes the typhoon overlays and clears their fields, but only once the typhoon panel has
	 * been inflated; the closing System.gc() is only a request to the runtime.
	 */
	public void releaseTyphoonMap(){
		if (viewstub_weather_type_typhoon != null) {
			if(ovAllTai!=null) {
				ovAllTai.removeOverlays();
				ovAllTai=null;
			}
			if(ovTyphooEffectCity!=null) {
				ovTyphooEffectCity.removeAllMarkers();
				ovTyphooEffectCity=null;
			}

			if(ovTyphooLive!=null) {
				ovTyphooLive.removeOverlays();
				ovTyphooLive=null;
			}
			System.gc();

		}
	}

    public void onResume() {
        super.onResume();
        // resumeNum is incremented before the test. In Chinese mode the robot is refreshed from
        // the data held in mCam; the page re-fetches only when the parent reports it as the
        // current page and citySelectNub is not -1. An open dialog is dismissed on every resume.
        resumeNum++;
        if (resumeNum != 0) {
            if (WeatherApplication.instance.isChinese) {
                updateRobotStatus(mCam);
            }
        }if(mWeatherReportFragment!=null&&mWeatherReportFragment.isCurrentIndex(mNum)){
			if(WeatherApplication.instance.citySelectNub!=-1) {
				Log.d("llllllllll","4");
				refreshDataFromNet(true, handler);
			}}

        if(null!=dialog){
            dialog.dismiss();
        }
    }


	/**
	 * Called by the pager when this page becomes visible or hidden; each time it becomes visible a
	 * new request is sent, so swiping back and forth re-fetches on every arrival.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			Log.d("llllllllll","5");
			refreshDataFromNet(true, handler);
		}
	}

	/**
	 * Without a connection, and only in Chinese mode, shows the robot with its bundled image and
	 * the offline hint; with a connection nothing changes.
	 */
	private void noNetShowRobot() {
		if (!NetUtil.isNetConnected()) {
			if (WeatherApplication.instance.isChinese) {
                //显示小象
                mLl_robot.setVisibility(View.VISIBLE);
                mGifRobotIcon.setImageResource(R.mipmap.robot_elephant);
                showHideRobotText("没网就不能和小主人聊天了！");
            }
        }
    }

    /**
     * 传入文本文字，显示隐藏
     * @param s
     */
    private void showHideRobotText(String s) {
        // isRobotHintShow keeps hints from overlapping: a call while one is showing is dropped.
        // The text shows at once, a 1,000 ms delay then a 2,500 ms delay lead to a 1,000 ms fade,
        // and at its end the text hides and the flag clears, about 4.5 s after the call.
        LogUtil.d(ArrayListFragment.class,"展示内容" + s+"----isRobotHintShow--"+isRobotHintShow);
        if (!isRobotHintShow) {
            isRobotHintShow= true;
            mVfRobotTxt.setText(s);
            mVfRobotTxt.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.postDelayed(new Runnable() {
						public void run() {
							AlphaAnimation alphaAnimation = new AlphaAnimation (1.0f, 0.0f);
							alphaAnimation.setDuration(1000);
							alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {

								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {
									isRobotHintShow = false;
									mVfRobotTxt.setVisibility(View.INVISIBLE);
								}
							});
							mVfRobotTxt.startAnimation(alphaAnimation);
						};
					},2500);
				}
			}, 1000);
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		// Removes the pending banner tick so it does not keep running for a destroyed fragment.
		handler.removeCallbacks(myRunnable);
		super.onDestroy();
	}

	/**
	 * Loads an icon from the images cache directory, decoded within the screen size. A cached file
	 * that yields no bitmap or a zero-sized one is deleted, so the next call downloads it again.
	 * Otherwise, with network available, a Volley ImageRequest with no size limit fetches it,
	 * saves it to the same cache path and shows it; without network nothing happens. An empty path
	 * returns at once.
	 */
	private void downImg(final ImageView webImg,final String filePaht) {
		if(TextUtils.isEmpty(filePaht)){
			return;
		}
		try {
			File target = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.images)+filePaht);
			if (target.exists()) {
				Bitmap b = Util.getBitmapFromFile(target, DeviceInfo.width, DeviceInfo.height);
				if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
					webImg.setImageBitmap(b);
				} else {
					target.delete();
				}
			} else {
				if (NetUtil.isNetworkAvailable()) {
					StringBuffer file = Util.getDownPath(AsyncImageLoader.ImageType.images+filePaht);
					ImageRequest imageRequest = new ImageRequest(file.toString(), new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							try {
								Util.savePicture(response, AppHelper.getCacheDir(AsyncImageLoader.ImageType.images)+filePaht);
								webImg.setImageBitmap(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0, 0, Bitmap.Config.ARGB_8888, null);
					// The tag groups these requests in the Volley queue, which can cancel every
					// request carrying a given tag at once.
					imageRequest.setTag("dayForecastView");
					imageRequest.setShouldCache(true);
					VolleyTool.getInstance(getActivity()).getmRequestQueue().add(imageRequest);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the generic web panel used by types 4, 5 and 7. The first call inflates the stub and
	 * keeps its view in stubViewWeb; later calls reuse it. The icon path is taken from the first
	 * "/" onward, so "icons/rain.png" becomes "/rain.png", which downIocn appends to the cache
	 * directory.
	 */
	private void initViewtubView(CityAllMessage cityAllMessage){
		if(viewstub_weather_type_webview==null) {
			viewstub_weather_type_webview = (ViewStub) view.findViewById(R.id.viewstub_weather_type_webview);
			stubViewWeb = viewstub_weather_type_webview.inflate();
			viewstub_weather_type_webview.setVisibility(View.VISIBLE);
			webView= (WebView) stubViewWeb.findViewById(R.id.viewstub_webView);
			ImageView img_webview_icon= (ImageView) stubViewWeb.findViewById(R.id.img_webview_icon);
			TextView img_webview_name= (TextView) stubViewWeb.findViewById(R.id.img_webview_name);
			img_webview_name.setText(cityAllMessage.weather_conditionother_name);
			if(!TextUtils.isEmpty( cityAllMessage.weather_condition_icon )){
				downIocn(cityAllMessage.weather_condition_icon.substring(cityAllMessage.weather_condition_icon.indexOf("/")),img_webview_icon);
			}
		}else{
			if(stubViewWeb!=null) {
				viewstub_weather_type_webview.setVisibility(View.VISIBLE);
				webView= (WebView) stubViewWeb.findViewById(R.id.viewstub_webView);
				ImageView img_webview_icon= (ImageView) stubViewWeb.findViewById(R.id.img_webview_icon);
				TextView img_webview_name= (TextView) stubViewWeb.findViewById(R.id.img_webview_name);
				img_webview_name.setText(cityAllMessage.weather_conditionother_name);
				if(!TextUtils.isEmpty( cityAllMessage.weather_condition_icon )){
					downIocn(cityAllMessage.weather_condition_icon.substring(cityAllMessage.weather_condition_icon.indexOf("/")),img_webview_icon);
				}
			}
		}
	}
	/**
	 * Same cache-or-download logic as downImg with the arguments in the other order; it first sets
	 * the current webView to prefer its cache, so webView must already be set, as initViewtubView
	 * does before calling it.
	 */
	private void downIocn(final String filePaht, final ImageView webImg) {
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		try {
			File target = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.images)+filePaht);
			if (target.exists()) {
				Bitmap b = Util.getBitmapFromFile(target, DeviceInfo.width, DeviceInfo.height);
				if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
					webImg.setImageBitmap(b);
				} else {
					target.delete();
				}
			} else {
				if (NetUtil.isNetworkAvailable()) {
					StringBuffer file = Util.getDownPath(AsyncImageLoader.ImageType.images+filePaht);
					ImageRequest imageRequest = new ImageRequest(file.toString(), new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							try {
								Util.savePicture(response, AppHelper.getCacheDir(AsyncImageLoader.ImageType.images)+filePaht);
								webImg.setImageBitmap(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0, 0, Bitmap.Config.ARGB_8888, null);
					imageRequest.setTag("dayForecastView");
					imageRequest.setShouldCache(true);
					VolleyTool.getInstance(getActivity()).getmRequestQueue().add(imageRequest);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the page URL for types 6 and 7: a JSON object with a "Param" member, appended as the
	 * "data" query value. The width is the screen width in dp plus 200 and the height keeps a
	 * 320:211 ratio. Example: if the width converts to 360 dp, w is 560 and h is ceil(560 × 211 /
	 * 320) = 370. Location comes from the located address, else from saved LocationInfo, else is
	 * left out. On a JSONException the result is "".
	 */
	private String addJsonData(CityAllMessage cam){
		String path= "";
		try {
			org.json.JSONObject jobj = new org.json.JSONObject();
			org.json.JSONObject paramObj = new org.json.JSONObject();
			int width = PxUtil.px2dip(DeviceInfo.width);
			int height = (int) Math.ceil((width+200) * 1.00 / 320 * 211);
			paramObj.put("w",width+200+"");
			paramObj.put("h",height+"");
			paramObj.put("type",DeviceInfo.type);
			paramObj.put("cityid",cam.cityid);
			if(WeatherApplication.instance.locateCityAddress!=null){
				paramObj.put("lon",WeatherApplication.instance.locateCityAddress.lon+"");
				paramObj.put("lat",WeatherApplication.instance.locateCityAddress.lat+"");
			}else{
				LocationInfo info = SharedPreferenceUtils.getLocationInfo();
				if(info!=null){
					paramObj.put("lon",info.getLon());
					paramObj.put("lat",info.getLat());
				}
			}
			NetRequestSender.getJosnData(jobj);
			paramObj.put("gif", "true");
			jobj.put("Param", paramObj);
			path = cam.weather_conditionother_url+"?data="+jobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return path;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);



	}

	/**
	 * Scroll position as a percentage of the content height minus 1000 px, in integer arithmetic.
	 * Example: content 3000 px high scrolled by 500 gives 500 × 100 / 2000 = 25.
	 */
	public int getScrollY() {
		return (fragment_pager_scrollview.getScrollY() * 100) / ((fragment_pager_scrollview.getChildAt(0).getHeight() - 1000));
	}

	/**
	 * Before making this page's city the app-wide current one through City.changeCurrentCity, its
	 * non-empty wnownew value is replaced by the wnow of the last parsed message.
	 */
	public City changeCity(int citySelectNub) {

		if (city != null&&!TextUtils.isEmpty(city.wnownew)) {
			city.wnownew=mCam.wnow;
		}
		City.changeCurrentCity(city);
		return city;
	}

	private void refreshableView(View view) {

		// On each scroll the parent gets the same percentage as getScrollY computes, to update its
		// background. When scrollY plus six screen_h_0_1 heights reaches the screen height, the
		// detail panel is filled once per data set. Example: with a 1920 px screen and 192 px
		// heights the threshold is 1920 − 1152 = 768 px. arcDraw is redrawn on every change.
		fragment_pager_scrollview.setScrollViewListener(new NestScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(int scrollY) {
				if (isAdded()) {
					onScrollChangedY=scrollY;
					int scroll = (scrollY * 100) / ((fragment_pager_scrollview.getChildAt(0).getHeight() - 1000));
					mWeatherReportFragment.updateBackbruond(scroll);
					if ((scrollY + getResources().getDimensionPixelOffset(R.dimen.screen_h_0_1) * 6) >= DeviceInfo.height) {
						if(isRefrsh) {
							loadViewstub();
							isRefrsh=false;
						}
					}
					arcDraw.invalidate();
				}
			}
		});
		final Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.xuanzuan);
		refreshableView = (RefreshableView) view.findViewById(R.id.main_refresh_view);
		refreshableView.setRefreshableHelper(new RefreshableHelper() {
			@Override
			public View onInitRefreshHeaderView() {
				return LayoutInflater.from(getActivity()).inflate(R.layout.refresh_head, null);
			}

			@Override
			public boolean onInitRefreshHeight(int refreshTargetHight) {

				// The header has height 0 at rest; both the refreshing height and the arrived
				// height equal the header's original height.
				refreshableView.setRefreshNormalHeight(0);
				refreshableView.setRefreshingHeight(refreshableView.getOriginRefreshHeight());
				refreshableView.setRefreshArrivedStateHeight(refreshableView.getOriginRefreshHeight());
				return false;
			}

			@Override
			public void onRefreshStateChanged(View headView, int refreshState) {

				TextView refresh_head_tv = (TextView) headView.findViewById(R.id.refresh_head_tv);
				ImageView refresh_img = (ImageView) headView.findViewById(R.id.refresh_img);

				// Only states 34 and 36 are handled. In 34 the spinner stops and the header shows
				// the time of the current data, worded in Chinese or English; in 36 the spinner
				// starts and a new request is sent. Other states leave the header unchanged.
				switch (refreshState) {
					case 34:
						operatingAnim.cancel();
						refresh_img.clearAnimation();
						if(city!=null&&city.getCityAllMessage()!=null) {

							StringBuffer date = new StringBuffer();
							if(WeatherApplication.instance.isChinese) {
								date.append("数据获取于").append(city.getCityAllMessage().currTime);
							}else{
								date.append("Data updated ").append(city.getCityAllMessage().currTime);
							}
							refresh_head_tv.setText(date);
						}

						break;
					case 36:
						refresh_img.startAnimation(operatingAnim);
						Log.d("llllllllll","6");
						refreshDataFromNet(true, handler);
						break;
				}
			}
		});
	}




	/**
	 *  自适应语音播报的。
	 * @param icon 图标。
	 * @param content 图标描述。
	 * @param state 状态。
	 * @param id  text来源。
	 */
	private void setLiveDataTxt(String icon, String content, String state, int id) {
		// Routes one life-index entry to its row by id, 1 to 8, setting the title and level text
		// and an accessibility description of the two joined; unknown ids are ignored. Only id 1
		// sets an icon, and only when the icon name contains "co". The row views are looked up
		// again on each call.
		switch (id) {
			case 1:// 穿衣指数
				TextView txt_chuanyi_title = (TextView) view.findViewById(R.id.txt_chuanyi_title);
				TextView txt_chuanyi_level_desc = (TextView) view.findViewById(R.id.txt_chuanyi_level_desc);
				txt_chuanyi_title.setText(content);
				txt_chuanyi_level_desc.setText(state);
				if(icon.contains("co")){
					GlideUtils.glides(getActivity(),R.mipmap.ic_co,img_chuanyi_icon);
				}
				rlayout_chuanyi.setContentDescription(content+state);
				break;
			case 2:// 晨练
				TextView txt_chenlian_title = (TextView) view.findViewById(R.id.txt_chenlian_title);
				TextView txt_chenlian_level_desc = (TextView) view.findViewById(R.id.txt_chenlian_level_desc);
				txt_chenlian_title.setText(content);
				txt_chenlian_level_desc.setText(state);
				rlayout_chenlian.setContentDescription(content+state);
				break;
			case 3:
				TextView txt_liugan_title = (TextView) view.findViewById(R.id.txt_liugan_title);
				TextView txt_liugan_level_desc = (TextView) view.findViewById(R.id.txt_liugan_level_desc);
				txt_liugan_title.setText(content);
				txt_liugan_level_desc.setText(state);
				rlayout_liugan.setContentDescription(content+state);
				break;
			case 4:
				TextView txt_luyou_title = (TextView) view.findViewById(R.id.txt_luyou_title);
				TextView txt_luyou_level_desc = (TextView) view.findViewById(R.id.txt_luyou_level_desc);
				txt_luyou_title.setText(content);
				txt_luyou_level_desc.setText(state);
				rlayout_luyou.setContentDescription(content+state);
				break;
			case 5:// 紫外线
				TextView txt_ziwaixian_title = (TextView) view.findViewById(R.id.txt_ziwaixian_title);
				TextView txt_ziwaixian_level_desc = (TextView) view.findViewById(R.id.txt_ziwaixian_level_desc);
				txt_ziwaixian_title.setText(content);
				txt_ziwaixian_level_desc.setText(state);
				rlayout_ziwaixian.setContentDescription(content+state);
				break;
			case 6:
				TextView txt_meibian_title = (TextView) view.findViewById(R.id.txt_meibian_title);
				TextView txt_meibian_level_desc = (TextView) view.findViewById(R.id.txt_meibian_level_desc);
				txt_meibian_title.setText(content);
				txt_meibian_level_desc.setText(state);
				rlayout_meibian.setContentDescription(content+state);
				break;
			case 7:// 舒适度
				TextView txt_shushidu_title = (TextView) view.findViewById(R.id.txt_shushidu_title);
				TextView txt_shushidu_level_desc = (TextView) view.findViewById(R.id.txt_shushidu_level_desc);
				txt_shushidu_title.setText(content);
				txt_shushidu_level_desc.setText(state);
				rlayout_shushidu.setContentDescription(content+state);
				break;
			case 8:// 高温
				TextView txt_gaowen_title = (TextView) view.findViewById(R.id.txt_gaowen_title);
				TextView txt_gaowen_level_desc = (TextView) view.findViewById(R.id.txt_gaowen_level_desc);
				txt_gaowen_title.setText(content);
				txt_gaowen_level_desc.setText(state);
				rlayout_gaowen.setContentDescription(content+state);
				break;
			default:
				break;

		}
	}

    /**
     * Index of the banner item shown; every path that changes it wraps it back into the list's
     * range.
     */
    private int countAword=0;
    /**
     * 当前城市
     */
    private City city;

    /**
     * The life-index panel is shown only when the message has entries, and each entry goes to
     * setLiveDataTxt with its live number choosing the row. A null message hides the panel.
     */
    private void setSunny(CityAllMessage cam) {
        if (cam != null && cam.jkzsList.size() > 0) {
            rlayout_sunny_content.setVisibility(View.VISIBLE);
            for (int i = 0; i < cam.jkzsList.size(); i++) {
                setLiveDataTxt(cam.jkzsList.get(i).type, cam.jkzsList.get(i).getJkzs_title(), cam.jkzsList.get(i).getJkzs_level_desc(), cam.jkzsList.get(i).getLiveNum());


            }
        } else {
            rlayout_sunny_content.setVisibility(View.GONE);
        }


    }

    /**
     * Fills the two forecast strips; a null message clears both. The daily strip is refreshed only
     * while visible, along with an accessibility text in which the "/" of each date becomes "月"
     * and "日" is appended. If the hourly strip is hidden while isNewAddCity is true the method
     * returns before touching it; otherwise an empty maxT on the first hourly entry updates the
     * strip's data, while a non-empty one only makes it visible.
     */
    private void dataGetted(CityAllMessage cam) {
        if (cam == null) {
            lvHorizontalDay.updateDatas(null);
            lvHorizontalHour.updateDatas(null);
        } else {
            // 预测
            if (cam.dayForeList.size() < 1) {
                lvHorizontalDay.updateDatas(null);
            } else {
                if (lvHorizontalDay.getVisibility() == View.VISIBLE) {
                    myCompoundDrawables(false);
                    lvHorizontalDay.setVisibility(View.VISIBLE);
                    lvHorizontalDay.updateDatas(cam.dayForeList);
                    StringBuffer sbuff=new StringBuffer("");
                    for(int i=0;i<cam.dayForeList.size();i++){
                        DayForeData dayForeData=cam.dayForeList.get(i);
                        sbuff.append(dayForeData.date.replace("/","月")+"日"+dayForeData.week+"日最高温度"+dayForeData.maxT+"日最低温度"+dayForeData.minT+dayForeData.wd+dayForeData.wf+dayForeData.desc);
                    }
                    lvHorizontalDay.setContentDescription(sbuff);
                }


            }
            if (cam.hourForeList.size() < 1) {
                hourly_forecase.setVisibility(View.GONE);
                lvHorizontalHour.updateDatas(null);

            } else {

                hourly_forecase.setVisibility(View.VISIBLE);
                if (lvHorizontalHour.getVisibility() == View.VISIBLE) {
                    myCompoundDrawables(true);
                } else {

                    if (isNewAddCity) return;
                    myCompoundDrawables(true);
                }

                if (TextUtils.isEmpty(cam.hourForeList.get(0).maxT)) {
                    if (!isNewAddCity) {
                        lvHorizontalHour.setVisibility(View.VISIBLE);
                    }

                    lvHorizontalHour.updateDatas(cam.hourForeList);
                } else {
                    lvHorizontalHour.setVisibility(View.VISIBLE);


                }
            }
        }
    }

    /**
     * Underlines the selected tab with the gradient image and removes it from the other; true
     * selects the hourly tab. The line is 168 px in Chinese and 398 px otherwise, divided by 1.4,
     * so 120 or 284 px wide, and its height is the image's minimum height divided by 1.2. Returns
     * early when not attached.
     */
    public void myCompoundDrawables(boolean b) {

        if (!isAdded()) {
            return;
        }

        int w = 0;
        int wd = hourly_forecase.getWidth();
        if (WeatherApplication.instance.isChinese) {
            w = 168;
        } else {
            w = 398;
        }
        Drawable drawable = getResources().getDrawable(R.mipmap.gradient_line_white);
        double v = 1.4;
        double h = 1.2;
        drawable.setBounds(0, 0, (int) (w / v), (int) (drawable.getMinimumHeight() / h));
        if (b) {
            hourly_forecase.setCompoundDrawables(null, null, null, drawable);
            day_forecast.setCompoundDrawables(null, null, null, null);
        } else {
            day_forecast.setCompoundDrawables(null, null, null, drawable);
            hourly_forecase.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Reports the location to the gpscity service with the device id, then opens the given page in
     * CommonWebviewZhiBoActivity; the page opens whether the call succeeds or fails.
     */
    public void getGPS(String lat, String lon, String pcity, String parea, String ppro,String url,String title) {
        RetrofitClientCompatibility.getInstance().mBaseApiService.gpscity(DeviceInfo.deviceId, lon, lat, "", pcity, parea, ppro)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoDialogObserver<GpscityBean>(getActivity()) {

                    @Override
                    public void onNext(GpscityBean model)
                    {
                        CommonWebviewZhiBoActivity.launch(ArrayListFragment.this.getContext(), url,title, 0,"");
                        if (activity != null)
                            activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                        StatistUtil.onEvent("ActivityWeatherTips");

                    }
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        CommonWebviewZhiBoActivity.launch(ArrayListFragment.this.getContext(), url,title, 0,"");
                        if (activity != null)
                            activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                    }
                });
    }

    /**
     * Each case opens a page or switches a view for the tapped panel. Most cases read CamClick,
     * and the tip cases read aword, so they depend on a parsed message or a banner item having
     * arrived.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // 切换逐小时预报
            case R.id.hourly_forecase: {

                // Switches to the hourly strip. Without hourly data, in Chinese mode it re-fetches
                // while isNewAddCity is true or clears both strips otherwise. With data, a
                // non-empty maxT on the first entry hides the hourly strip; an empty one fills it
                // and builds its accessibility text from hour, rain, temperature and wind.
                lvHorizontalDay.setVisibility(View.GONE);
                lvHorizontalHour.setVisibility(View.VISIBLE);
                hourly_forecase.setTextColor(Color.WHITE);
                day_forecast.setTextColor(0xffa6a6a6);
                day_forecast.setTextSize(14);
                hourly_forecase.setTextSize(14);
                myCompoundDrawables(true);
                // 获取天气预报信息，并更新
                if (CamClick == null || CamClick.hourForeList.size() < 1) {
                    if (WeatherApplication.instance.isChinese) {
                        if (isNewAddCity) {
                            Log.d("llllllllll", "7");
                            refreshDataFromNet(true, handler);
                        } else {
                            lvHorizontalDay.updateDatas(null);
                            lvHorizontalHour.updateDatas(null);
                        }

                    }

                } else {

                    if (!TextUtils.isEmpty(CamClick.hourForeList.get(0).maxT)) {
                        lvHorizontalHour.setVisibility(View.GONE);
                    } else {
                        lvHorizontalHour.setVisibility(View.VISIBLE);
                        lvHorizontalHour.updateDatas(CamClick.hourForeList);
                        StringBuffer sbuff=new StringBuffer("");
                        for(int i=0;i<CamClick.hourForeList.size();i++){
                            HourForeData hourForeData=CamClick.hourForeList.get(i);
                            sbuff.append(hourForeData.hour+hourForeData.rain+"气温"+hourForeData.t+hourForeData.wd+hourForeData.wf);
                        }
                        lvHorizontalHour.setContentDescription(sbuff);

                    }


                }

                break;
            }
            case R.id.txtAword: {
                // Opens the current tip's link with the same query parameters as the tap branch of
                // the touch listener, without the special handling for type "4" items.
                if (!TextUtils.isEmpty(aword.getUrl())) {
                    List<String> list=new ArrayList<>();
                    list.add(aword.getAword());
                    StringBuffer sBuffer = new StringBuffer();
                 sBuffer.append("http://app-server.example"+aword.getUrl());
                    LocateCityAddress locateCityAddress=WeatherApplication.instance.locateCityAddress;
                    sBuffer.append("?oneWord="+JSON.toJSONString(list)
                            + "&lon=" + locateCityAddress.lon + "&lat=" + locateCityAddress.lat + "&obtid=" + awords.getData().getObtid()
                            + "&cityid=" + awords.getData().getAreaid() + "&type=" +
                            (awords.getData().getAwords()!=null?awords.getData().getAwords().get(countAword).getType():"")+ "&uid=" +UserKeep.readLocation(getActivity()));
                    Log.i("uuuuuu",sBuffer.toString());
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url",  sBuffer.toString());
                    getActivity().startActivity(intent);
                }
            }
                break;
            case R.id.fpl_linear_solarTerms://节气
                // The solar-term page gets the device type and id and fixed zero coordinates.
                if (!TextUtils.isEmpty(CamClick.solarTermsUrl)) {
                    StringBuffer url_solar = new StringBuffer(CamClick.solarTermsUrl);
                    url_solar.append("?&type=" + com.sz.china.mycityweather.util.DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append("&lon=0&lat=0");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url_solar.toString());
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.fpl_linear_sceneWeather://场景预报
                // The scene page gets the same fixed parameters plus the grid code, and the scene
                // name becomes the title shown by TitleWebActivity.
                if (!TextUtils.isEmpty(CamClick.sceneWeatherUrl)) {
                    StringBuffer sBuffer = new StringBuffer(CamClick.sceneWeatherUrl);
                    sBuffer.append("?&type=" + com.sz.china.mycityweather.util.DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append("&lon=0&lat=0").
                            append("&gridcode=" + CamClick.sceneWeatherGridcode);
                    Intent intent = new Intent(getActivity(), TitleWebActivity.class);
                    intent.putExtra("url", sBuffer.toString());
                    intent.putExtra("title", CamClick.sceneWeatherName);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.fpl_linear_image://关注
                try {
                    // isFastClick gates repeated taps. Without a saved user id the login screen
                    // opens; otherwise the follow page gets a URL-encoded JSON with the stored
                    // location, this city's id and the user id as its userId parameter.
                    if (ClickUtils.isFastClick()) {
                        if (TextUtils.isEmpty(UserKeep.readLocation(getActivity()))) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), TitleWebActivity.class);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("lon", locationInfo.getLon());
                            jsonObject.put("lat", locationInfo.getLat());
                            jsonObject.put("isauto", "1");
                            jsonObject.put("areaid", city.cityId);
                            jsonObject.put("uid", UserKeep.readLocation(getActivity()));
                            StringBuffer sBuffer = new StringBuffer("http://app-server.example/wnews/aword/inAWordH5/redirectOneword");
                            sBuffer.append("?userId=").append(URLEncoder.encode(jsonObject.toJSONString(), "UTF-8"));
                            intent.putExtra("url", sBuffer.toString());
                            intent.putExtra("title", "我的关注");
                            Log.i("uuuuuuu",sBuffer.toString());
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fpl_linear_1://空气质量
                // The air-quality page gets the message's city id; the title gets "(定位)" appended
                // when this city is the located one and its name lacks "定位".
                if (CamClick != null) {
                    String str = CamClick.cityName;
                    if (city.cityId.equals(WeatherApplication.cityNumbers) && city.cityName.indexOf("定位") == -1) {
                        str = str + "(定位)";
                    }
                    AqiWebWebviewActivity.launch(getActivity(), Configer.URL_AQIWEB + "?cityid=" + CamClick.cityid, str, 1);
                }
                break;
            case R.id.day_forecast: {

                // Mirror of the hourly case: shows the daily strip, and without daily data
                // re-fetches while isNewAddCity is true or clears both strips.
                lvHorizontalDay.setVisibility(View.VISIBLE);
                lvHorizontalHour.setVisibility(View.GONE);
                day_forecast.setTextColor(Color.WHITE);
                hourly_forecase.setTextColor(0xffa6a6a6);
                day_forecast.setTextSize(14);
                hourly_forecase.setTextSize(14);
                myCompoundDrawables(false);
                if (CamClick == null || (CamClick != null && CamClick.dayForeList.size() < 1)) {
                    if (isNewAddCity) {
                        Log.d("llllllllll", "8");
                        refreshDataFromNet(true, handler);
                    } else {
                        lvHorizontalDay.updateDatas(null);
                        lvHorizontalHour.updateDatas(null);

                    }
                } else {
                    lvHorizontalDay.updateDatas(CamClick.dayForeList);
                }

                break;
            }
            case R.id.hourly_15days:
                // Opens the 15-day page for mCam's city id, and does nothing before the first
                // message arrives.
                if (mCam != null && !TextUtils.isEmpty(mCam.cityid)) {
                    CommonWebviewActivity.launch(getContext(), Configer.URL_HR_15DAYS_REDIRECCT + mCam.cityid, "十五天预报", 0);
                }
                break;
            case R.id.fpl_image_delete:
                // Items whose label id is empty or "0" cannot be deleted; a toast says so and no
                // dialog opens.
                if(TextUtils.isEmpty(aword.getLabelId())||"0".equals(aword.getLabelId())){
                    ToastUtil.showToast("默认天气提醒不能删除");
                }else{
                    inAWordDialog();
                }
                break;
            case R.id.giv_robot_icon:
                // The robot screen receives the banner list as a JSON string only while the tips
                // text is visible and a list exists; otherwise it opens without it.
                Intent intent=new Intent(getContext(), WeekendWeatherActivity.class);
                if(txtAword.getVisibility()==View.VISIBLE){
                    if(awords!=null){
                        if(awords.getData().getAwords()!=null){
                    intent.putExtra("aword",JSON.toJSONString(awords.getData().getAwords()));

                        }
                    }
                }
                startActivity(intent);
                if (activity != null)
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                break;
            case R.id.img_weather_index_one_icon:
                // Opens the class-suspension page only when a context, a message and its
                // iconList_url are all present.
                if (getContext() != null && CamClick != null && !TextUtils.isEmpty(CamClick.iconList_url)) {
                    CommonWebviewActivity.launch(view.getContext(), Configer.Map_Url_PHONE + CamClick.iconList_url, "停课预警", 0);
                    if (activity != null)
                        activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                    StatistUtil.onEvent("ActivityWeatherTips");
                }
                break;
            case R.id.img_weather_index_two_icon:
                        //先判断是否有自定义导流，有则采用自定义导流，没有则采用默认导流信息
                        if (!TextUtils.isEmpty(CamClick.iconPushsetting)) {
                            // iconPushsetting is a JSON object whose "url" and "name" give the
                            // page and its title. Location comes from the located address, else
                            // saved LocationInfo, else a fixed pair of coordinates; getGPS reports
                            // it and opens the page. The break inside this branch skips the
                            // other_url handling below.
                            JSONObject mJsonObject = JSON.parseObject(CamClick.iconPushsetting);
                            Log.i("uuuuuuuuu",mJsonObject.getString("url"));
                            StringBuffer stringBuffer = new StringBuffer(mJsonObject.getString("url"));
                            LocateCityAddress locationInfo = WeatherApplication.instance.locateCityAddress;
                            if (locationInfo != null) {
                                stringBuffer.append("?type=" + DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append("&lat=" + locationInfo.lat).append("&lon=" + locationInfo.lon);
                                getGPS(locationInfo.lat+"",locationInfo.lon+"",locationInfo.pcity,locationInfo.parea,locationInfo.ppro,stringBuffer.toString(),mJsonObject.getString("name"));
                            }
                            else{
                                LocationInfo locationInfo2 = SharedPreferenceUtils.getLocationInfo();
                                if(locationInfo2!=null) {
                                    stringBuffer.append("?type=" + DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append("&lat=" + locationInfo2.getLat()).append("&lon=" + locationInfo2.getLon());
                                    getGPS(locationInfo2.getLat(),locationInfo2.getLon(),locationInfo2.getPcity(),locationInfo2.getParea(),locationInfo2.getCityStreet(),stringBuffer.toString(),mJsonObject.getString("name"));
                                }
                                else{
                                    stringBuffer.append("?type=" + DeviceInfo.type).append("&uid=" + DeviceInfo.deviceId).append("&lon=114.05286&lat=22.53988");
                                    getGPS("22.53988","114.05286","","","",stringBuffer.toString(),mJsonObject.getString("name"));
                                }
                            }

                            Log.e("uuuuu",stringBuffer.toString());

                            break;
                        }
                        // Without a custom setting, the default other_url opens. Location is
                        // appended only when other_name equals the one fixed name checked here,
                        // with the longitude named "lng"; when no location exists both values are
                        // left empty.
                        if (CamClick != null && !TextUtils.isEmpty(CamClick.other_url)) {
                            String other_name = CamClick.other_name;

                            StringBuffer stringBuffer = new StringBuffer(CamClick.other_url);
                            if ("春运交通".equals(other_name)) {
                                LocateCityAddress locationInfo = WeatherApplication.instance.locateCityAddress;
                                if (locationInfo != null) {
                                    stringBuffer.append("?type=" + DeviceInfo.type).append("&lat=" + locationInfo.lat).append("&lng=" + locationInfo.lon);
                                } else {
                                    LocationInfo info = SharedPreferenceUtils.getLocationInfo();
                                    if(info!=null)
                                        stringBuffer.append("?type=" + DeviceInfo.type).append("&lat=" + info.getLat()).append("&lng=" + info.getLon());
                                    else
                                        stringBuffer.append("?type=" + DeviceInfo.type).append("&lng=&lat=");
                                }
                            }
                            CommonWebviewZhiBoActivity.launch(view.getContext(),stringBuffer.toString(),other_name,0,"");
                            if (activity != null)
                                activity.overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                            StatistUtil.onEvent("ActivityWeatherTips");
                        }


                break;


        }
    }


    /**
     * 判断当前时间是否在早晨或傍晚的时段内
     */
    public boolean officeHours(int v) {
        // Parsing the formatted current time with "HH:mm" gives a Date on the same base day as the
        // parsed bounds, so only the time of day is compared. v 0 checks 06:00–09:00 and any other
        // value 17:00–20:00, both ends included. Example: 08:30 with v 0 gives true; 09:01 gives
        // false.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        Date begin = null;
        Date end = null;
        Date now = null;

        try {
            now = format.parse(format.format(new Date()));
            if (v == 0) {
                begin = format.parse("06:00");
                end = format.parse("09:00");
            } else {
                begin = format.parse("17:00");
                end = format.parse("20:00");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        belongCalendar(now, begin, end);
        return belongCalendar(now, begin, end);
    }

    /**
     * Inclusive on both ends: a time exactly equal to begin or end counts as inside.
     */
    public static boolean belongCalendar(Date now, Date begin, Date end) {
        return now.getTime() >= begin.getTime() && now.getTime() <= end.getTime();
    }

    /**
     * 启动WeatherReportActivity
     */

    private void toWeatherReportActivity(boolean hasChart) {
        // Opens the report for the globally current city, not necessarily this page's city; the
        // transition is applied to the parent of the hosting activity.
        if (City.getCurCity() != null) {
            WeatherReportActivity.launch(getActivity(), City.getCurCity().cityId, hasChart);
            getActivity().getParent().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
        }
    }


    /**
     * Chooses pressed or normal images for the two states, where only 1 counts as pressed, and
     * scales their bounds from the tread image. Example: an intrinsic width of 39 gives 30 and a
     * padding of 7; the tread image spans 15 to 37 horizontally and the praise image 7 to 30 from
     * a top of 2, both at two thirds of their intrinsic height.
     */
    private void setDrawableLeft(int tread, int praise) {
        if (!isAdded()) {
            return;
        }
        Drawable treadDrawable = null;
        Drawable praiseDrawable = null;
        if (tread == 1) {
            treadDrawable = getResources().getDrawable(R.mipmap.tread_pressed);
        } else {
            treadDrawable = getResources().getDrawable(R.mipmap.tread_normal);
        }

        if (praise == 1) {
            praiseDrawable = getResources().getDrawable(R.mipmap.praise_pressed);
        } else {
            praiseDrawable = getResources().getDrawable(R.mipmap.praise_normal);
        }
        int intrinsicWidth = (int) (treadDrawable.getIntrinsicWidth() / 1.3);
        int padding = intrinsicWidth / 4;
        treadDrawable.setBounds(intrinsicWidth / 2, 0, intrinsicWidth + padding, (int) (treadDrawable.getIntrinsicHeight() / 1.5));//对图片进行缩放
        praiseDrawable.setBounds(padding, padding / 3, intrinsicWidth, (int) (praiseDrawable.getIntrinsicHeight() / 1.5));//对图片进行缩放

    }


    /**
     * 下载当前天气状态图标
     */
    public void downImgGif(String wtype, int ytpe) {
        // 下载图片地址
        final String IMAGE_URL = Util.getDownPathReturnStr(wtype);
        // The download runs through ThreadHelper as an Executable. execute catches its own
        // exceptions and returns null in every case; the listener ignores the result and decodes
        // the final file from disk into the slot chosen by ytpe.
        ThreadHelper.executeWithCallback(new Executable<Drawable>() {
            @Override
            public Drawable execute() throws Exception {
                BufferedInputStream bis = null;
                FileOutputStream outstream = null;
                try {
                    // 获取url,开始下载
                    URL url = new URL(IMAGE_URL);
                    bis = new BufferedInputStream(
                            (InputStream) url.getContent(), 2048);
                    String saveString = AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtype;
                    LogUtil.d(ArrayListFragment.class, "saveString" + saveString);
                    File file = new File(saveString);
                    // Parent directories are created on first use, and the temporary file is made
                    // in the same directory, so the rename stays within one directory.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // 写入缓存文件: first a part file, renamed to it once all bytes are in, as the
                    // handler opens the cache file as soon as it exists
                    File part = File.createTempFile(file.getName(), null, file.getParentFile());
                    outstream = new FileOutputStream(part);
                    int len = 0;
                    byte data[] = new byte[2048];

                    // Copies in 2048-byte chunks, the same size as the input buffer, flushing
                    // after each chunk.
                    while ((len = bis.read(data)) != -1) {
                        outstream.write(data, 0, len);
                        outstream.flush();
                    }
                    outstream.close();
                    part.renameTo(file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outstream != null) {
                        outstream.close();
                    }
                }
                return null;
            }
        }, new UINotifyListener<Drawable>() {

            @Override
            public void onSucceed(Drawable result) {
                super.onSucceed(result);
                GifDrawable gifFromFile;
                // Decoding or setting errors are caught and printed, so the slot keeps whatever it
                // showed before.
                try {
                    File of = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + wtype);
                    gifFromFile = new GifDrawable(of);
                    switch (ytpe) {
                        case 0:
                            gif_droidsonroids_iv1.setImageDrawable(gifFromFile);
                            break;
                        case 1:
                            gif_droidsonroids_iv2.setImageDrawable(gifFromFile);
                            break;
                        case 2:
                            gif_droidsonroids_iv3.setImageDrawable(gifFromFile);
                            break;
                        case 3:
                            gif_droidsonroids_iv4.setImageDrawable(gifFromFile);
                            break;
                        case 4:
                            gif_droidsonroids_iv5.setImageDrawable(gifFromFile);
                            break;
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 从网络获取天气详细信息
     */
    public void refreshDataFromNet(boolean isBackground, final Handler handler) {

        // Builds the request in two JSON layers: the parameters go under "Param" in an object that
        // NetRequestSender.getJosnData fills, and the whole object is URL-encoded into the "data"
        // query of Configer.Data_Url. The obtid is the last automatic station stored for the city,
        // when one exists, and isauto is "1" for an automatically located city. Page 0 also sends
        // the ids of all saved cities in "cityids"; other pages send "".
        String cityIDs = "";
        if (mNum == 0) {
            cityIDs = CityDB.getInstance().getCityIds();
        }
        try {
            org.json.JSONObject totalData = new org.json.JSONObject();
            org.json.JSONObject paramData = new org.json.JSONObject();
            if (city != null) {
                paramData.put("cityid", city.cityId);
                AutomaticStation e = AutomaticStationDB.getInstance().queryLast(city.cityId);
                if (e != null)
                    paramData.put("obtid", e.stationId);

                if (city.isAuto) {
                    paramData.put("isauto", "1");
                } else {
                    paramData.put("isauto", "0");
                }

            } else {
                paramData.put("cityid", "");
                paramData.put("obtid", "");
                paramData.put("isauto", "0");

            }
            paramData.put("w", DeviceInfo.width);
            paramData.put("h", DeviceInfo.height);
            if (mNum == 0) {
                paramData.put("cityids", cityIDs);
            } else {
                paramData.put("cityids", "");
            }
            // NetRequestSender.getLocateCityAddress receives the parameter object before it is
            // wrapped, so whatever it adds is sent along with the city parameters.
            NetRequestSender.getLocateCityAddress(paramData);

            NetRequestSender.getJosnData(totalData);
            totalData.put("Param", paramData);
            StringBuilder url = new StringBuilder(Configer.Data_Url);
            url.append("?data=" + URLEncoder.encode(totalData.toString(), "UTF-8"));
            LogUtil.d(ArrayListFragment.class, "请求地址--首页：" + url.toString());
            Request request = new Request.Builder().url(url.toString()).build();
            // OkHttp runs these callbacks on its own background thread, so results go through
            // setWeatherData's asynchronous parse or as empty messages to the handler. A failed
            // call sends message 20 and falls back to the cached cityData.
            OkHttpUtils.getOkHttpClient(totalData.toString()).client.newCall(request)
                    .enqueue(new okhttp3.Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(20);
                            if (city != null)
                                setWeatherData(city.cityData, false, handler);
                        }

                        @Override
                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                            // A non-successful status closes the response and only sends message
                            // 20; the cached data are not parsed on this path.
                            if (response.isSuccessful()) {
                                org.json.JSONObject jsonobj = null;
                                try {
                                    String string = response.body().string();
                                    jsonobj = new org.json.JSONObject(string);
                                    int ret = jsonobj.optInt("Ret");
                                    // Only Ret 1 is accepted, and the data are shown only when the
                                    // returned cityid equals this page's city, so a reply for a
                                    // city the page has since left is dropped. returnData is read
                                    // twice: once as an object for the id and name, once as a raw
                                    // string for setWeatherData.
                                    if (1 == ret) {
                                        org.json.JSONObject jsonObject = jsonobj.getJSONObject("returnData");
                                        String returnDataStr = jsonobj.optString("returnData");
                                        String cityId = jsonObject.getString("cityid");
                                        if (cityId.equals(city.cityId)) {
                                            cityNameMark = jsonObject.getString("cityName");
                                            cityID = cityId;
                                            if (!TextUtils.isEmpty(returnDataStr)) {
                                                setWeatherData(returnDataStr, false, handler);
                                            }
                                        }
                                        // Page 0 passes the raw returnData to
                                        // NetRequestSender.setIsAutoLocation after every Ret 1
                                        // reply, whether or not its city id matched.
                                        if (mNum == 0) {
                                            NetRequestSender.setIsAutoLocation(returnDataStr);
                                        }
                                    }

                                } catch (Exception e) {
                                    // A parse error falls back to the cached cityData and still
                                    // sends message 20; the body is closed in finally on every
                                    // path through this block.
                                    if (city != null)
                                        setWeatherData(city.cityData, false, handler);
                                    handler.sendEmptyMessage(20);
                                    e.printStackTrace();
                                } finally {
                                    response.body().close();
                                }
                            } else {
                                //网络异常
                                response.close();
                                handler.sendEmptyMessage(20);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }

    /**
     * Hides every detail panel that has been inflated; setWeatherData calls it before updateView,
     * so only the panel matching the new data shows again once loadViewstub runs.
     */
    public void viewstubGone() {
        if (viewstub_weather_type_wind != null) {
            viewstub_weather_type_wind.setVisibility(View.GONE);
        }
        if (viewstub_weather_type_coldAndHot != null) {
            viewstub_weather_type_coldAndHot.setVisibility(View.GONE);
        }
        if (viewstub_weather_type_webview != null) {
            viewstub_weather_type_webview.setVisibility(View.GONE);
        }
        if (viewstub_weather_type_rain != null) {
            viewstub_weather_type_rain.setVisibility(View.GONE);
        }
        if (viewstub_weather_type_typhoon != null) {
            viewstub_weather_type_typhoon.setVisibility(View.GONE);
        }
    }

    private void setWeatherData(String weatherData, boolean isBackground, final Handler handler) {
        // Results apply only when the parsed message is non-null and its cityid still matches this
        // page's city. The message is then stored on the city, isRefrsh is set so the next
        // qualifying scroll refills the detail panel, old panels are hidden, views and marquee are
        // updated, the robot is refreshed in Chinese mode, and a sticky Background event carries
        // the message to subscribers.
        CityAllMessage.parserDataAsyn(weatherData, isBackground, new UINotifyListener<CityAllMessage>() {
            @Override
            public void onSucceed(CityAllMessage result) {
                super.onSucceed(result);
                if (result != null && city.cityId.equals(result.cityid)) {
                    city.setCityAllMessage(result);
                    isRefrsh = true;
                    viewstubGone();
                    updateView(result, true);
                    updatemarquee(result);
                    if (WeatherApplication.instance.isChinese) {
                        updateRobotStatus(result);
                    }

                    EventBus.getDefault().postSticky(new CityNameBean.Background(result));
                }
            }
        });
    }

    /**
     * Decides the robot in order: offline shows the offline hint; no message or no icon URL leaves
     * it as it is; isshowRobot other than "1" hides it; otherwise it is shown and Glide loads the
     * icon with the bundled image as placeholder, setting that image again on failure. Once the
     * icon is ready the first tip of homeRobotTextList is shown. Both listener methods return
     * false, so Glide still sets the result itself.
     */
    public void updateRobotStatus(CityAllMessage cam) {
        try {
            if (!NetUtil.isNetConnected()) {
                noNetShowRobot();
                return;
            }
            if (cam == null) return;
            if (cam.robotIcon4And == null || TextUtils.isEmpty(cam.robotIcon4And)) {
                return;
            }
            if (cam.isshowRobot == null || !cam.isshowRobot.equals("1")) {
                mLl_robot.setVisibility(View.GONE);
                return;
            }
            mLl_robot.setVisibility(View.VISIBLE);
            Glide.with(WeatherApplication.instance)
                    .load(cam.robotIcon4And)
                    .placeholder(R.mipmap.robot_elephant)//占位图
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            mGifRobotIcon.setImageResource(R.mipmap.robot_elephant);//加载失败的图
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (cam.homeRobotTextList != null && cam.homeRobotTextList.size() > 0) {
                                //默认显示第一条提示
                                String msg = cam.homeRobotTextList.get(0).getTip();
                                showHideRobotText(msg);
                            }
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//设置缓存模式
                    .into(mGifRobotIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化跑马灯
     *
     * @param cam
     */
    private void updatemarquee(CityAllMessage cam) {
        // Hands the message to the parent's marquee; does nothing when there is no parent
        // fragment.
        if (mWeatherReportFragment != null) {
            mWeatherReportFragment.initMarquee(cam);
        }
    }

    /**
     * 预警铃弹窗
     */
    public void warningWindow() {
        // A dialog inviting the user to set up warning alerts. The image closes it; the button
        // closes it and opens the push-setting page through getGPS, with location from the located
        // address, else saved LocationInfo, else a fixed pair of coordinates, and the title from
        // the "name" in CamClick.iconPushsetting.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialogNoBg);
        LayoutInflater factory = LayoutInflater.from(getActivity());
        //导入布局
        View textEntryView = factory.inflate(R.layout.dialog_hot, null);
        final TextView textTitle = (TextView) textEntryView.findViewById(R.id.dh_text_title);
        final TextView textView = (TextView) textEntryView.findViewById(R.id.dg_text);
        final ImageView imageView = (ImageView) textEntryView.findViewById(R.id.dh_image);
        final Button button = (Button) textEntryView.findViewById(R.id.dh_ll_but2);
        LinearLayout layout = (LinearLayout) textEntryView.findViewById(R.id.dh_ll);

        textTitle.setText("预警铃");
        textView.setText("请定制您想要的预警铃信息。");
        button.setText("前往定制");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //前往定制点击事件
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(CamClick.iconPushsetting);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("http://weather-app.example/szqxapp/api/v1/client/h5/school/pushsetting");
                LocateCityAddress lca = WeatherApplication.instance.locateCityAddress;
                if (lca != null) {
                    stringBuffer.append("?type=" + DeviceInfo.type + "&uid=" + DeviceInfo.deviceId).append("&lat=" + lca.lat).append("&lon=" + lca.lon);
                    getGPS("" + lca.lat, "" + lca.lon, lca.pcity, lca.parea, lca.ppro, stringBuffer.toString(), jsonObject.getString("name"));
                } else {
                    LocationInfo locationInfo = SharedPreferenceUtils.getLocationInfo();
                    if (locationInfo != null) {
                        stringBuffer.append("?type=" + DeviceInfo.type + "&uid=" + DeviceInfo.deviceId).append("&lat=" + locationInfo.getLat()).append("&lon=" + locationInfo.getLon());
                        getGPS(locationInfo.getLat(), locationInfo.getLon(), locationInfo.getPcity(), locationInfo.getParea(), locationInfo.getCityStreet(), stringBuffer.toString(), jsonObject.getString("name"));
                    } else {
                        stringBuffer.append("?type=" + DeviceInfo.type + "&uid=" + DeviceInfo.deviceId).append("&lon=114.05286").append("&lat=22.53988");
                        getGPS("22.53988", "114.05286", "", "", "", stringBuffer.toString(), jsonObject.getString("name"));
                    }
                }

                Log.e("uuuuu", stringBuffer.toString());


            }
        });

        builder.setView(textEntryView);

        dialog = builder.show();
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());
        dialog.show();
    }

    /**
     * Pull-to-refresh container around the page; updateView ends its refresh state when data
     * arrive, and the handler does the same for REFRESHABLE_HIDE_VIEW.
     */
    private RefreshableView refreshableView; // 整个控件的大布局
    //灾害预警
    private TextView fpl_text_warning, fpl_text_solarTerms;


    /**
     * 更新View,直接传入CityAllMessage即可
     */
    private void updateView(CityAllMessage cam, boolean animation) {
        // Every update hides the delete icon and re-enables automatic banner advance. obtid and
        // cityid are stored before the attach check, so they change even when the views are not
        // updated.
        fpl_image_delete.setVisibility(View.GONE);
        inAWordUpdate = true;
        obtid = cam.obtidyb;
        cityid = cam.cityid;
        if (getActivity() == null) {
            return;
        }
        refreshableView.onCompleteRefresh();// 数据接收完毕停止转动刷新控件
        // Two branches fill the page. The first handles a city whose name contains the fixed name
        // checked here while the app is not in Chinese: it hides the Chinese-only parts, sets
        // English labels and skips the life-index panel, scene weather and banner. The second
        // handles every other case with Chinese labels and the full set of panels.
        if (cam.cityName.indexOf("深圳") > -1 && !WeatherApplication.instance.isChinese) {
            txt_lunar_date.setVisibility(View.GONE);
            txtCityStreet.setVisibility(View.INVISIBLE);
            mLl_robot.setVisibility(View.INVISIBLE);
            rLayout_zang.setVisibility(View.INVISIBLE);
            fl_tex_icon.setVisibility(View.INVISIBLE);
            fpl_relative_aword.setVisibility(View.GONE);
            txt_weather_humidity_name.setText("HUMIDITY");
            txt_weather_airpressure_name.setText("PRESSURE");
            txt_weather_rain_name.setText("24h PRECIPITATION");
            txt_weather_visibility_name.setText("VISIBILITY");
            txt_weather_anhour_name.setText("1h PRECIPITATION");
            day_forecast.setText("DAILY FORECAST");
            hourly_forecase.setText("HOURLY FORECAST");

            txt_sunny_name.setText("LIFE INDEX");

            fpl_linear_web.setVisibility(View.GONE);
            fpl_linear_1.setEnabled(false);
            hourly_15days.setVisibility(View.GONE);
            fpl_linear_sceneWeather.setVisibility(View.GONE);
            rlayout_sunny_content.setVisibility(View.GONE);
            CamClick = cam;
            this.mCam = cam;

            // All five GIF slots are hidden on each update; the handler's 2277 case makes a slot
            // visible again when it places it.
            if (gif_droidsonroids_iv1 != null) {
                gif_droidsonroids_iv1.setVisibility(View.GONE);
                gif_droidsonroids_iv2.setVisibility(View.GONE);
                gif_droidsonroids_iv3.setVisibility(View.GONE);
                gif_droidsonroids_iv4.setVisibility(View.GONE);
                gif_droidsonroids_iv5.setVisibility(View.GONE);
            }
            if (this.mWeatherReportFragment != null) {
                // The parent's background follows this page's city only while this page is the
                // current one; the zang and warning views are updated for every page.
                if (mWeatherReportFragment.isCurrentIndex(mNum)) {
                    mWeatherReportFragment.updateCityDataBackground2(city);
                }
                rLayout_zang.changeCity(cam, mWeatherReportFragment);
                rLayout_warning.changeCity(cam, mWeatherReportFragment, city.isAuto);

                setIconChunYun(cam);
            }//设置图标
            dataGetted(cam);
            changeOtherInfoView();
            // The push-setting dialog opens only when pushSchoolSetting is "0" and the app-wide
            // warningBell flag is still set; the flag is cleared first, so later updates on any
            // page do not open it again.
            if (!TextUtils.isEmpty(cam.pushSchoolSetting)) {
                if (cam.pushSchoolSetting.equals("0")) {
                    if (WeatherApplication.instance.warningBell) {
                        WeatherApplication.instance.warningBell = false;
                        warningWindow();
                    }
                }
            }

            txt_weather_humidity_parameter.setText(cam.rh);
            txt_weather_visibility_parameter.setText(cam.v);
            txt_weather_airpressure_parameter.setText(cam.pa);
            txt_weather_rain_parameter.setText(cam.r24h);
            txt_weather_wind_parameter.setText(cam.wf);
            // Readings are copied to their labels as the message gives them; this branch names the
            // wind with ww, while the other branch uses wwCN.
            txt_weather_wind_name.setText(cam.ww);
            fpl_humidity.setContentDescription("湿度" + cam.rh);
            fpl_AirPressure.setContentDescription("气压" + cam.pa);
            fpl_wind.setContentDescription(cam.wwCN + cam.wf);
            fpl_rainfall.setContentDescription("24小时降雨量" + cam.r24h);
            // The visibility row is hidden when there is no observation, and shown again when
            // there is one.
            if (cam.v.indexOf("暂无观测") > -1) {
                fpl_visibility.setVisibility(View.GONE);
            } else {
                fpl_visibility.setVisibility(View.VISIBLE);
                fpl_visibility.setContentDescription("能见度" + cam.v);
            }

            fpl_rainfall_h.setContentDescription("1小时降雨量" + cam.r01h);
            arcDraw.setContentDescription("当前温度" + cam.t);

            // The one-hour rain value is hidden when empty and shown with its text otherwise.
            if (TextUtils.isEmpty(cam.r01h)) {
                txt_weather_anhour_parameter.setVisibility(View.GONE);
            } else {
                txt_weather_anhour_parameter.setVisibility(View.VISIBLE);
                txt_weather_anhour_parameter.setText(cam.r01h);
            }

            txt_lunar_date.setText(cam.weather_lunar);//农历日期
            handler.sendEmptyMessage(20);
            // Keeps the stored city in step with the message, taking over the server's city name.
            if (city.cityId.equals(cam.cityid)) {
                city.cityName = cam.cityName;
                city.setCityAllMessage(cam);
            }
            arcDraw.updateView(cam.halfCircleList, cam, handler);

            try {
                BDLocation bdLocation = BaiduMapManager.getInstance().getRecentLocation();
                // The street line hides when the saved location has no pcity. A cityNameMark
                // containing "定位" marks the located city: its id and name go to
                // WeatherApplication, the street comes from the most recent map location, and the
                // city name without its "(定位)" suffix is posted as a CityName event. Otherwise the
                // street line is cleared and hidden.
                if (TextUtils.isEmpty(NewRequestManager.getInstance().getLocation().getString("pcity"))) {
                    txtCityStreet.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(cityNameMark) && cityNameMark.indexOf("定位") > -1) {
                    WeatherApplication.cityNumbers = cityID;
                    WeatherApplication.cityNameMark = cityNameMark;
                    if (bdLocation != null && "深圳市".equals(bdLocation.getCity())) {
                        txtCityStreet.setText(bdLocation.getCity() + bdLocation.getStreet());
                    } else if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                        txtCityStreet.setText(bdLocation.getAddrStr());
                    }
                    if (!TextUtils.isEmpty(cityNameMark)) {
                        EventBus.getDefault().post(new CityNameBean.CityName(cityNameMark.substring(0, cityNameMark.indexOf("(定位)")), cityID));
                    }
                } else {
                    txtCityStreet.setText("");
                    txtCityStreet.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (city.isAuto) {

            }

            // The alarm list is rebuilt from scratch so alarms from the previous data do not
            // remain.
            warningList.clear();
            if (!cam.alarmlist.isEmpty())
                for (AlarmSignalData a : cam.alarmlist) {
                    warningList.add(new DrawWarnInfo(a.name, null, a.icon));
                }
            // The air-quality icon name is cut from aqi_icon between the first "/" and the first
            // ".", or up to the first "." when there is no "/". Example: "aqi/level2.png" gives
            // "level2", and "level2.png" gives the same. The bundled bitmap is re-encoded as PNG
            // bytes so Glide can load it into the panel image.
            String aqiicon = "";
            if (cam.aqi == null || TextUtils.isEmpty(cam.aqic + cam.aqi)) {
                fpl_linear_1.setVisibility(View.GONE);
                fpl_linear_solarTerms.setVisibility(View.GONE);

                fpl_linear_sceneWeather.setVisibility(View.GONE);
            } else {
                if (cam.aqi_icon.contains("/") && cam.aqi_icon.contains(".")) {
                    aqiicon = cam.aqi_icon.substring(cam.aqi_icon.indexOf("/") + 1, cam.aqi_icon.indexOf("."));
                } else if (cam.aqi_icon.contains(".")) {
                    aqiicon = cam.aqi_icon.substring(0, cam.aqi_icon.indexOf("."));
                }
                Bitmap bitmap = PicUtil.getRes(aqiicon);
                ByteArrayOutputStream toByteOS = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, toByteOS);
                byte[] img = toByteOS.toByteArray();
                // warningState counts the entries shown beside the alarm row; in this branch scene
                // weather is not counted and solar terms count only in Chinese mode.
                warningState = 0;
                if (cam == null || TextUtils.isEmpty(cam.aqi + cam.aqic)) {
                    fpl_linear_1.setVisibility(View.GONE);
                } else {
                    warningState++;
                    fpl_text_warning.setText(cam.aqi + " " + cam.aqi_en);
                    fpl_image_warning.setContentDescription("空气质量" + cam.aqic + cam.aqi);
                    Glide.with(getActivity()).load(img).into(fpl_image_warning);
                }
                if (WeatherApplication.instance.isChinese) {
                    if (!TextUtils.isEmpty(cam.solarTermsUrl)) {
                        warningState++;
                        fpl_linear_solarTerms.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load("http://images.weather.example/webcache/appimagesnew/" + cam.solarTermsIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(fpl_image_solarTerms);
                        fpl_text_solarTerms.setText(cam.solarTermsName);
                    } else {
                        fpl_linear_solarTerms.setVisibility(View.GONE);
                    }
                } else {
                    fpl_linear_solarTerms.setVisibility(View.GONE);
                }
            }
            // In this branch, 1 entry with more than 3 alarms, 2 entries with at least 2 alarms,
            // or 3 entries use the second row; the rest use the first. Example: air quality and
            // solar term shown with 2 alarms give state 2 and initWarning(0), the second row.
            if (warningList != null && warningList.size() > 0) {
                if (warningState == 1) {
                    if (warningList.size() > 3) {
                        initWarning(0);
                    } else {
                        initWarning(1);
                    }
                } else if (warningState == 2) {
                    if (warningList.size() >= 2) {
                        initWarning(0);
                    } else {
                        initWarning(1);
                    }
                } else if (warningState == 3) {
                    initWarning(0);
                } else if (warningState == 0) {
                    initWarning(1);
                }
                if (warningAdapter != null) {
                    // A new listener is set on the new adapter after each update. A tap in Chinese
                    // mode opens the warning page built from the alarm's index when the city is
                    // CityIds.shenzhen or the alarm has no URL, and the alarm's own URL otherwise.
                    warningAdapter.setOnItemClickListener(new WarningAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (WeatherApplication.instance.isChinese) {
                                if (cam.cityid.equals(CityIds.shenzhen) || TextUtils.isEmpty(cam.alarmlist.get(position).url)) {
                                    try {
                                        CommonWebviewActivity.launch(getActivity(), NetRequestSender.getQxyjUrl(cam.alarmlist.get(position).index), "气象预警", 1);
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                        StatistUtil.onEvent("ActivityEnvironmentWeather");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    GZDTWebviewActivity.launch(getActivity(), cam.alarmlist.get(position).url, "预警信号", 0);
                                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                }
                            }
                        }
                    });
                }
            } else {
                fpl_recycler.setVisibility(View.GONE);
            }
        } else {
            // Chinese-label branch. Unlike the first, it shows the life-index panel, counts scene
            // weather, and shows the banner panel only for the located city when the map
            // location's city equals the fixed name checked there, in which case getAwords("1")
            // fetches its tips.
            txt_lunar_date.setVisibility(View.VISIBLE);
            txtCityStreet.setVisibility(View.VISIBLE);
            txtAword.setVisibility(View.VISIBLE);
            mLl_robot.setVisibility(View.VISIBLE);
            rLayout_zang.setVisibility(View.VISIBLE);
            fl_tex_icon.setVisibility(View.VISIBLE);
            txt_weather_humidity_name.setText("湿度");
            txt_weather_airpressure_name.setText("气压");
            txt_weather_rain_name.setText("24H降雨量");
            txt_weather_visibility_name.setText("能见度");
            txt_weather_anhour_name.setText("1H降雨量");
            day_forecast.setText("逐日预报");
            hourly_forecase.setText("逐时预报");

            txt_sunny_name.setText("健康指数");


            fpl_linear_web.setVisibility(View.VISIBLE);
            fpl_linear_1.setEnabled(true);
            CamClick = cam;
            this.mCam = cam;
            if (gif_droidsonroids_iv1 != null) {
                gif_droidsonroids_iv1.setVisibility(View.GONE);
                gif_droidsonroids_iv2.setVisibility(View.GONE);
                gif_droidsonroids_iv3.setVisibility(View.GONE);
                gif_droidsonroids_iv4.setVisibility(View.GONE);
                gif_droidsonroids_iv5.setVisibility(View.GONE);
            }
            if (this.mWeatherReportFragment != null) {
                if (mWeatherReportFragment.isCurrentIndex(mNum)) {
                    mWeatherReportFragment.updateCityDataBackground2(city);
                }
                rLayout_zang.changeCity(cam, mWeatherReportFragment);
                rLayout_warning.changeCity(cam, mWeatherReportFragment, city.isAuto);
                setIconChunYun(cam);
            }//设置图标
            dataGetted(cam);
            setSunny(cam);
            changeOtherInfoView();
            if (!TextUtils.isEmpty(cam.pushSchoolSetting)) {
                if (cam.pushSchoolSetting.equals("0")) {
                    if (WeatherApplication.instance.warningBell) {
                        WeatherApplication.instance.warningBell = false;
                        warningWindow();
                    }
                }
            }

            txt_weather_humidity_parameter.setText(cam.rh);
            txt_weather_visibility_parameter.setText(cam.v);
            txt_weather_airpressure_parameter.setText(cam.pa);
            txt_weather_rain_parameter.setText(cam.r24h);
            txt_weather_wind_parameter.setText(cam.wf);
            txt_weather_wind_name.setText(cam.wwCN);
            fpl_humidity.setContentDescription("湿度" + cam.rh);
            fpl_AirPressure.setContentDescription("气压" + cam.pa);
            fpl_wind.setContentDescription(cam.wwCN + cam.wf);
            fpl_rainfall.setContentDescription("24小时降雨量" + cam.r24h);
            if (cam.v.indexOf("暂无观测") > -1) {
                fpl_visibility.setVisibility(View.GONE);
            } else {
                fpl_visibility.setVisibility(View.VISIBLE);
                fpl_visibility.setContentDescription("能见度" + cam.v);
            }

            fpl_rainfall_h.setContentDescription("1小时降雨量" + cam.r01h);
            arcDraw.setContentDescription("当前温度" + cam.t);

            if (TextUtils.isEmpty(cam.r01h)) {
                txt_weather_anhour_parameter.setVisibility(View.GONE);
            } else {
                txt_weather_anhour_parameter.setVisibility(View.VISIBLE);
                txt_weather_anhour_parameter.setText(cam.r01h);
            }

            txt_lunar_date.setText(cam.weather_lunar);//农历日期
            handler.sendEmptyMessage(20);
            if (city.cityId.equals(cam.cityid)) {
                city.cityName = cam.cityName;
                city.setCityAllMessage(cam);
            }
            arcDraw.updateView(cam.halfCircleList, cam, handler);

            try {
                BDLocation bdLocation = BaiduMapManager.getInstance().getRecentLocation();
                if (TextUtils.isEmpty(NewRequestManager.getInstance().getLocation().getString("pcity"))) {
                    txtCityStreet.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(cityNameMark) && cityNameMark.indexOf("定位") > -1) {
                    WeatherApplication.cityNumbers = cityID;
                    WeatherApplication.cityNameMark = cityNameMark;
                    txtCityStreet.setVisibility(View.VISIBLE);
                    if (bdLocation != null && "深圳市".equals(bdLocation.getCity())) {
                        txtCityStreet.setText(bdLocation.getCity() + bdLocation.getStreet());
                        getAwords("1");
                        Log.i("sssss", bdLocation.getCity() + bdLocation.getStreet());
                    } else {
                        fpl_relative_aword.setVisibility(View.INVISIBLE);
                        if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                            txtCityStreet.setText(bdLocation.getAddrStr());
                            Log.i("sssss", bdLocation.getAddrStr());
                        }
                    }
                } else {
                    fpl_relative_aword.setVisibility(View.GONE);
                    txtCityStreet.setText("");
                    txtCityStreet.setVisibility(View.INVISIBLE);
                }
                // Unlike the first branch, the name is posted for every page with a cityNameMark,
                // and the "(定位)" suffix is removed only when present.
                if (!TextUtils.isEmpty(cityNameMark)) {
                    String cityBean;
                    if (cityNameMark.indexOf("(定位)") > -1) {
                        cityBean = cityNameMark.substring(0, cityNameMark.indexOf("(定位)"));
                    } else {
                        cityBean = cityNameMark;
                    }
                    EventBus.getDefault().post(new CityNameBean.CityName(cityBean, cityID));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (city.isAuto) {

            }

            warningList.clear();
            if (!cam.alarmlist.isEmpty())
                for (AlarmSignalData a : cam.alarmlist) {
                    warningList.add(new DrawWarnInfo(a.name, null, a.icon));
                }
            // warningState starts at 0 and is raised once each for air quality, solar term and
            // scene weather shown, up to 3.
            warningState = 0;
            String aqiicon = "";
            if (cam.aqi == null || TextUtils.isEmpty(cam.aqic + cam.aqi)) {
                fpl_linear_1.setVisibility(View.GONE);
            } else {
                if (cam.aqi_icon.contains("/") && cam.aqi_icon.contains(".")) {
                    aqiicon = cam.aqi_icon.substring(cam.aqi_icon.indexOf("/") + 1, cam.aqi_icon.indexOf("."));
                } else if (cam.aqi_icon.contains(".")) {
                    aqiicon = cam.aqi_icon.substring(0, cam.aqi_icon.indexOf("."));
                }
                Bitmap bitmap = PicUtil.getRes(aqiicon);
                ByteArrayOutputStream toByteOS = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, toByteOS);
                byte[] img = toByteOS.toByteArray();

                if (cam == null || TextUtils.isEmpty(cam.aqi + cam.aqic)) {
                    fpl_linear_1.setVisibility(View.GONE);
                } else {
                    fpl_linear_1.setVisibility(View.VISIBLE);
                    warningState++;
                    // The panel text here joins aqi and aqic, while the first branch shows aqi and
                    // aqi_en separated by a space.
                    fpl_text_warning.setText(cam.aqi + cam.aqic);
                    fpl_image_warning.setContentDescription("空气质量" + cam.aqic + cam.aqi);
                    Glide.with(getActivity()).load(img).into(fpl_image_warning);
                }
            }
            // Unlike the first branch, the solar term shows in any language and is counted whether
            // or not air quality is shown.
            if (!TextUtils.isEmpty(cam.solarTermsUrl)) {
                warningState++;
                fpl_linear_solarTerms.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load("http://images.weather.example/webcache/appimagesnew/" + cam.solarTermsIcon).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(fpl_image_solarTerms);
                fpl_text_solarTerms.setText(cam.solarTermsName);
            } else {
                fpl_linear_solarTerms.setVisibility(View.GONE);
            }
            if (WeatherApplication.instance.isChinese) {
                if (!TextUtils.isEmpty(cam.sceneWeatherShow)) {
                    warningState++;
                    fpl_linear_sceneWeather.setVisibility(View.VISIBLE);
                    fpl_text_sceneWeather.setText(cam.sceneWeatherName);
                    GlideUtils.glides(getActivity(), "http://images.weather.example/webcache/appimagesnew/" + cam.sceneWeatherIcon, fpl_image_sceneWeather);
                    GlideUtils.glides(getActivity(), "http://images.weather.example/webcache/appimagesnew/" + cam.sceneWeatherIcon1, fpl_image2_sceneWeather);
                    // pageNumber is static, so only the first qualifying update across all pages
                    // raises it.
                    if (pageNumber == 0 && animation) {
                        pageNumber++;
                        Log.e("cccc", cam.sceneWeatherContent);

                    }
                } else {
                    fpl_linear_sceneWeather.setVisibility(View.GONE);
                }
            } else {
                fpl_linear_sceneWeather.setVisibility(View.GONE);
            }

            if (warningList != null && warningList.size() > 0) {
                // Here states 0 and 1 share one rule: more than 3 alarms go to the second row,
                // fewer to the first.
                if (warningState == 1 || warningState == 0) {
                    if (warningList.size() > 3) {
                        initWarning(0);
                    } else {
                        initWarning(1);
                    }
                } else if (warningState == 2) {
                    if (warningList.size() >= 2) {
                        initWarning(0);
                    } else {
                        initWarning(1);
                    }
                } else if (warningState == 3) {
                    initWarning(0);
                }
                if (warningAdapter != null) {
                    warningAdapter.setOnItemClickListener(new WarningAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (WeatherApplication.instance.isChinese) {
                                if (cam.cityid.equals(CityIds.shenzhen) || TextUtils.isEmpty(cam.alarmlist.get(position).url)) {
                                    try {
                                        CommonWebviewActivity.launch(getActivity(), NetRequestSender.getQxyjUrl(cam.alarmlist.get(position).index), "气象预警", 1);
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                        StatistUtil.onEvent("ActivityEnvironmentWeather");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    GZDTWebviewActivity.launch(getActivity(), cam.alarmlist.get(position).url, "预警信号", 0);
                                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                }
                            }
                        }
                    });
                }
            } else {
                fpl_recycler.setVisibility(View.GONE);
            }

        }
        // Posted after either branch, but not when the fragment was detached and the method
        // returned early.
        EventBus.getDefault().postSticky(new CityNameBean.Progress(true));


    }


    private ImageView img_weather_index_one_icon;//预警：停课、停工、妇幼安全
    private ImageView img_weather_index_two_icon;//春运标志  春耕

    /**
     * Last URL passed to initWebView while a web view existed.
     */
    private String webUrl;//消息框加载的url


    //warning
    WarningAdapter warningAdapter;
    /**
     * Shows the alarms in one of two rows: 1 selects the first row, any other value the second.
     * The chosen row gets a new WarningAdapter over warningList; the other row becomes INVISIBLE,
     * keeping its space, and loses its adapter.
     */
    public void initWarning(int over) {
        if (over == 1) {
            fpl_recycler.setVisibility(View.VISIBLE);
            fpl_recycler_2.setVisibility(View.INVISIBLE);

            warningAdapter = new WarningAdapter(getActivity(), warningList);
            fpl_recycler.setAdapter(warningAdapter);
            fpl_recycler_2.setAdapter(null);
            yj = true;
        } else {
            fpl_recycler_2.setVisibility(View.VISIBLE);
            fpl_recycler.setVisibility(View.INVISIBLE);

            warningAdapter = new WarningAdapter(getActivity(), warningList);
            fpl_recycler_2.setAdapter(warningAdapter);
            fpl_recycler.setAdapter(null);
            yj = true;
        }

    }


    /**
     * 预警图标显示
     *  春运标志、停课停工
     */
    private void setIconChunYun(CityAllMessage cityAllMessage) {

        if (getActivity() == null) {//获取不到信息直接 返回  以防闪退
            return;
        }
        // iconPushsetting is a JSON object whose "icon" names the image for the second icon; an
        // empty setting hides it. The first icon needs both iconList_url and iconList_icon and
        // hides otherwise.
        if (!TextUtils.isEmpty(cityAllMessage.iconPushsetting)) {
            JSONObject obj = JSON.parseObject(cityAllMessage.iconPushsetting);// 春运
            img_weather_index_two_icon.setVisibility(View.VISIBLE);
            GlideUtils.glides(getActivity(), "http://weather-app.example/webcache/appimagesnew/" + obj.getString("icon"), img_weather_index_two_icon);
        } else {//普通
            img_weather_index_two_icon.setVisibility(View.GONE);
        }
        // 停课
        if (!TextUtils.isEmpty(cityAllMessage.iconList_url) && !TextUtils.isEmpty(cityAllMessage.iconList_icon)) {
            img_weather_index_one_icon.setContentDescription("停课中");
            img_weather_index_one_icon.setVisibility(View.VISIBLE);
            GlideUtils.glides(getActivity(), "http://weather-app.example/webcache/appimagesnew/" + cityAllMessage.iconList_icon, img_weather_index_one_icon);
        } else {//普通
            img_weather_index_one_icon.setVisibility(View.GONE);
        }
        return;
    }

    /**
     * 当前台风中心与给定位置的距离描述
     */
    public String getDistance2Typhoon(LatLng loaction) {
        // The distance from LocationUtil.getDistanceData is truncated to an int and divided by
        // 1000 before the "公里" label. Example: 211,500 gives "211.5". A missing name, location or
        // centre, or a truncated distance of 0, gives null.
        String typhoonName = TyphoonGooglePath.instance.getCurTyphoonName();
        LatLng tyPhoonCenterLatLng = TyphoonGooglePath.instance.getCurTyphoonCenter();

        if (TextUtils.isEmpty(typhoonName) || loaction == null || tyPhoonCenterLatLng == null)
            return null;

        int distance = (int) (LocationUtil.getDistanceData(loaction, tyPhoonCenterLatLng));
        if (distance > 0)
            return typhoonName + " 距当前位置" + (float) distance / (float) 1000 + "公里";

        return null;

    }

    /**
     * 预警框初始化
     */
    private WebView webView;



    /**
     * Does nothing until a panel has set webView. Otherwise it stores the URL, makes the
     * background transparent, enables JavaScript and script-opened windows, blocks file-URL access
     * from files, and uses the default cache mode with network or cache-only without. The chrome
     * client confirms every JavaScript alert so the page continues; an alert containing "{" that
     * parses as JSON opens the share sheet.
     */
    private void initWebView(String webUrl) {
        if (this.webView != null) {
            this.webUrl = webUrl;
            /** 消除webView加载时的白色背景*/
            this.webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            WebSettings webSettings = webView.getSettings();
            //设置js可用
            webSettings.setJavaScriptEnabled(true);
            if (NetUtil.isNetworkAvailable()) {
                this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
            this.webView.setWebViewClient(this.webViewClient);

            WebSettings webSettings2 = this.webView.getSettings();
            webSettings2.setJavaScriptEnabled(true);
            // 设置通过js拉起窗口
            webSettings2.setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {//接收Js回传的消息
                    Logger.e(message);
                    if (!TextUtils.isEmpty(message) && message.indexOf("{") > -1) {
                        try {
                            obj = JSON.parseObject(message);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            obj = null;
                        }
                        if(obj != null){
                            myDialog();
                        }
                    }
                    result.confirm();
                    return true;
                }
            });

            this.webView.loadUrl(webUrl);
        }
    }

    /**
     * 生成三条示例公告
     */
    public void temporary() {
        // Replaces the banner data with three fixed items of type "3" that share one icon path;
        // countAword is not reset here.
        Awords.DataBean.AwordsBean bean = new Awords.DataBean.AwordsBean("",
                "\u53f0\u98ce\u67e5\u5e15\u5361\u8ddd\u60a8211\u516c\u91cc\uff0c\u53f0\u98ce\u767d\u8272\u9884\u8b66\u751f\u6548\u4e2d\uff0c\u8bf7\u5173\u6ce8\u6700\u65b0\u5929\u6c14\u4fe1\u606f",
                "3", null, "/aword/icon_logo.png?version=b64a0a6705986976eaaacef205276015", "1");
        Awords.DataBean.AwordsBean bean1 = new Awords.DataBean.AwordsBean("",
                "\u7279\u5927\u66b4\u96e8!\u60a8\u6240\u5728\u533a\u57df\u66b4\u96e8\u7ea2\u8272\u9884\u8b66\u751f\u6548\u4e2d\uff0c\u8bf7\u6ce8\u610f\u9632\u5fa1",
                "3", null, "/aword/icon_logo.png?version=b64a0a6705986976eaaacef205276015", "1");
        Awords.DataBean.AwordsBean bean2 = new Awords.DataBean.AwordsBean("",
                "\u60a8\u6240\u5728\u5730\u6b63\u5728\u4e0b\u66b4\u96e8\uff0c\u9884\u8ba1\u96e8\u4f1a\u6301\u7eed30\u5206\u949f",
                "3", null, "/aword/icon_logo.png?version=b64a0a6705986976eaaacef205276015", "1");
        List<Awords.DataBean.AwordsBean> list = new ArrayList<>();
        list.add(bean);
        list.add(bean1);
        list.add(bean2);
        Awords.DataBean dataBean = new Awords.DataBean(list);
        awords = new Awords(dataBean);
    }

    /**
     * 请求当前城市的公告
     */
    public void getAwords(String isAuto) {
        // Requests the tips for this page's city: isAuto "1" adds the saved coordinates, and the
        // city id is captured now for the comparison in onNext. A matching reply with code 0 and a
        // non-empty list shows the panel and restarts from the first item; anything else hides the
        // panel.
        locationInfo = SharedPreferenceUtils.getLocationInfo();
        JSONObject params = new JSONObject();
        if (isAuto.equals("1")) {
            params.put("lon", locationInfo.getLon());
            params.put("lat", locationInfo.getLat());
        }
        params.put("isauto", isAuto);
        params.put("areaid", city.cityId);
        params.put("uid", UserKeep.readLocation(getActivity()));
        final String loadCityId = city.cityId;
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
        RetrofitClient002.getInstance().mBaseApiService.getAwords(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NoDialogObserver<Awords>(getActivity()) {
            @Override
            public void onNext(Awords result) {
                // 城市已切换时丢弃旧结果
                if (loadCityId.equals(city.cityId) && result.getCode() == 0
                        && result.getData().getAwords() != null && !result.getData().getAwords().isEmpty()) {
                    fpl_relative_aword.setVisibility(View.VISIBLE);
                    awordsSlideState = true;
                    awords = null;
                    if (result.getData().getAwords() != null) {
                        int index = 0;
                        // Type "4" items are numbered in list order among themselves only, as
                        // strings. Example: types 1, 4, 2, 4 give subscripts "0" and "1" to the
                        // second and fourth items. The touch listener passes this subscript into
                        // the warning URL.
                        for (Awords.DataBean.AwordsBean bean : result.getData().getAwords()) {
                            if ("4".equals(bean.getType())) {
                                bean.setSubscript("" + index);
                                index++;
                            }
                        }
                    }
                    awords = result;
                    countAword = 0;
                    if (awords.getData().getAwords() == null
                            || awords.getData().getAwords().size() < 1) {
                        awordsSlideState = false;
                        txtAword.setVisibility(View.VISIBLE);
                        inAWordShow();
                    }
                    inAWordShow();
                } else {
                    fpl_relative_aword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Marks sliding as off and redisplays the current item, logging the whole list as JSON.
     */
    public void addAwords() {
        awordsSlideState = false;
        inAWordShow();
        Log.e("list", JSON.toJSONString(awords));
    }

    /**
     * 显示当前公告及其标签图标
     */
    public void inAWordShow() {
        // Needs awords to be set and countAword in range. The tips text uses the upward animations
        // for automatic or left steps and the reversed pair after a right swipe; the reversed case
        // also restarts the one-shot runnable 3 s out and resets the direction. The arrow shows
        // only when the item has a URL.
        fpl_image_delete.setVisibility(View.GONE);
        // aword is set to the item at countAword, so the arrow and label icon below follow the
        // shown text.
        if (awords.getData().getAwords() != null) {
            this.aword = awords.getData().getAwords().get(countAword);
        }
        String text = awords.getData().getAwords() == null ? ""
                : awords.getData().getAwords().get(countAword).getAword();
        if (getContext() != null && awords.getData().getAwords() != null && awords.getData().getAwords().size() > 0) {
            if (slideDirection == 0) {
                txtAword.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
                txtAword.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up));
            } else {
                txtAword.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom2));
                txtAword.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up2));
                // 恢复默认滑动方向并重新计时
                slideDirection = 0;
                handlerInAWord.removeCallbacks(runnable);
                handlerInAWord.postDelayed(runnable, 3000L);
            }
        }
        txtAword.setText(text);
        if (TextUtils.isEmpty(this.aword.getUrl())) {
            fal_image_inAWord_arrow.setVisibility(View.GONE);
        } else {
            fal_image_inAWord_arrow.setVisibility(View.VISIBLE);
        }
        // The label icon depends on isDefaultLabelIcon: "0" loads it from the tips path, "1" from
        // the shared image path, "3" uses the bundled no-label icon, and "4" picks one of five
        // bundled icons by getIcon "1" to "5". Other values leave the previous icon in place.
        switch (this.aword.getIsDefaultLabelIcon()) {
            case "0":
                Log.d("iiiii", "http://weather-app.example/tips" + this.aword.getLabelIcon());
                GlideUtils.glides(getActivity(), "http://weather-app.example/tips" + this.aword.getLabelIcon(), fal_image_inAWord);
                break;
            case "1":
                GlideUtils.glides(getActivity(), "http://weather-app.example/webcache/appimagesnew" + this.aword.getLabelIcon(), fal_image_inAWord);
                Log.d("iiiii", "http://weather-app.example/webcache/appimagesnew" + this.aword.getLabelIcon());
                break;
            case "3":
                GlideUtils.glides(getActivity(), R.mipmap.icon_wubiaoqia, fal_image_inAWord);
                break;
            case "4":
                switch (this.aword.getIcon()) {
                    case "1":
                        GlideUtils.glides(getActivity(), R.mipmap.jjzz12, fal_image_inAWord);
                        break;
                    case "2":
                        GlideUtils.glides(getActivity(), R.mipmap.yydd12, fal_image_inAWord);
                        break;
                    case "3":
                        GlideUtils.glides(getActivity(), R.mipmap.zzmm12, fal_image_inAWord);
                        break;
                    case "4":
                        GlideUtils.glides(getActivity(), R.mipmap.ssbb12, fal_image_inAWord);
                        break;
                    case "5":
                        GlideUtils.glides(getActivity(), R.mipmap.aaqq12, fal_image_inAWord);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows the share sheet at the bottom of the screen, full width and without padding; the
     * cancel button dismisses it. initWebView's alert handler opens it whenever a page alert
     * carries JSON that parses into obj.
     */
    public void myDialog() {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        LinearLayout share_wx = (LinearLayout) view.findViewById(R.id.share_wx);
        LinearLayout share_wb = (LinearLayout) view.findViewById(R.id.share_wb);
        LinearLayout share_qq = (LinearLayout) view.findViewById(R.id.share_qq);

        Button ds_but = (Button) view.findViewById(R.id.ds_but);
        ds_but.setOnClickListener(new View.OnClickListener() {//点击取消按钮
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.show();

    }

    public void pageTurning() {}
}
