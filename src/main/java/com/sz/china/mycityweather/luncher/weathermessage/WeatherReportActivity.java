/*
 * Shows a weather forecast for the city picked in a spinner, as two or three pages swiped sideways
 * inside a ScrollLayout. onCreate finds the views, sets up the title bar and calls bindSpinner.
 * bindSpinner fills the spinner from CityDB and picks a starting entry. Each selection runs
 * citySelected, which loads the City and, when it carries a CityAllMessage, has initScreens
 * rebuild every page. Each page gets a fresh holder, which insertOneData, insertTwoData or
 * insertThreeData fill by rereading curCity through isHaveData. The third page exists only when
 * pointOut is non-empty, and isFirst limits the EXTRA_IS_INDEX jump to that page to the first
 * build.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.model.cityallmessage.CityAllMessage;
import com.sz.china.mycityweather.model.cityallmessage.DayForeData;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.KeyValueArrayAdapter;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;
import com.sz.china.mycityweather.view.SevenWeatherLine;
import com.sz.china.mycityweather.view.TabView;
import com.sz.china.mycityweather.widget.ScrollLayout;
import com.sz.china.mycityweather.widget.TitleBar;
import com.sz.china.mycityweather.widget.WeatherForecastLineItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 天气预报页
 */
public class WeatherReportActivity extends BaseActivity {
    /**
     * Intent extra with a city ID; bindSpinner compares it against every spinner entry's full text
     * with contains, and the last matching entry is the one selected.
     */
    public static final String EXTRA_INIT_CITY_ID = "extra_init_city_id";
    /**
     * Intent extra; when true on the first build and a third page exists, the activity opens on
     * page 3 instead of page 1.
     */
    public static final String EXTRA_IS_INDEX = "extra_is_index";
    private Spinner spCity;
    private ScrollLayout gallery;
    private RelativeLayout weather_report_bj, content_rl;
    private TitleBar titleBar;
    /**
     * Page layouts indexed by page number; initScreens inflates entry i for page i and reuses the
     * same ID as the view's tag key.
     */
    private int[] gallerys;
    private TabView tabNum;
    /**
     * Spinner entries from CityDB; citySelected takes the text before the first "|" as the city
     * ID, so an entry "A|B" yields "A".
     */
    private String[] cities;
    private City curCity = null;
    int getDataDoneNum = 0;
    /**
     * Index of the selected spinner entry, written by the listener or the initial match and read
     * by citySelected.
     */
    private int curPosition;
    /**
     * The three holders are recreated by each initScreens call, and the insert methods write into
     * whichever holder was assigned last.
     */
    OneViewHolder holderone = null;
    TwoViewHolder holdertwo = null;
    ThreeViewHolder holderthree = null;
    /**
     * Stays true until the first city with data has been shown, so later rebuilds always start on
     * page 1.
     */
    private boolean isFirst=true;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_weather_report);
        weather_report_bj = (RelativeLayout) findViewById(R.id.weather_report_bj);
        content_rl = (RelativeLayout) findViewById(R.id.content_rl);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // On KitKat and later this lets the root layout pad itself clear of the system bars.
            weather_report_bj.setFitsSystemWindows(true);
        }

        titleBar = TitleBar.initTitleBar(this);
        spCity = (Spinner) getViewById(R.id.spCity);
        gallery = (ScrollLayout) getViewById(R.id.helpgallary);
        tabNum = (TabView) getViewById(R.id.tabNum);
        setupTitleBar();
        // bindSpinner runs last because its selection callbacks reach citySelected, which needs
        // gallery and tabNum already found.
        bindSpinner();
    }

    /**
     * Starts this screen with a city ID and the page-3 flag; c must be an Activity because of the
     * cast used for the transition. With REORDER_TO_FRONT, an instance that is already running is
     * brought forward, and the new extras then arrive through onNewIntent, not getIntent.
     */
    public static void launch(Context c, String ci, boolean is_index) {
        Intent it = new Intent(c, WeatherReportActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.putExtra(EXTRA_INIT_CITY_ID, ci);
        it.putExtra(EXTRA_IS_INDEX, is_index);
        c.startActivity(it);
        ((Activity) c).overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
    }

    private void bindSpinner() {
        // Each element is "ID|…" text; the adapter shows these strings.
        cities = CityDB.getInstance().getSpinnerCity();
        KeyValueArrayAdapter adapter =
                new KeyValueArrayAdapter(this, android.R.layout.simple_list_item_1, cities);
        spCity.setAdapter(adapter);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Fires for user choices, for the setSelection call below, and for the default first
            // entry on initial layout; each call rebuilds the pages.
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                curPosition = i;
                citySelected();
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Without the extra, the spinner keeps its default position 0. The loop does not stop at
        // the first hit, so a later entry that also contains the ID overrides an earlier one.
        String initcityId = getIntent().getStringExtra(EXTRA_INIT_CITY_ID);
        if (!TextUtils.isEmpty(initcityId)) {
            int count = cities.length;
            for (int i = 0; i < count; i++) {
                if (cities[i].contains(initcityId)) {
                    curPosition = i;
                    spCity.setSelection(i);
                }
            }
        }
    }

    /**
     * Returns the current city's cached CityAllMessage, or null when no city is chosen or it has
     * no data; all page fillers go through this.
     */
    private CityAllMessage isHaveData() {
        if (curCity == null) return null;
        CityAllMessage cam = curCity.getCityAllMessage();
        return cam;
    }

    private void citySelected() {
        String cityId = "";
        try {
            // The pipe is escaped because split takes a regex, in which a bare "|" is alternation.
            // Any failure, such as an index out of range, leaves cityId empty, and the method
            // returns below.
            cityId = cities[curPosition].split("\\|")[0];
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(cityId)) return;
        curCity = CityDB.getInstance().getCity(cityId);
        // Without data the method returns before touching the gallery, so pages built earlier stay
        // on screen.
        if (isHaveData() == null) return;

        gallerys = new int[] {
                R.layout.weather_report_line_days, R.layout.weather_report_2, R.layout.weather_report_3
        };
        // Keeps the tab indicator's position and page count in step with the gallery on every
        // swipe.
        gallery.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
            @Override public void onScreenChange(int lastIndex, int currentIndex) {
                tabNum.setValue(currentIndex, gallery.getChildCount());
            }
        });
        initScreens();
        // Cleared only after a real build, so a first selection without data does not use up the
        // EXTRA_IS_INDEX jump.
        isFirst=false;
    }

    /**
     * 初始化滑块
     */
    private void initScreens() {
        // Pages are always rebuilt from scratch, so old holders and views are dropped on every
        // city change.
        gallery.removeAllViews();
        CityAllMessage cam = isHaveData();
        if (cam == null) return;
        int allpages = 2;
        // Two pages by default; a non-empty pointOut adds the tip page, so gallerys[2] is used
        // only then.
        if (cam.pointOut != null && !cam.pointOut.equals("")) allpages = 3;

        for (int i = 0; i < allpages; i++) {
            View view = getLayoutInflater().inflate(gallerys[i], null);
            switch (i) {
                case 0:
                    // 第一页
                    holderone = new OneViewHolder();
                    // View.setTag(int, Object) needs an application resource ID as key; the layout
                    // ID meets that rule.
                    view.setTag(gallerys[0], holderone);
                    holderone.theametext = (TextView) view.findViewById(R.id.theametext);
                    holderone.lyWeatherInfo = (LinearLayout) view.findViewById(R.id.lyWeatherInfo);
                    holderone.sevenWeatherLine = (SevenWeatherLine) view.findViewById(R.id.sevenweatherline);
                    gallery.addView(view);
                    break;
                case 1:
                    // 第二页
                    holdertwo = new TwoViewHolder();
                    view.setTag(gallerys[1], holdertwo);
                    holdertwo.theametext = (TextView) view.findViewById(R.id.theametext);
                    holdertwo.lvReport = (ListView) view.findViewById(R.id.lvReport);
                    gallery.addView(view);
                    break;
                case 2:
                    holderthree = new ThreeViewHolder();
                    view.setTag(gallerys[2], holderthree);
                    holderthree.tip = (TextView) view.findViewById(R.id.textView2);
                    holderthree.time = (TextView) view.findViewById(R.id.textView3);
                    gallery.addView(view);
                    break;
            }
            // Filling runs after the holder for page i is created in the same iteration, because
            // each insert method reads the holder field just assigned.
            switch (i) {

                case 0:
                    //第一页数据
                    insertOneData();
                    break;
                case 1:
                    //第二页
                    insertTwoData();
                    break;
                case 2:
                    //第3页
                    insertThreeData();
                    break;
            }
        }

        // Opening on page 3 needs all three: the first build, the index flag, and a tip page that
        // exists.
        if (isFirst && getIntent().getBooleanExtra(EXTRA_IS_INDEX,false) && allpages==3) {
            gallery.setToScreen(2);
            tabNum.setValue(2, gallery.getChildCount());
        } else {
            gallery.setToScreen(0);
            tabNum.setValue(0, gallery.getChildCount());
        }
    }

    //titlebar
    protected void setupTitleBar() {
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("天气预报");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

            @Override public void onRightButtonClick() {
                requestData();
            }

            @Override public void onLeftButtonClick() {

                dismissLoading();
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    /**
     * While the activity is not resumed, it reposts itself on the title bar every 500 ms; after
     * resume it only proceeds when a city is set.
     */
    private void requestData() {
        if (!isHaveResumed()) {
            titleBar.postDelayed(new Runnable() {
                @Override public void run() {
                    requestData();
                }
            }, 500);
            return;
        }
        if (curCity == null) return;
        String cid = curCity.cityId;
    }

    //第一页显示数据
    private void insertOneData() {
        // Fills page 1: a title, one row view per day for up to 7 days, and the min/max line
        // chart.
        CityAllMessage cam = isHaveData();
        if (cam == null) return;

        if (!cam.cityName.equals("")) {
            holderone.theametext.setText(cam.cityName + "未来一周温度趋势");
        }
        ArrayList<DayForeData> dayForeList = cam.dayForeList;
        int size1 = dayForeList.size();
        if (size1 > 0) {

            holderone.lyWeatherInfo.removeAllViews();
            if (cam.todayWeather == null) cam.todayWeather = new DayForeData();
            WeatherForecastLineItemView todays = new WeatherForecastLineItemView(this);
            todays.setDayWeatherData(cam.todayWeather);

            int num = size1 > 7 ? 7 : size1;
            for (int i = 0; i < num; i++) {
                WeatherForecastLineItemView view = new WeatherForecastLineItemView(this);
                view.setDayWeatherData(dayForeList.get(i));
                holderone.lyWeatherInfo.addView(view);
            }
            try {
                int size = cam.dayForeList.size();
                // One point pair per day, capped at 7 like the rows: [0] is the min and [1] the
                // max, each parsed from the text before "°", so "12°C" gives 12.0.
                float[][] points = new float[size > 7 ? 7 : size][];
                if (cam.dayForeList != null) {
                    for (int i = 0; i < points.length; i++) {
                        points[i] = new float[2];
                        String min = cam.dayForeList.get(i).minT;
                        String max = cam.dayForeList.get(i).maxT;
                        // A value without "°" makes indexOf return -1 and substring throw. The
                        // catch below then leaves the chart unset, while the day rows already
                        // added stay.
                        points[i][0] = Float.parseFloat(min.substring(0, min.indexOf("°")));
                        points[i][1] = Float.parseFloat(max.substring(0, max.indexOf("°")));
                    }
                }
                // The chart is told whether the first entry is 昨日, judged from its week label.
                if (dayForeList.get(0).week.contains("昨日")) {
                    holderone.sevenWeatherLine.setSevenWeather(points, true);
                } else {
                    holderone.sevenWeatherLine.setSevenWeather(points, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //第二页数据显示
    private void insertTwoData() {
        // Fills page 2 with a list of every forecast day, not capped at 7; an empty or null list
        // leaves the ListView without an adapter.
        CityAllMessage cam = isHaveData();
        if (cam == null) return;

        if (!cam.cityName.equals("")) {
            holdertwo.theametext.setText(cam.cityName + "未来一周天气预报");
        }
        ArrayList<DayForeData> dayForeList = cam.dayForeList;
        if (dayForeList != null && !dayForeList.isEmpty()) {
            ReportListAdapter adapter =
                    new ReportListAdapter(this, R.layout.listitem_weather_report_2, R.id.tvDate, dayForeList);
            holdertwo.lvReport.setAdapter(adapter);
        }
    }

    //第3页数据显示
    private void insertThreeData() {
        // Fills page 3 with the tip text. initScreens calls this only when pointOut is non-empty,
        // so the "无" branch is a fallback.
        CityAllMessage cam = isHaveData();
        if (cam == null) return;

        if (cam.pointOut != null && !cam.pointOut.equals("")) {
            holderthree.tip.setText(cam.pointOut);
        } else {
            holderthree.tip.setText("无");
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back press of a held key and returns true, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds one forecast day per row: date, week, min, max and description text, plus a weather
     * icon taken from disk cache or downloaded with Volley.
     */
    class ReportListAdapter extends ArrayAdapter<DayForeData> {

        private LayoutInflater inflater = null;

        public ReportListAdapter(Context context, int resource, int textViewResourceId,
                                 List<DayForeData> objects) {
            super(context, resource, textViewResourceId, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled through convertView, but child views are looked up again on
                // every bind.
                convertView = inflater.inflate(R.layout.listitem_weather_report_2, null);
            }
            TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            TextView tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
            final ImageView ivType = (ImageView) convertView.findViewById(R.id.ivType);
            TextView tvMin = (TextView) convertView.findViewById(R.id.tvMin);
            TextView tvMax = (TextView) convertView.findViewById(R.id.tvMax);
            TextView tvWeather = (TextView) convertView.findViewById(R.id.tvWeather);
            final DayForeData forecastDayData = getItem(position);
            tvDate.setText(forecastDayData.date);
            tvWeek.setText(forecastDayData.week);
            tvMin.setText(forecastDayData.minT);
            tvMax.setText(forecastDayData.maxT);
            tvWeather.setText(forecastDayData.desc);
            // Clearing the image and tagging the view with this row's data keep a recycled row
            // from showing another day's icon.
            ivType.setImageDrawable(null);
            ivType.setTag(forecastDayData);
            if (!TextUtils.isEmpty(forecastDayData.icon)) {
                final String filePath = Util.getSuffix(forecastDayData.icon, false).toString();
                try {
                    // The cache file name comes from the icon field, while the download URL below
                    // is built from wtype.
                    File files = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + filePath);
                    if (files.exists()) {
                        // A file that decodes to nothing or to a zero-size bitmap is deleted, so a
                        // later bind fetches it again.
                        Bitmap bitmap = Util.getBitmapFromFile(files, DeviceInfo.width, DeviceInfo.height);
                        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            ivType.setImageBitmap(bitmap);
                        } else files.delete();
                    } else {
                        if (NetUtil.isNetworkAvailable()) {
                            StringBuffer url = Util.getDownPath(forecastDayData.wtype);
                            String tag = "dayForecastView";
                            // Width and height 0 ask Volley for the full-size image, and the null
                            // error listener means failures are dropped.
                            ImageRequest request = new ImageRequest(url.toString(),
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(final Bitmap bitmap) {
                                            try {
                                                // The row may have been recycled for another day by
                                                // the time the response arrives, so the image is set
                                                // only if the tag is still this object; it is saved
                                                // to disk either way.
                                                if (ivType.getTag() == forecastDayData) {
                                                    ivType.setImageBitmap(bitmap);
                                                }
                                                Util.savePicture(bitmap,
                                                        AppHelper.getCacheDir(AsyncImageLoader.ImageType.WTYPE) + filePath);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 0, 0, Bitmap.Config.ARGB_8888, null);
                            // The shared tag lets requests from these rows be cancelled together
                            // on the queue.
                            request.setTag(tag);
                            request.setShouldCache(true);
                            VolleyTool.getInstance(WeatherReportActivity.this).getmRequestQueue().add(request);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * 第一页
     */
    public final class OneViewHolder {
        /**
         * Set in initScreens for page 1 and read by insertOneData.
         */
        TextView theametext;
        LinearLayout lyWeatherInfo;
        SevenWeatherLine sevenWeatherLine;
    }

    /**
     * 第二页
     */
    public final class TwoViewHolder {
        /**
         * Set in initScreens for page 2; lvReport receives the ReportListAdapter.
         */
        TextView theametext;
        ListView lvReport;
    }

    /**
     * 第3页
     */
    public final class ThreeViewHolder {
        /**
         * tip shows pointOut on page 3; time is looked up in initScreens but not written here.
         */
        TextView tip, time;
    }
}
