package com.sz.china.mycityweather.luncher.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.dialog.PermissionDescriptionDialog;
import com.sz.china.mycityweather.luncher.fragment.MyReportFragment;
import com.sz.china.mycityweather.luncher.fragment.WeatherProductFragment2;
import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.events.EventCityNumChanged;
import com.sz.china.mycityweather.receiver.PushReceiver;
import com.sz.china.mycityweather.util.UpdateUtil;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：底部三个标签切换天气(WeatherReportFragment)、我报天气(MyReportFragment)和气象产品
 * (WeatherProductFragment2)。A tab's fragment is added the first time the tab is chosen and is
 * only hidden and shown after that. The extra "extra_key_selected_tab" names the tab to show by its
 * label; without it the first start shows the weather tab and a later intent keeps the tab shown.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_KEY_SELECTED_TAB = "extra_key_selected_tab";
    private static final String KEY_CURRENT_TAB = "KEY_CURRENT_TAB";
    private static final String[] TAB_TAGS = {"tab_weather", "tab_report", "tab_product"};

    /**
     * The dialog WeatherReportFragment showed last (vote, hot topics).
     */
    public static Dialog dialog;

    private TextView[] tabs;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab fragments lay their title bars out below a translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);
        // a new install starts with the default cities (CityDB.init adds them only to an empty list)
        CityDB.getInstance().init();
        tabs = new TextView[]{(TextView) findViewById(R.id.main_tab_weather),
                (TextView) findViewById(R.id.main_tab_report), (TextView) findViewById(R.id.main_tab_product)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB, -1);
        }
        selectTab(savedInstanceState != null && currentTab >= 0 ? currentTab : tabOf(getIntent()));

        if (savedInstanceState == null) {
            UpdateUtil.checkUpdate(this);
            // the push service's 10-minute alarm; it is set only while push is switched on
            PushReceiver.startPushAlarm(this);
            // The permission explanation comes once; it asks for the permissions and then starts
            // locating itself.
            if (!SharedPreferenceUtils.isPermissionDescriptionShown()) {
                new PermissionDescriptionDialog(this).show();
            } else {
                BaiduMapManager.getInstance().startLocateIfHavePermission();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(tabOf(intent));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }

    /**
     * The located city changed (NetRequestSender.setIsAutoLocation, BaiduMapManager): the city
     * pages reload as for a changed city list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityNameBean.OrientationChange2 event) {
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().post(new EventCityNumChanged());
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                selectTab(i);
            }
        }
    }

    /**
     * The tab whose label the intent names, else the current tab, else the weather tab.
     */
    private int tabOf(Intent intent) {
        String label = intent.getStringExtra(EXTRA_KEY_SELECTED_TAB);
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].getText().toString().equals(label)) {
                return i;
            }
        }
        return currentTab >= 0 ? currentTab : 0;
    }

    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    ft.add(R.id.main_content, newTabFragment(i), TAB_TAGS[i]);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? 0xFF29A2F6 : 0xFF666666);
        }
        ft.commit();
        currentTab = index;
    }

    private Fragment newTabFragment(int index) {
        switch (index) {
            case 1:
                return new MyReportFragment();
            case 2:
                return new WeatherProductFragment2();
            default:
                return new WeatherReportFragment();
        }
    }
}
