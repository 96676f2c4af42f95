/*
 * Lets the user pick a birth date on three linked wheels (year, month, day), shows the matching
 * age in years, and hands the date back to the caller as a yyyy-MM-dd extra when the title bar's
 * right button is tapped. Three static number lists back the wheel adapters. Each wheel's position
 * is stored as an index into its list. When the year or month settles, updateMonths and updateDays
 * rebuild the later lists and adapters and clamp the stored indexes, so no date after today or
 * past the end of a month can be picked. The selected entry on each wheel is drawn black and the
 * others gray.
 */
package com.sz.china.mycityweather.luncher.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.ParseUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.view.wheelview.OnWheelChangedListener;
import com.sz.china.mycityweather.view.wheelview.OnWheelScrollListener;
import com.sz.china.mycityweather.view.wheelview.WheelView;
import com.sz.china.mycityweather.view.wheelview.adapters.AbstractWheelTextAdapter;
import com.sz.china.mycityweather.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SetBirthdayActivity extends BaseActivity {
    /**
     * Today's date, read once when the class loads, with a 1-based month; getMaxMonth and
     * getMaxDay use these values to cap the wheels.
     */
    private static final int CURRENT_YEAR;
    private static final int CURRENT_MONTH;
    private static final int CURRENT_DAY;

    /**
     * 类型是生日
     */
    private final static int SET_BIRTHDAY_WHAT = 0x65;

    /**
     * Static, so the static block fills these once per process and every instance shares them;
     * updateMonths and updateDays clear and refill monthList and dayList in place, and the
     * adapters read them on each call.
     */
    private static ArrayList<Integer> yearList;
    private static ArrayList<Integer> monthList;
    private static ArrayList<Integer> dayList;

    private FrameLayout setBirthday_root;
    private TitleBar titleBar;
    private TextView tvTitleText;
    private ImageView ivTitleBack;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private TextView tvAge;

    /**
     * These hold indexes into yearList, monthList and dayList, not the values; setAge, the
     * adapters' highlighting and the returned date all read them.
     */
    private int selectedYearIndex = 0;
    private int selectedMonthIndex = 0;
    private int selectedDayIndex = 0;

    private YearAdapter yearAdapter;
    private MonthAdapter monthAdapter;
    private DayAdapter dayAdapter;

    private String mBirthday;

    /**
     * True while the user drags or flings that wheel; the changing listeners skip their work
     * during that time, so the lists are rebuilt once, when the scroll finishes.
     */
    private boolean isYearScrolling;
    private boolean isMonthScrolling;
    private boolean isDayScrolling;

    /**
     * Set as soon as any wheel starts scrolling and never cleared; the left title button checks
     * it.
     */
    private boolean isScrolled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the title bar lookup and initViews, which find their
        // views in this layout. initViews must also run before the fitsSystemWindows call, because
        // it assigns setBirthday_root. initDatas needs the wheels that initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_birthday);
        titleBar = TitleBar.initTitleBar(this);
        initViews();
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) {
            setBirthday_root.setFitsSystemWindows(true);
        }
        setUpTitleBar();
        initDatas();
    }

    static {
        // Years run from 1900 to the current year, so yearList index i holds 1900 + i; months
        // start as 1..12 and days as 1..31 until an update trims them.
        CURRENT_YEAR= Calendar.getInstance().get(Calendar.YEAR);
        CURRENT_MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;
        CURRENT_DAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        dayList = new ArrayList<>();
        // 年、月、日数据初始化
        for (int year = 1900; year <= CURRENT_YEAR; year++) {
            yearList.add(year);
        }
        for (int month = 1; month <= 12; month++) {
            monthList.add(month);
        }
        for (int day = 1; day <= 31; day++) {
            dayList.add(day);
        }
    }

    /**
     * Positions the wheels from the incoming birthday extra, which is expected as year, month and
     * day separated by '-', the same yyyy-MM-dd form onRightButtonClick returns.
     */
    public void initDatas() {
        if (getIntent().getExtras() != null) {
            mBirthday = getIntent().getStringExtra("SET_USER_INFO_BIRTHDAY");
        }
        if (!TextUtils.isEmpty(mBirthday)) {
            String[] item = mBirthday.split("-");
            if (item != null && item.length > 0) {
                // Each loop matches a parsed value against its list and moves the wheel to that
                // index; a value not in the list, such as a year before 1900, leaves the wheel
                // where it was. Only the year loop also stores the index here.
                int year = ParseUtil.parseInt(item[0]);
                for (int i=0;i<yearList.size();i++) {
                    if (yearList.get(i) == year) {
                        wvYear.setCurrentItem(i);
                        selectedYearIndex = i;
                    }
                }

                int month = ParseUtil.parseInt(item[1]);
                for (int i=0;i<monthList.size();i++) {
                    if (monthList.get(i) == month) {
                        wvMonth.setCurrentItem(i);
                    }
                }
                int day = ParseUtil.parseInt(item[2]);
                for (int i=0;i<dayList.size();i++) {
                    if (dayList.get(i) == day) {
                        wvDay.setCurrentItem(i);
                    }
                }
            }
        } else {
            // With no birthday given, index 90 is 1900 + 90 = 1990; if the list had 90 or fewer
            // entries, the newest year would be used instead.
            if (yearList.size() > 90) {
               wvYear.setCurrentItem(90); //默认1990年
            }else {
                wvYear.setCurrentItem(yearList.size()-1);
            }
            wvMonth.setCurrentItem(0);
            wvDay.setCurrentItem(0);
        }
        // Fills the age label for the initial year.
        setAge();
    }
    public void initViews() {
        isScrolled = false;
        findView();
        initDateView();
    }

    /**
     * Builds the three wheels, each with an adapter and two listeners. The changing listener
     * updates the selection when the wheel moves outside a user scroll. The scroll listener does
     * the same once a user scroll settles and also refreshes the age. A year change cascades to
     * months and days, and a month change cascades to days.
     */
    private void initDateView() {
        //生日年
        wvYear = (WheelView) findViewById(R.id.wv_year);
        wvYear.setVisibleItems(5);
        yearAdapter = new YearAdapter(WeatherReportFragment.context);
        wvYear.setAdapter(yearAdapter);
        wvYear.setOnScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                isYearScrolling = true;
                isScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                isYearScrolling = false;
                selectedYearIndex = wvYear.getCurrentItem();
                // Redraws the items so the new selected index gets the black text color.
                yearAdapter.notifyDataSetChange();
                // Months must be updated first, because updateDays reads monthList at
                // selectedMonthIndex, which updateMonths may just have clamped.
                updateMonths();
                updateDays();
                setAge();
            }
        });
        wvYear.setOnWheelChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                if (!isYearScrolling) {
                    selectedYearIndex = newValue;
                    yearAdapter.notifyDataSetChange();
                    updateMonths();
                    updateDays();
                }
            }
        });

        //生日月
        wvMonth = (WheelView) findViewById(R.id.wv_month);
        wvMonth.setVisibleItems(5);
        monthAdapter = new MonthAdapter(WeatherReportFragment.context);
        wvMonth.setAdapter(monthAdapter);
        wvMonth.setOnScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                isMonthScrolling = true;
                isScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                isMonthScrolling = false;
                selectedMonthIndex = wvMonth.getCurrentItem();
                monthAdapter.notifyDataSetChange();
                updateDays();
                setAge();
            }
        });
        wvMonth.setOnWheelChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                if (!isMonthScrolling) {
                    selectedMonthIndex = newValue;
                    monthAdapter.notifyDataSetChange();
                    updateDays();
                }
            }
        });
        //生日 日
        wvDay = (WheelView) findViewById(R.id.wv_day);
        wvDay.setVisibleItems(5);
        dayAdapter = new DayAdapter(WeatherReportFragment.context);
        wvDay.setAdapter(dayAdapter);
        wvDay.setOnScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                isDayScrolling = true;
                isScrolled = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                isDayScrolling = false;
                selectedDayIndex = wvDay.getCurrentItem();
                dayAdapter.notifyDataSetChange();
                setAge();
            }
        });
        wvDay.setOnWheelChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                if (!isDayScrolling) {
                    selectedDayIndex = newValue;
                    dayAdapter.notifyDataSetChange();
                }
            }
        });
    }

    /**
     * Counts whole years between the selected year and today, ignoring month and day. Date.getYear
     * counts years since 1900, so for a selected 1990 realAge is 90 and the result equals the
     * current year minus 1990.
     */
    private void setAge(){
        int year = yearList.get(selectedYearIndex);
        int realAge = year - 1900;
        Date date = new Date();
        int toDayAge = date.getYear();
        int tempAge = toDayAge - realAge;
        tvAge.setText(tempAge + "岁");
    }

    @Override
    public void onBackPressed() {
        if (ivTitleBack != null) {
            ivTitleBack.performClick();
        }
        super.onBackPressed();
    }

    private void findView() {
        tvAge = (TextView) findViewById(R.id.tv_age_num);
        setBirthday_root = (FrameLayout) findViewById(R.id.setBirthday_root);
    }

    /**
     * Refills monthList for the selected year: months 1..CURRENT_MONTH in the current year,
     * otherwise 1..12. A fresh adapter is set so the wheel sees the new count. If the old index is
     * past the end, the wheel animates to the last month and the index is clamped; for example,
     * index 11 with CURRENT_MONTH 5 becomes index 4.
     */
    private void updateMonths() {
        monthList.clear();
        int maxMonth = getMaxMonth(yearList.get(selectedYearIndex));
        for (int i = 1; i <= maxMonth; i++) {
            monthList.add(i);
        }
        monthAdapter = new MonthAdapter(WeatherReportFragment.context);
        wvMonth.setAdapter(monthAdapter);
        if (selectedMonthIndex >= maxMonth) {
            wvMonth.setCurrentItem(maxMonth - 1, true);
            selectedMonthIndex = maxMonth - 1;
        }
    }

    /**
     * Works like updateMonths, but for days, with the count taken from getMaxDay for the selected
     * year and month; it must run after updateMonths so that selectedMonthIndex lies within
     * monthList.
     */
    private void updateDays() {
        dayList.clear();
        //根据月份计算日数
        int maxDay = getMaxDay(yearList.get(selectedYearIndex), monthList.get(selectedMonthIndex));
        for (int i = 1; i <= maxDay; i++) {
            dayList.add(i);
        }
        dayAdapter = new DayAdapter(WeatherReportFragment.context);
        wvDay.setAdapter(dayAdapter);
        if (selectedDayIndex >= maxDay) {
            wvDay.setCurrentItem(maxDay - 1, true);
            selectedDayIndex = maxDay - 1;
        }
    }

    private int getMaxMonth(int year) {
        int ret;
        if (year == CURRENT_YEAR) {
            ret = CURRENT_MONTH;
        } else {
            ret = 12;
        }
        return ret;
    }

    private int getMaxDay(int year, int month) {
        //如果是当前年月，最大日是今天
        if (year == CURRENT_YEAR && month == CURRENT_MONTH) {
            return CURRENT_DAY;
        }
        //闰年判断使用
        boolean isLeap;
        if (month == 2) {
            // Gregorian leap rule: 2004 and 2000 get 29 February days, while 1900 gets 28.
            isLeap = (year % 4 == 0 && year % 100 != 0)
                    || (year % 400 == 0);
            return isLeap ? 29 : 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        } else {
            return 31;
        }
    }

    private void setUpTitleBar() {
        if (titleBar == null) return;
        titleBar.setTitle("设置生日");
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setRightTxtVisible(View.VISIBLE);
        titleBar.setRightTxtResource("完成", 0xfffafafa);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightButtonClick() {
                Date date = new Date();
                // 先置为1号，避免设置年月时日期溢出到下个月
                date.setDate(1);
                // Date counts years from 1900 and months from 0, hence the offsets; for example,
                // 1990, month 3, day 15 gives setYear(90), setMonth(2), setDate(15), which formats
                // as 1990-03-15.
                date.setYear(yearList.get(selectedYearIndex) - 1900);
                date.setMonth(monthList.get(selectedMonthIndex) - 1);
                date.setDate(dayList.get(selectedDayIndex));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String birth = format.format(date);
                Intent intent = new Intent(SetBirthdayActivity.this, AccountManageAct.class);
                // Uses the same key that initDatas reads, so the returned value can be fed back in
                // unchanged.
                intent.putExtra("SET_USER_INFO_BIRTHDAY", birth);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }

            @Override
            public void onLeftButtonClick() {
                // Closes only if no wheel has ever been scrolled; after a scroll, this button just
                // plays the transition.
                if (!isScrolled)
                    finish();
                overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            }
        });
    }
    /**
     * Sends nickname, birth date and other info through NewRequestManager while a loading
     * indicator is shown. If the response's returnData.ret is 1, it returns birth to the caller
     * the way the right button does. Any other ret, or a request error, shows a failure toast, and
     * a response that fails to parse only hides the indicator.
     */
    private void toCommitUserInfo(String nicename,String birth,String otherInfo) {
        showLoading("");
        NewRequestManager requestManager = NewRequestManager.getInstance();
        requestManager.commitUserInfo(nicename, birth, otherInfo, new ResultCallback<String>() {
            @Override
            public void onError(int error_code, String error_msg) {
                ToastHelper.showInfo("生日提交失败", false);
                dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject resultData = jsonObject.getJSONObject("returnData");
                    int result = resultData.getInt("ret");
                    if (result == 1) {
                        Intent intent = new Intent(SetBirthdayActivity.this, AccountManageAct.class);
                        intent.putExtra("SET_USER_INFO_BIRTHDAY", birth);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
                    } else {
                        ToastHelper.showInfo("生日提交失败", false);
                    }
                    dismissLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the first back key press itself and closes without calling setResult, so the
        // caller receives RESULT_CANCELED, with the same exit animation as the title buttons;
        // repeat events from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.not_anim, R.anim.push_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The three adapters share the picker_item layout. Each reports its static list's size, adds a
     * unit suffix to the number, and colors the item at its selected index black and the rest
     * gray. They are recreated whenever their list is refilled.
     */
    private class YearAdapter extends AbstractWheelTextAdapter {
        protected YearAdapter(Context context) {
            super(context, R.layout.picker_item);
            setItemTextResource(R.id.tv_item);
        }

        @Override
        public int getItemsCount() {
            return yearList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return yearList.get(index) + "年";
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            if (selectedYearIndex == index){
                tv.setTextColor(Color.BLACK);
            }else {
                tv.setTextColor(Color.parseColor("#7A7A7A"));
            }
            return view;
        }
    }

    private class MonthAdapter extends AbstractWheelTextAdapter {
        protected MonthAdapter(Context context) {
            super(context, R.layout.picker_item);
            setItemTextResource(R.id.tv_item);
        }

        @Override
        public int getItemsCount() {
            return monthList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return monthList.get(index) + context.getString(R.string.month);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            if (selectedMonthIndex == index){
                tv.setTextColor(Color.BLACK);
            }else {
                tv.setTextColor(Color.parseColor("#7A7A7A"));
            }
            return view;
        }
    }


    private class DayAdapter extends AbstractWheelTextAdapter {
        protected DayAdapter(Context context) {
            super(context, R.layout.picker_item);
            setItemTextResource(R.id.tv_item);
        }

        @Override
        public int getItemsCount() {
            return dayList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return dayList.get(index) +  context.getString(R.string.day);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            if (selectedDayIndex == index) {
                tv.setTextColor(Color.BLACK);
            }else {
                tv.setTextColor(Color.parseColor("#7A7A7A"));
            }
            return view;
        }
    }
}
