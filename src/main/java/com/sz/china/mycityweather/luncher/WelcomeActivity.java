/*
 * Splash screen. onCreate turns the splash-picture flag off, restores the language choice, posts a
 * sticky language event, collects device info once per process, and then checks connectivity. If
 * the network is usable, or the user chooses to continue from the no-network dialog, go() starts a
 * sound download and reads every city from CityDB through ThreadHelper. On success it posts the
 * city list as a sticky event and opens MainActivity once. Choosing to open Settings instead
 * finishes this activity without reaching MainActivity.
 */
package com.sz.china.mycityweather.luncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.manager.SoundDownloadManager;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.DeviceUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.NetworkUtil;
import com.sz.china.mycityweather.util.PicUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.ThreadHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WelcomeActivity extends BaseActivity {

    /**
     * This flag is static, so device info is collected once per process, even if the splash
     * activity is created again.
     */
    private static boolean isInited = false;

    /**
     * Guards toMainActivity so that one instance starts MainActivity at most once.
     */
    private boolean isStartIntent = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);

        Intent intent = getIntent();
        // Util.con is null when the launching Intent has no "con" extra.
        Util.con = intent.getStringExtra("con");
        //不显示开屏图片
        SharedPreferenceUtils.saveBoolean("KEY_PIC_VALUCE", false);

        SharedPreferences sharedPreferences = getSharedPreferences(WeatherApplication.instance.language, MODE_APPEND);
        // The preferences file is named by WeatherApplication.instance.language; when no "state"
        // value is stored, isChinese becomes true.
        WeatherApplication.instance.isChinese = sharedPreferences.getBoolean("state", true);
        // Because the event is sticky, subscribers that register after this call still receive the
        // latest LanguageSwitching event.
        EventBus.getDefault().postSticky(new CityNameBean.LanguageSwitching(false));
        // init runs before checkNetwork, so the DeviceInfo fields are already filled when go()
        // starts.
        init(this);
        checkNetwork();
    }

    private void checkNetwork() {
        if (NetworkUtil.isNetworkUseable()) {
            go();
        } else {
            initNet();
        }
    }

    /**
     * 网络设置
     */
    private void initNet() {
        // "Continue" goes on offline through go(); "Open" launches the system Settings screen and
        // finishes this activity, so the user has to relaunch the app.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage("检测到您未开启网络！")
                .setNegativeButton("继续", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        go();
                    }
                })
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(intent, 0);
                        dialog.dismiss();
                        WelcomeActivity.this.finish();
                        // Passing 0 for both animations suppresses the transition when this
                        // activity closes.
                        overridePendingTransition(0, 0);

                    }
                }).create().show();
    }

    private void go() {
        // The sound download is started first and is not awaited before the cities are loaded.
        SoundDownloadManager.download();
        // The city query runs through ThreadHelper, and only onSucceed acts on the result, so
        // MainActivity opens only after a successful read.
        ThreadHelper.executeWithCallback(new Executable<List<City>>() {
            @Override
            public List<City> execute() throws Exception {
                return CityDB.getInstance().getAllCities();
            }
        }, new UINotifyListener<List<City>>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();

            }
            @Override
            public void onPostExecute() {
                super.onPostExecute();
            }

            @Override
            public void onSucceed(List<City> cities) {
                super.onSucceed(cities);
                // The list is posted as a sticky event so a screen that registers later can still
                // pick it up.
                EventBus.getDefault().postSticky(new CityNameBean.WeatherData(cities));
                toMainActivity();

            }
        });
    }

    private void toMainActivity() {
        if (isStartIntent) {
            // The flag is cleared before starting the activity, so a repeated call cannot open
            // MainActivity a second time.
            isStartIntent = false;
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }

    }

    private static void init(Activity activity) {
        if (isInited) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For a 1080×2340 screen held in landscape, matrics is "2340_1080" while width is 1080 and
        // height is 2340, because width and height are normalised to the short and long sides.
        DeviceInfo.matrics = dm.widthPixels + "_" + dm.heightPixels;
        DeviceInfo.width = Math.min(dm.widthPixels, dm.heightPixels);
        DeviceInfo.height = Math.max(dm.widthPixels, dm.heightPixels);

        // The device id is only logged here.
        String udid = DeviceInfo.deviceId;
        LogUtil.d(WeatherApplication.class, "设备id：" + udid);
        DeviceInfo.ver = DeviceUtil.getVersionName(activity);
        DeviceInfo.rever = DeviceUtil.getVersionCode(activity) + "";
        DeviceInfo.NetworkType = DeviceUtil.getNetworkType(activity);
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        // getSimOperator returns the SIM's MCC+MNC code, or an empty string when there is no SIM;
        // a code with no match leaves DeviceInfo.isp unchanged.
        if (!TextUtils.isEmpty(operator)) {
            if (operator.equals("46000") || operator.equals("46002")) {
                DeviceInfo.isp = "中国移动";
            } else if (operator.equals("46001")) {
                DeviceInfo.isp = "中国联通";
            } else if (operator.equals("46003")) {
                DeviceInfo.isp = "中国电信";
            }
        }
        try {
            // The meta-data is looked up under a fixed package name; if that name is not
            // installed, the exception is only printed and PicUtil.init is skipped.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo("com.sz.china.mycityweather", PackageManager.GET_META_DATA);
            PicUtil.init(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // The flag is set only at the end, so an exception thrown earlier leaves it false and the
        // next call tries again.
        isInited = true;
    }

}
