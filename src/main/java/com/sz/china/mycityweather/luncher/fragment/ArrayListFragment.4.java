package com.sz.china.mycityweather.luncher.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.CommonWebviewActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.refreshable.NestScrollView;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.ToastUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.bean.Awords;
import com.sz.china.mycityweather.util.bean.NotInterested;
import com.sz.china.mycityweather.util.keeprt.UserKeep;
import com.sz.china.mycityweather.util.netdata.NoDialogObserver;
import com.sz.china.mycityweather.util.netdata.RetrofitClient002;
import com.sz.china.mycityweather.view.HourTemperatureView;
import com.sz.china.mycityweather.view.HourWindView;
import com.sz.china.mycityweather.widget.BarChartView;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment showing the weather of one city: the weather detail panels, the scrolling
 * animations, and the "a word" card with its dialog and deletion flow.
 */
public class ArrayListFragment extends Fragment implements View.OnClickListener {

    public boolean inAWordUpdate;
    public ImageView fpl_image_delete;
    private LinearLayout fragment_pager_list_ll;
    public boolean awordsSlideState;
    public Awords.DataBean.AwordsBean aword;
    private Awords awords;
    private City city;
    private int countAword;
    private NestScrollView fragment_pager_scrollview;
    private int onScrollChangedY = 0;
    private FrameLayout fl_draw_halfCircle;
    private RelativeLayout rLayout_other_info;
    private ViewStub viewstub_weather_type_wind;
    private ViewStub viewstub_weather_type_coldAndHot;
    private ViewStub viewstub_weather_type_rain;
    private ViewStub viewstub_weather_type_typhoon;
    private HourTemperatureView lvSunnyHour;
    public TextView txt_sunny_name;
    private WebView webView;
    private int scrollY = 0;
    private float moveX;
    private float moveY;
    private float pressX;
    private float pressY;

    private boolean isAnimFinish;

    View view;
    Dialog dialog;
    private View stubView;


    public int tempTe;


    Handler handler;


    /**
     * Zeroes the recorded press and move coordinates, so the next gesture starts from no offset.
     */
    public void reduction() {
        moveX = 0;
        moveY = 0;
        pressX = 0;
        pressY = 0;
    }


    /**
     * Shows the dialog that closes the "a word" card. Both buttons dismiss it, clear
     * WeatherApplication.touchState, hide the delete icon and set inAWordUpdate. Only the second
     * button also sends the not-interested request.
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
        // Kept in a field so the button listeners can dismiss it.
        dialog = builder.show();
        android.view.WindowManager.LayoutParams layoutParams1 = dialog.getWindow().getAttributes();

        dialog.getWindow().setAttributes(layoutParams1);
        dialog.show();

    }


    /**
     * Posts corpusId, labelId and the stored user id as a JSON body for the current aword. aword
     * must be non-null.
     */
    public void deleteInAWord() {
        JSONObject object = new JSONObject();
        object.put("corpusId", aword.getCorpusId());
        object.put("labelId", aword.getLabelId());
        object.put("userId", UserKeep.readLocation(getActivity()));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toJSONString());
        // The request runs on the io scheduler and the result arrives on the main thread, so
        // onNext may touch the views and the awords list directly.
        RetrofitClient002.getInstance().mBaseApiService.saveNotInterested(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoDialogObserver<NotInterested>(getActivity()) {
                    @Override
                    public void onNext(NotInterested notInterested) {
                        // Code 0 means the server accepted the deletion. The current card is
                        // removed and the next one is shown. For example, with 3 cards and
                        // countAword 1, index 1 is removed, the size drops to 2, countAword
                        // becomes 2 and wraps to 0.
                        if (notInterested.getCode() == 0) {
                            // The index is clamped before remove() so a shrunken list cannot throw
                            // IndexOutOfBounds.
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
                                // The last card was removed. addAwords() must leave at least one
                                // entry, because get(0) follows.
                                awordsSlideState = false;
                                addAwords();
                                countAword = 0;
                                aword = awords.getData().getAwords().get(countAword);
                                inAWordShow();
                            }

                        } else {
                            // Any non-zero code leaves the list and countAword unchanged.
                            ToastUtil.showToast("失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);


                    }
                });


    }

    public int getHorizonta() {
        return tempTe;
    }


    /**
     * Stores the city before refreshing, so the refresh and later getCity() calls see the new one.
     * The count argument is not used.
     */
    public void updateCity(City city, int count) {
        this.city = city;
        Log.d("llllllllll","3");
        refreshDataFromNet(true, handler);

    }

    /**
     * Animates back to the top. The timer lasts onScrollChangedY / 3 ms and y = remaining * 3, so
     * y falls from about onScrollChangedY to 0. For example, 900 px gives a 300 ms run of about 15
     * ticks.
     */
    public void myScrollToUpper() {
        CountDownTimer countDownTimer = new CountDownTimer(onScrollChangedY / 3, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                // isAnimFinish is false on every tick and true on finish, so updateScrollTo
                // ignores requests while a snap is running.
                isAnimFinish = false;
                fragment_pager_scrollview.scrollTo(onScrollChangedY, (int) (millisUntilFinished * 3));
            }

            @Override
            public void onFinish() {
                isAnimFinish = true;
                // Ticks stop short of zero remaining time, so the end position is set exactly
                // here.
                fragment_pager_scrollview.scrollTo(0, 0);


            }
        };
        countDownTimer.start();
    }

    /**
     * The target is the screen height minus twice screen_h_0_1 and twice screen_h_0_02. The timer
     * lasts target / 2 ms with y = target - remaining * 2. For example, a target of 1200 gives 600
     * ms, with y rising from about 0 to 1200.
     */
    public void myScrollToMiddle() {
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

    /**
     * Scrolls from onScrollChangedY to the full list height. For example, with a height of 3000
     * and a position of 1000, the run lasts 1000 ms and starts near y 1000.
     */
    public void myScrollToLower() {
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
     * Snaps only when no animation is running and the fragment is attached. When the position is
     * under 30 px, the view goes to the middle. When the health index list (jkzsList) has entries,
     * a position below the screen height goes to the bottom and anything further goes back to the
     * top. Without that list there are only two stops.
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
     * Runs only while attached, since getResources() and the window manager need the activity. The
     * half-circle area height is (screen height - 2*screen_w_0_2 - screen_h_0_2 - screen_h_0_1) *
     * percent, truncated and then scaled by 0.9. For example, 1920 - 400 - 400 - 200 = 920, then
     * 920 * 0.79 = 726, then 726 * 0.9 = 653 px.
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
        // The smaller share 0.76 is used when the arrow view is taller than 78% of the scroll
        // area.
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
     * leaves the hierarchy after inflate() and a second inflate() throws. stubView holds the view
     * from the most recent inflate, and the finds below read from it.
     */
    private void loadViewstub() {
        CityAllMessage cityAllMessage = city.getAccurateCityAllMessage();
        if (cityAllMessage != null) {
            // Each case fills one stub layout. Values not listed leave the panel unchanged.
            switch (cityAllMessage.weatherConditionType) {
                case 2:
                    if (viewstub_weather_type_wind == null) {
                        viewstub_weather_type_wind = (ViewStub) view.findViewById(R.id.viewstub_weather_type_wind);
                        stubView = viewstub_weather_type_wind.inflate();
                    }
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
                    // Entries 0 and 1 of weatherConditionAllList are read only behind size checks,
                    // so an empty list leaves those icons and texts untouched.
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
                    }
                    viewstub_weather_type_coldAndHot.setVisibility(View.VISIBLE);
                    lvSunnyHour = (HourTemperatureView) stubView.findViewById(R.id.lvSunnyHour);
                    lvSunnyHour.updateDatas(cityAllMessage.weatherConditionAllList);
                    webView = (WebView) stubView.findViewById(R.id.cold_hot_viewstub_webView);
                    //标题
                    TextView txt_cold_hot_webview_title = (TextView) stubView.findViewById(R.id.img_cold_hot_webview_name);
                    txt_cold_hot_webview_title.setText(cityAllMessage.weather_conditionother_name);
                    ImageView img_cold_hot_webview_icon = (ImageView) stubView.findViewById(R.id.img_cold_hot_webview_icon);
                    downImg(img_cold_hot_webview_icon, Util.getSuffixNotImg(cityAllMessage.weather_condition_icon));
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    // The select type is appended as a raw query value, without encoding.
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
                    }
                    viewstub_weather_type_rain.setVisibility(View.VISIBLE);

                    //逐小时降水量
                    BarChartView rainHourChart = (BarChartView) stubView.findViewById(R.id.rainHourChart);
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
                    initWebView(addJsonData(cityAllMessage));
                    ImageView img_rain_webview_icon = (ImageView) stubView.findViewById(R.id.img_rain_webview_icon);
                    downImg(img_rain_webview_icon, Util.getSuffixNotImg(cityAllMessage.weather_condition_icon));

                    break;
                case 7:
                    initViewtubView(cityAllMessage);
                    initWebView(addJsonData(cityAllMessage));
                    break;
                case 8:
                    // The full-screen click listener is attached only on the first inflate. Later
                    // calls reuse the stub and keep that listener.
                    if (viewstub_weather_type_typhoon == null) {
                        viewstub_weather_type_typhoon = (ViewStub) view.findViewById(R.id.viewstub_weather_type_typhoon);

                        stubView = viewstub_weather_type_typhoon.inflate();

                        ImageView imgFull = (ImageView) stubView.findViewById(R.id.img_typhoon_full_screen);
                        webView = (WebView) stubView.findViewById(R.id.viewstub_webView);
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
                    initWebView("http://weather-app.example/phone/api/TyphoonPathHomeNew.web");

                    break;
                default:
                    break;
            }
        }

    }


}
