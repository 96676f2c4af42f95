/*
 * Shows a city's past weather as four scrolling charts: hourly and daily temperature, and hourly
 * and daily rain. On creation the views are bound, the city spinner is filled, and the title bar
 * is wired. Choosing a spinner entry calls initData, which draws from the PastFact cache when it
 * can and otherwise fetches. A fetch calls dataGetted, which reads the PastFact.instance fields
 * into the charts. The isNetLoading flag and currentCity are shared by the spinner handler, the
 * refresh button and the request callbacks. Buttons swap the hour and day layer of each chart
 * pair.
 */
package com.sz.china.mycityweather.luncher.products;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.model.cache.CacheRequestResult;
import com.sz.china.mycityweather.model.cache.PastFact;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.KeyValueArrayAdapter;
import com.sz.china.mycityweather.util.RequestResult;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.widget.BarChartView;
import com.sz.china.mycityweather.widget.ChartFrameView;
import com.sz.china.mycityweather.widget.LineChartView;
import com.sz.china.mycityweather.widget.TitleBar;

/**
 * 往日实况
 */
public class PastFactActivity extends BaseActivity {

    protected TitleBar titleBar;
    /**
     * True only while a past-fact request is in flight. It is read by loadDataFromNet to drop
     * overlapping requests.
     */
    private boolean isNetLoading = false;
    private Spinner spCity;
    /**
     * Holds the location id of the last non-empty selection, which is the part of a spinner entry
     * before the first "|". It is never reset to empty, so a refresh reuses it.
     */
    private String currentCity;

    private TextView tvUpdateTime;
    private ChartFrameView tempHourFrame, tempDayFrame, rainHourFrame, rainDayFrame;
    private LineChartView tempHourChart, tempDayChart;
    private HorizontalScrollView tempHourScroll, tempDayScroll, rainHourScroll, rainDayScroll;
    private BarChartView rainHourChart, rainDayChart;
    private View tempHourLay, tempDayLay, rainHourLay, rainDayLay;
    private Button btnTempHour, btnTempDay, btnRainHour, btnRainDay;
    private RelativeLayout past_fact_bj; // 背景布局
    private RelativeLayout content_wrsk_rl;  // 内容布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: it calls setContentView and assigns every view field that the lines
        // below dereference.
        setupInitViews();
        if(android.os.Build.VERSION.SDK_INT>=19){
            past_fact_bj.setFitsSystemWindows(true);
        }

        String[] cities = CityDB.getInstance().getSpinnerCity();
        // Setting the adapter lets the Spinner report its initial selection through
        // onItemSelected, which loads the first city without a separate call here.
        bindSpinner(cities);

        StatistUtil.onEvent("ActivityPastFact");

        setupTitleBar();
    }

    /**
     * Each entry in cities is split on "|" and only the first piece is used as the location id.
     * For example, "a|b" loads "a", and an entry with no "|" is used whole.
     */
    private void bindSpinner(final String[] cities) {
        KeyValueArrayAdapter adapter = new KeyValueArrayAdapter(this,
                android.R.layout.simple_list_item_1, cities);

        spCity.setAdapter(adapter);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String city = cities[position];
                    initData(city.split("\\|")[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    protected void setupTitleBar() {
        titleBar.setTitle("往日实况");
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonBackgroundResource(R.mipmap.icon_refresh);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titleBar_setting_bj));

        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftRelativeLayoutPadding(0, 0, 0, 0);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);

        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                // A manual refresh always shows the loading dialog and skips the cache check in
                // initData. It is still dropped if a request is already running.
                loadDataFromNet(true);
            }

            @Override
            public void onLeftButtonClick() {
                // Dismisses any loading dialog from a running request before the activity closes.
                dismissLoading();
                PastFactActivity.this.finish();
                PastFactActivity.this.overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }

    /**
     * Passing null or "" keeps the previous currentCity. onPostExecute relies on this when it
     * calls initData(currentCity) to reload.
     */
    private void initData(String locationId) {
        // 先记住传入的locationid
        if (!TextUtils.isEmpty(locationId))
            currentCity = locationId;
        if (TextUtils.isEmpty(currentCity)) {
            return;
        }
        // The returned object is only used to decide between cache and network. dataGetted draws
        // from PastFact.instance fields, not from data.
        final CacheRequestResult data = PastFact.getData(currentCity);
        if (data != null && data.getData() != null && PastFact.useCache(currentCity)) {
            dataGetted();
            // Cached data is shown at once. If it is older than thirty minutes, a refresh runs in
            // the background without the loading dialog.
            if (data.isOverThirtyMinutes()) {// 如果数据来自缓存，则判断是否需要再去网络获取数据
                loadDataFromNet(false);
            }
        } else {
            // With no usable cache there is nothing to show yet, so the fetch shows the loading
            // dialog.
            loadDataFromNet(true);
        }
    }

    private void loadDataFromNet(final boolean isShowLoading) {
        // A request is dropped while another is in flight; a city chosen meanwhile is loaded once
        // it ends. The flag is set in onPreExecute and cleared in onPostExecute, whether or not
        // the request succeeds.
        if (!isNetLoading && !TextUtils.isEmpty(currentCity)) {
            // Captures the city this request is for, so that onSucceed and onPostExecute can tell
            // whether the user picked another city while it ran.
            final String requestCity = currentCity;
            NetRequestSender.instance.getPastFactAsyc(currentCity, new UINotifyListener<RequestResult>() {
                // onPostExecute runs twice (see ThreadHelper); the chosen city is loaded once.
                private boolean reloaded;

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    isNetLoading = true;
                    if (isShowLoading) {
                        showLoading("");
                    }
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    isNetLoading = false;
                    if (isShowLoading) {
                        dismissLoading();
                    }
                    if (!reloaded && !requestCity.equals(currentCity)) {
                        reloaded = true;
                        initData(currentCity);
                    }
                }

                @Override
                public void onSucceed(RequestResult result) {
                    super.onSucceed(result);
                    // A result that arrives after the selection changed is not drawn. The chosen
                    // city is fetched by the reload in onPostExecute instead.
                    if (result != null && requestCity.equals(currentCity)) {
                        dataGetted();
                    }
                }
            });
        }
    }

    /**
     * Each of the four series is checked on its own, so a missing series leaves that chart as it
     * was while the others update. updateTime is shown only when present.
     */
    private void dataGetted() {
        if (PastFact.instance.updateTime != null) {
            tvUpdateTime.setText(PastFact.instance.updateTime);
        }

        if (PastFact.instance.tempHour != null) {
            tempHourChart.setValues(PastFact.instance.tempHour, "时", tempHourFrame);
            // Posted with a delay rather than called directly, so that the scroll runs after
            // setValues returns. It moves each strip to its right end. The four delays are 100,
            // 200, 300 and 400 ms.
            tempHourScroll.postDelayed(new Runnable() {
                public void run() {
                    tempHourScroll.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
        if (PastFact.instance.tempDay != null) {
            tempDayChart.setValues(PastFact.instance.tempDay, "日", tempDayFrame);
            tempDayScroll.postDelayed(new Runnable() {
                public void run() {
                    tempDayScroll.fullScroll(View.FOCUS_RIGHT);
                }
            }, 200);
        }
        if (PastFact.instance.rainHour != null) {
            rainHourChart.setValues(PastFact.instance.rainHour, "时", rainHourFrame);
            rainHourScroll.postDelayed(new Runnable() {
                public void run() {
                    rainHourScroll.fullScroll(View.FOCUS_RIGHT);
                }
            }, 300);
        }
        if (PastFact.instance.rainDay != null) {
            rainDayChart.setValues(PastFact.instance.rainDay, "日", rainDayFrame);
            rainDayScroll.postDelayed(new Runnable() {
                public void run() {
                    rainDayScroll.fullScroll(View.FOCUS_RIGHT);
                }
            }, 400);
        }
    }

    /**
     * Temperature and rain are handled as two separate pairs. A click selects one button of a
     * pair, shows its layer, hides the other, and scrolls the shown chart to its right end after
     * 100 ms. The other pair is not touched.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTempHour: {
                btnTempHour.setSelected(true);
                btnTempDay.setSelected(false);
                tempHourLay.setVisibility(View.VISIBLE);
                tempDayLay.setVisibility(View.GONE);
                tempHourScroll.postDelayed(new Runnable() {
                    public void run() {
                        tempHourScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 100);
            }
            break;
            case R.id.btnTempDay: {
                btnTempHour.setSelected(false);
                btnTempDay.setSelected(true);
                tempHourLay.setVisibility(View.GONE);
                tempDayLay.setVisibility(View.VISIBLE);
                tempDayScroll.postDelayed(new Runnable() {
                    public void run() {
                        tempDayScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 100);
            }
            break;
            case R.id.btnRainHour: {
                btnRainHour.setSelected(true);
                btnRainDay.setSelected(false);
                rainHourLay.setVisibility(View.VISIBLE);
                rainHourScroll.postDelayed(new Runnable() {
                    public void run() {
                        rainHourScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 100);
                // The day layer is hidden after the scroll is posted. This order has no effect
                // because the scroll only runs 100 ms later.
                rainDayLay.setVisibility(View.GONE);
            }
            break;
            case R.id.btnRainDay: {
                btnRainHour.setSelected(false);
                btnRainDay.setSelected(true);
                rainHourLay.setVisibility(View.GONE);
                rainDayLay.setVisibility(View.VISIBLE);
                rainDayScroll.postDelayed(new Runnable() {
                    public void run() {
                        rainDayScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 100);
            }
            break;
        }
    }

    private void setupInitViews() {
        // Must come before every lookup below, since the views belong to this layout.
        setContentView(R.layout.activity_wrsk);
        past_fact_bj = (RelativeLayout) findViewById(R.id.past_fact_bj);
        content_wrsk_rl = (RelativeLayout) findViewById(R.id.content_wrsk_rl);

        titleBar = TitleBar.initTitleBar(this);
        spCity = (Spinner) getViewById(R.id.spCity);
        tvUpdateTime = (TextView) getViewById(R.id.tvUpdateTime);

        btnRainHour = (Button) getViewById(R.id.btnRainHour);
        // The hour buttons of both pairs start selected and the day buttons unselected, which
        // matches the hour layers that onClick shows for them.
        btnRainHour.setSelected(true);
        btnRainDay = (Button) getViewById(R.id.btnRainDay);
        btnRainDay.setSelected(false);
        rainHourChart = (BarChartView) getViewById(R.id.rainHourChart);
        rainDayChart = (BarChartView) getViewById(R.id.rainDayChart);
        rainDayFrame = (ChartFrameView) getViewById(R.id.rainDayFrame);
        rainHourFrame = (ChartFrameView) getViewById(R.id.rainHourFrame);
        rainHourLay = getViewById(R.id.rainHourLay);
        rainDayLay = getViewById(R.id.rainDayLay);

        btnTempHour = (Button) getViewById(R.id.btnTempHour);
        btnTempHour.setSelected(true);
        btnTempDay = (Button) getViewById(R.id.btnTempDay);
        btnTempDay.setSelected(false);
        tempHourChart = (LineChartView) getViewById(R.id.tempHourChart);
        tempDayChart = (LineChartView) getViewById(R.id.tempDayChart);
        tempDayFrame = (ChartFrameView) getViewById(R.id.tempDayFrame);
        tempHourFrame = (ChartFrameView) getViewById(R.id.tempHourFrame);
        tempHourLay = getViewById(R.id.tempHourLay);
        tempDayLay = getViewById(R.id.tempDayLay);

        tempHourScroll = (HorizontalScrollView) getViewById(R.id.tempHourScroll);
        tempDayScroll = (HorizontalScrollView) getViewById(R.id.tempDayScroll);
        rainHourScroll = (HorizontalScrollView) getViewById(R.id.rainHourScroll);
        rainDayScroll = (HorizontalScrollView) getViewById(R.id.rainDayScroll);
    }

    // ---------------------------返回键操作---------------------------------------

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled, closing with the same exit animation as the
        // title bar's left button. Repeated events from a held key, and all other keys, go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);

        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks the back press as consumed, so the base class does not also handle
        // it.
        return true;
    }
}
