package com.sz.china.mycityweather.luncher.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.CommonWebviewActivity;
import com.sz.china.mycityweather.luncher.GZDTWebviewActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.refreshable.NestScrollView;
import com.sz.china.mycityweather.luncher.refreshable.RefreshableView;
import com.sz.china.mycityweather.luncher.web.WebViewActivity;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.util.DividerItemDecoration;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.bean.Awords;
import com.sz.china.mycityweather.util.keeprt.UserKeep;
import com.sz.china.mycityweather.view.DayForecastView;
import com.sz.china.mycityweather.view.HourForecastView;
import com.sz.china.mycityweather.widget.CityMessageArcDrawView;
import com.sz.china.mycityweather.widget.CityWarningContentView;
import com.sz.china.mycityweather.widget.CityZangView;
import com.sz.china.mycityweather.widget.FocusHorizontalScrollView;
import java.util.ArrayList;
import java.util.List;
import pl.droidsonroids.gif.GifImageView;

/* Weather list page: sets up its views, wires their click and touch handling,
and drives the sliding one-word panel. */
public class ArrayListFragment extends Fragment implements View.OnClickListener {
    public boolean inAWordUpdate;
    private FrameLayout fl_draw_halfCircle;
    private LinearLayout hourly_15days;
    private RelativeLayout rlayout_sunny_content;
    private TextView hourly_forecase;
    private TextView day_forecast;
    private FocusHorizontalScrollView content_data_scroll;
    private ImageView img_weather_more_icon;
    private ImageView img_weather_visibility_icon;
    private DayForecastView lvHorizontalDay;
    private HourForecastView lvHorizontalHour;
    private TextView txt_weather_humidity_parameter;
    private TextView txt_weather_airpressure_parameter;
    private TextView txt_weather_rain_parameter;
    private TextView txt_weather_visibility_parameter;
    private TextView txt_weather_wind_parameter;
    private TextView txt_weather_anhour_parameter;
    private CityWarningContentView rLayout_warning;
    private CityZangView rLayout_zang;
    private RelativeLayout rLayout_other_info;
    private CityMessageArcDrawView arcDraw;
    private NestScrollView fragment_pager_scrollview;
    private LinearLayout fragment_pager_list_ll;
    private TextView txt_weather_visibility_name;
    private TextView txt_weather_wind_name;
    private TextSwitcher txtAword;
    private ImageView img_weather_index_one_icon;
    private ImageView img_weather_index_two_icon;
    private RelativeLayout fpl_visibility;
    private RelativeLayout fpl_humidity;
    private RelativeLayout fpl_AirPressure;
    private RelativeLayout fpl_wind;
    private RelativeLayout fpl_rainfall;
    private RelativeLayout fpl_rainfall_h;
    private TextView fpl_text_warning;
    private ImageView fpl_image_warning;
    public ImageView fal_image_inAWord_arrow;
    private RelativeLayout rlayout_chuanyi;
    private RelativeLayout rlayout_liugan;
    private RelativeLayout rlayout_gaowen;
    private RelativeLayout rlayout_chenlian;
    private RelativeLayout rlayout_ziwaixian;
    private RelativeLayout rlayout_shushidu;
    private RelativeLayout rlayout_luyou;
    private RelativeLayout rlayout_meibian;
    private LinearLayout fpl_Relative_1;
    private LinearLayout fpl_linear_1;
    private RecyclerView fpl_recycler;
    private ImageView fpl_image_solarTerms;
    private TextView fpl_text_solarTerms;
    private LinearLayout fpl_linear_solarTerms;
    public LinearLayout fpl_linear_sceneWeather;
    public ImageView fpl_image_sceneWeather;
    public ImageView fpl_image2_sceneWeather;
    public TextView fpl_text_sceneWeather;
    public RecyclerView fpl_recycler_2;
    private GifImageView gif_droidsonroids_iv1;
    private GifImageView gif_droidsonroids_iv2;
    private GifImageView gif_droidsonroids_iv3;
    private GifImageView gif_droidsonroids_iv4;
    private GifImageView gif_droidsonroids_iv5;
    private LinearLayout mLl_robot;
    private GifImageView mGifRobotIcon;
    private TextView mVfRobotTxt;
    private RefreshableView refreshableView;
    /**
     * pressX and pressY hold the ACTION_DOWN position, and moveX and moveY hold the latest
     * ACTION_MOVE position. All are relative to the switcher, because getX and getY are
     * view-local.
     */
    private float pressX = 0;
    private float pressY = 0;
    private float moveX = 0;
    private float moveY = 0;
    public LinearLayout fpl_linear_web;
    public TextView txt_weather_humidity_name;
    public TextView txt_weather_airpressure_name;
    public TextView txt_weather_rain_name;
    public TextView txt_weather_anhour_name;
    public ImageView fal_image_inAWord;
    public RelativeLayout fpl_relative_aword;
    public LinearLayout fpl_linear_image;
    public ImageView fpl_image_delete;
    /**
     * Index of the shown item in the awords list. The slide handlers keep it within 0 to size-1 by
     * wrapping at both ends.
     */
    private int countAword = 0;
    public Awords.DataBean.AwordsBean aword;
    private Awords awords;
    public int tempTe;
    public TextView txt_sunny_detail;
    private LinearLayout fl_tex_icon;
    public TextView txt_sunny_name;
    public ImageView img_chuanyi_icon;
    private TextView txt_lunar_date;
    public String inAWordUrl;
    public int slideDirection;
    private TextView txt_important_note;
    private TextView txtCityStreet;
    public boolean awordsSlideState;
    View view;

    /**
     * Inflates the page, looks up every child view into its field, registers click and touch
     * handlers, and configures the one-word switcher, the two horizontal lists and the scrolling
     * data strip. Handlers that touch the fields must be registered only after the fields are
     * assigned. That is why the touch listener comes last.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without attaching to the container, because the fragment host
        // attaches the returned view.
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
        // All of these route to this fragment's onClick(View).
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
        // The one-word panel starts hidden.
        fpl_relative_aword.setVisibility(View.INVISIBLE);
        // TextSwitcher asks the factory for its two child views, one shown and one animating in.
        // Both get the same style: at most two lines, ellipsized at the end, with a fixed 45 dp
        // height.
        txtAword.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getContext());
                // getDimension already returns pixels, so the size is set in px. Passing it as sp
                // would apply display scaling a second time.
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
        // Opens the health index page in the common web view.
        txt_sunny_detail.setOnClickListener(view -> {
            String healthIndex = "http://weatherapp.example/phone/api/RedirectLifeIndex.do";
            CommonWebviewActivity.launch(getActivity(), healthIndex, "健康指数", 0);
        });
        fl_tex_icon = (LinearLayout) view.findViewById(R.id.fl_tex_icon);
        fpl_image_delete.setOnClickListener(this);
        mGifRobotIcon.setOnClickListener(this);
        fpl_linear_image.setOnClickListener(this);

        // One span in horizontal orientation lays the items out in a single sideways row. Both
        // recycler views use the same layout and divider settings.
        fpl_recycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        fpl_recycler.addItemDecoration(new DividerItemDecoration(1, 30, 6007));
        fpl_recycler_2.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        fpl_recycler_2.addItemDecoration(new DividerItemDecoration(1, 30, 6007));

        content_data_scroll.setHorizontalScrollview(new FocusHorizontalScrollView.HorizontalScrollview() {
            @Override
            public void onScrollChanged(int l) {
                tempTe = l;
                // Once the strip has scrolled more than 6 px, the "more" hint is hidden and the
                // visibility entry is shown. At 6 px or less the reverse applies. The last offset
                // is kept in tempTe.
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
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressX = event.getX();
                        pressY = event.getY();
                        // Stops the enclosing scroll view from taking over the gesture, so the
                        // sideways drag on the one-word panel reaches this listener. Returning
                        // true on the press is what makes the MOVE and UP events come here at all.
                        fragment_pager_scrollview.requestDisallowInterceptTouchEvent(true);
                        WeatherApplication.touchState = true;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Any exception while handling the release is printed and swallowed. The
                        // event is still reported as consumed.
                        try {
                            // The global touch flag is cleared before any branch runs, so it is
                            // reset even when a later branch throws into the catch below.
                            WeatherApplication.touchState = false;
                            // If both move coordinates are still 0, the release is handled as a
                            // press with no recorded movement. The panel is restored and nothing
                            // else happens.
                            if (moveX == 0 && moveY == 0) {
                                reduction();
                                WeatherApplication.touchState = false;
                            } else if (moveX - pressX > 0 && Math.abs(moveY - pressY) < 100) {//向右滑
                                // The update flag is cleared and the direction recorded (1 for
                                // right) before inAWordShow() runs.
                                inAWordUpdate = false;
                                slideDirection = 1;
                                reduction();
                                // The list must be non-null and non-empty before indexing. With an
                                // empty list the wrap would set the index to -1 and the get would
                                // throw.
                                if (awords != null && awords.getData().getAwords() != null && awords.getData().getAwords().size() > 0) {
                                    countAword--;
                                    if (countAword == -1) {
                                        countAword = awords.getData().getAwords().size() - 1;
                                    }
                                    Log.e("hhhhhh", "" + countAword);
                                    inAWordUrl = awords.getData().getAwords().get(countAword).getUrl();
                                    aword = awords.getData().getAwords().get(countAword);
                                    inAWordShow();
                                    // The delete icon is hidden after every slide that changes the
                                    // item.
                                    fpl_image_delete.setVisibility(View.GONE);
                                }
                                // The slide state is set after any horizontal slide, even when
                                // there was no list to step through.
                                awordsSlideState = true;
                            } else if (moveX - pressX < 0 && Math.abs(moveY - pressY) < 100) {//向左滑
                                // The direction is recorded as 0 for left before inAWordShow()
                                // runs.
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
                                reduction();
                                WeatherApplication.touchState = false;
                                // Only an item with a non-empty URL opens a page. Type "4" goes to
                                // the warning web page, with the URL built by NetRequestSender
                                // from the item's subscript. Every other type opens
                                // WebViewActivity with a query string.
                                if (!TextUtils.isEmpty(aword.getUrl())) {
                                    List<String> words = new ArrayList<String>();
                                    words.add(aword.getAword());
                                    if ("4".equals(aword.getType())) {
                                        // The warning page URL combines the item's subscript with
                                        // its relative path on the weather host.
                                        String getQxyjUrl = NetRequestSender.getQxyjUrl(aword.getSubscript(), "http://weatherapp.example/" + aword.getUrl());
                                        GZDTWebviewActivity.launch(getActivity(), getQxyjUrl, "预警信号", 0);
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
                                    } else {
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append("http://weatherapp.example");
                                        LocateCityAddress locateCityAddress = WeatherApplication.instance.locateCityAddress;
                                        // oneWord is the current item's text serialized as a
                                        // one-element JSON array, for example ["text"]. lon and
                                        // lat come from the app-wide located city. type is read
                                        // from the list at the same index that set aword, so it
                                        // matches the shown item.
                                        buffer.append(aword.getUrl())
                                                .append("?oneWord=")
                                                .append(JSON.toJSONString(words))
                                                .append("&lon=").append(locateCityAddress.lon)
                                                .append("&lat=").append(locateCityAddress.lat)
                                                .append("&obtid=").append(awords.getData().getObtid())
                                                .append("&cityid=").append(awords.getData().getAreaid())
                                                .append("&type=").append(awords.getData().getAwords() != null ? awords.getData().getAwords().get(countAword).getType() : "")
                                                .append("&uid=").append(UserKeep.readLocation(getActivity()));
                                        // The assembled URL is passed to the web view under the
                                        // "url" extra.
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
                // Every action is reported as consumed, MOVE included, so the switcher keeps the
                // whole gesture.
                return true;
            }
        });
    }

}
