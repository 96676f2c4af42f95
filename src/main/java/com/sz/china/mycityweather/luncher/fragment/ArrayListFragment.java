package com.sz.china.mycityweather.luncher.fragment;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.baidumap.markers.TyphooEffectCityOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooForecastOverlay;
import com.sz.china.mycityweather.baidumap.multi.TyphooLiveOverlay;
import com.sz.china.mycityweather.luncher.adapter.WarningAdapter;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.databases.model.LocationInfo;
import com.sz.china.mycityweather.luncher.refreshable.NestScrollView;
import com.sz.china.mycityweather.luncher.refreshable.RefreshableView;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.util.bean.Awords;
import com.sz.china.mycityweather.util.bean.DrawWarnInfo;
import com.sz.china.mycityweather.view.DayForecastView;
import com.sz.china.mycityweather.view.HourForecastView;
import com.sz.china.mycityweather.view.HourTemperatureView;
import com.sz.china.mycityweather.widget.CityMessageArcDrawView;
import com.sz.china.mycityweather.widget.CityWarningContentView;
import com.sz.china.mycityweather.widget.CityZangView;
import com.sz.china.mycityweather.widget.FocusHorizontalScrollView;
import java.util.ArrayList;
import pl.droidsonroids.gif.GifImageView;

public class ArrayListFragment extends Fragment implements View.OnClickListener {

    public LinearLayout fpl_linear_image;

    public ImageView fpl_image_sceneWeather;
    public ImageView fpl_image2_sceneWeather;
    public TextView fpl_text_sceneWeather;

    public ImageView fal_image_inAWord;

    private ImageView fpl_image_solarTerms;
    private TextView fpl_text_solarTerms;

    private ImageView fpl_image_warning;
    /**
     * Each FrameLayout.LayoutParams field sits next to the GifImageView with the same number.
     */
    FrameLayout.LayoutParams gif_fl_params1;
    private GifImageView gif_droidsonroids_iv1;
   private TextView fpl_text_warning;
    FrameLayout.LayoutParams gif_fl_params2;
    private GifImageView gif_droidsonroids_iv2;
    FrameLayout.LayoutParams gif_fl_params3;
    private GifImageView gif_droidsonroids_iv3;
    FrameLayout.LayoutParams gif_fl_params4;
    private GifImageView gif_droidsonroids_iv4;
    FrameLayout.LayoutParams gif_fl_params5;
    private GifImageView gif_droidsonroids_iv5;


    private TextView txt_important_note;
    private ImageView img_weather_index_one_icon;
    private ImageView img_weather_index_two_icon;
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
     * A ViewStub can be inflated only once. After inflation it is removed from its parent, and a
     * second inflate() throws, so later code must use the inflated view rather than these stub
     * fields.
     */
    private ViewStub viewstub_weather_type_rain, viewstub_weather_type_typhoon, viewstub_weather_type_coldAndHot, viewstub_weather_type_wind,viewstub_weather_type_webview;
    private CityMessageArcDrawView arcDraw; //降雨圆弧
    private WebView webView;
    private NestScrollView fragment_pager_scrollview;
    private FragmentActivity activity;
    private LinearLayout fragment_pager_list_ll;
    /**
     * Static, so one value is shared by every ArrayListFragment instance. Writing it from one page
     * changes what all other pages read.
     */
    public  static int pageNumber;

    private int mNum;

    private RefreshableView refreshableView;

    private float pressX;
    private float pressY;
    private float moveX;
    private float moveY;

    /**
     * These fields are final and have no initializer, so every constructor must assign each of
     * them exactly once or the class will not compile. They work as fixed message codes for the
     * lifetime of an instance.
     */
    private final int UPDATE_UI_VISIBLE,UPDATE_UI_INVISIBLE,LOAD_NETWORK_SUCCESS,REFRESHABLE_HIDE_VIEW;

    /**
     * Until they are assigned, these ints start at 0. A value of 0 cannot be told apart from a
     * value that was never set.
     */
    private int exactState;
    private int unexactState;
    private int scrollY;

    private int isHide ;
    private int countAword ;
    private int onScrollChangedY;

    private String cityID;
    private String cityNameMark;
    private String webUrl;
    private City city;
    /**
     * This is the Baidu map SDK's LatLng type, which the Typhoo overlays below also come from. It
     * cannot be passed where another map library's coordinate type is expected.
     */
    private LatLng gpoint;
    LocationInfo locationInfo;
    private WebViewClient webViewClient;
    private boolean isRobotHintShow;
    private double resumeNum ;

    public int slideDirection;//对 滑动方向做 判断
    private ArrayList<DrawWarnInfo> warningList;
    WarningAdapter warningAdapter;

    private boolean yj;
    public int warningState;
    public int updateState;
    public boolean awordsSlideState;

    /**
     * This is a separate field from the private cityID above; the two names differ only in letter
     * case. The same applies to cityNameMark, which is unrelated to cityid.
     */
    public String cityid;
    public String obtid;

    public  String inAWordUrl;

    public  boolean inAWordUpdate;
    private FocusHorizontalScrollView content_data_scroll;
    View view;


    private TextView mVfRobotTxt;
   private TyphooForecastOverlay ovAllTai;
    private TyphooEffectCityOverlay ovTyphooEffectCity;
    private TyphooLiveOverlay ovTyphooLive;
    private boolean isNewAddCity;
   private  WeatherReportFragment mWeatherReportFragment;
    public Awords.DataBean.AwordsBean aword;
    private Awords awords;
    private Drawable aqiDrawable;
    /**
     * This is fastjson's JSONObject, not org.json's, so its getters and parsing follow the
     * fastjson API.
     */
    JSONObject obj;

    public CityAllMessage mCam;
    /**
     * mCam and CamClick are two independent references; changing one does not update the other.
     */
    public CityAllMessage CamClick;

    Dialog dialog;
    /**
     * Until they are assigned, these booleans start as false.
     */
    private boolean isAnimFinish ;
    private boolean isRefrsh;
    private View stubView;
    private View stubViewWeb;

    Handler handlerInAWord;
    Runnable runnable;
    public int tempTe;
    Handler handler;
    Runnable myRunnable;

    private static final String TAG ="arrayListFragment";
}
