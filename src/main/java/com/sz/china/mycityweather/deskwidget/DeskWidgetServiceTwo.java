/*
 * Keeps the 4×2 home-screen widget of MyWidgetProviderTwo showing a digit-image clock, the lunar
 * date and the current weather, running as a started foreground service. onStartCommand creates
 * the RemoteViews. Until then, updateTime, the one-argument refreshWeatherData and
 * updateWeatherViews return at once because views is null. A one-second Timer calls checkUpdate,
 * which redraws the clock at the turn of each minute and every 30 minutes posts a refetch to the
 * handler. Fetches go through OkHttp; the JSON reply is cached to a file and handed, like the
 * cached copy, to the handler, which writes it into views and pushes them to AppWidgetManager.
 * Screen-on broadcasts and city-change events on EventBus also start a refetch.
 */
package com.sz.china.mycityweather.deskwidget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.AutomaticStationDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.AutomaticStation;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.model.cityallmessage.DeskWeatherData;
import com.sz.china.mycityweather.model.events.EventAutoCityChanged;
import com.sz.china.mycityweather.model.events.EventCityNumChanged;
import com.sz.china.mycityweather.model.events.EventCityOrderChanged;
import com.sz.china.mycityweather.netdata.NetRequestSender;
import com.sz.china.mycityweather.netdata.requests.OkHttpUtils;
import com.sz.china.mycityweather.toast.NetErrorToast;
import com.sz.china.mycityweather.util.FileUtil;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.Lunar;
import com.sz.china.mycityweather.util.NetUtil;
import com.sz.china.mycityweather.util.PicUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskWidgetServiceTwo extends Service
{
    /**
     * Name of the data file that saveData overwrites with each non-empty weather reply and
     * showLastData reads back, so the last weather can be drawn before or without a fetch.
     */
    public static String WIDGET_DATA_FILE_NAME = "widget";;
    /**
     * Set to this in onCreate and used to look up the AppWidgetManager.
     */
    private Context context;
    /**
     * Null until onStartCommand runs; updateTime, the one-argument refreshWeatherData and
     * updateWeatherViews do nothing while it is null, so work triggered from onCreate waits for
     * the first start.
     */
    private RemoteViews views;
    /**
     * Non-null only while the update timer runs; startUpdateTimer and stopUpdateTimer use the null
     * check so that at most one timer exists.
     */
    private Timer updateTimer = null;
    private static final String TAG = "DeskWidgetServiceTwo";

    /**
     * Starts the service in the way the API level needs, then registers an
     * AppWidgetBroadcastReceiver for the per-minute TIME_TICK broadcast, which is only delivered
     * to receivers registered in code. Each call registers a new receiver instance on the given
     * context.
     */
    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, DeskWidgetServiceTwo.class);
        if (Build.VERSION.SDK_INT >= 26) {  //判断Android版本是否是8.0
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_TICK");
        context.registerReceiver(new AppWidgetBroadcastReceiver(), filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "<--MyWidgetProvidertwo  DeskWidgetService . onCreate-->");
        this.context = this;

        // Only screen on and off are registered; screen-on redraws the clock and starts a quiet
        // weather fetch.
        IntentFilter mScreenOnFilter = new IntentFilter();
        mScreenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenBroadcast, mScreenOnFilter);
        // A sticky EventAutoCityChanged that was already posted is delivered during this
        // registration, but views is still null here, so that refresh returns without work; the
        // same holds for the refreshWeatherData call at the end of this method.
        registCityChangeListener();
        // The timer starts before onStartCommand has created views; its first tick comes one
        // second later.
        startUpdateTimer();

        // On API 26+ a service started by startForegroundService must call startForeground soon
        // after, with a notification that has a small icon and a channel the app created. The id
        // is the current time mod 10000, for example 1700000012345 → 2345, so it lies in 0–9999.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("desk_widget", "桌面插件", NotificationManager.IMPORTANCE_MIN));
        }
        startForeground((int) (System.currentTimeMillis() % 10000),
                new NotificationCompat.Builder(this, "desk_widget").setSmallIcon(R.mipmap.icon).build());
        refreshWeatherData(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "<--MyWidgetProvidertwo  DeskWidgetService  onStartCommand . onStart-->");
        // The whole RemoteViews is rebuilt on each start and each clock update (updateTime, which
        // also attaches the click intents again), and every later update pushes this object in full.
        views = new RemoteViews(this.getApplication().getPackageName(), R.layout.widget_4_2);
        try
        {
            // Hands the app's metadata to PicUtil; if the package name is not found, only the
            // stack trace is printed and the start goes on.
            PicUtil.init(this.getPackageManager().getApplicationInfo("com.sz.china.mycityweather",
                    PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Draws the clock now that views exists, then refetches with isShowError true so that a
        // missing network shows a toast.
        updateTime();

        refreshWeatherData(true);
        // START_STICKY is passed here as the flags argument; the value returned is whatever
        // Service's default implementation returns.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        // Stops the timer and unregisters both listeners before any restart, so this instance no
        // longer pushes to the widget.
        super.onDestroy();
        stopUpdateTimer();
        unregisterReceiver(mScreenBroadcast);
        unRegistCityChangeListener();
        // While the preference KEY_AppWidgetOpenTwo is true, the service starts itself again after
        // being destroyed.
        if (SharedPreferenceUtils.getBoolean("KEY_AppWidgetOpenTwo", false)) {
            start(this);
        }
    }

    /**
     * Runs on the Timer thread once a second. Redrawing only while the second is 0, 1 or 2 updates
     * the clock at the turn of each minute, and with one-second ticks it usually fires up to three
     * times there, which leaves slack if a tick is late.
     */
    private void checkTime() {
        Calendar myCalendar = Calendar.getInstance();
        int second = myCalendar.get(Calendar.SECOND);
        if (second < 3) {
            updateTime();
        }
    }

    /**
     * Builds a new RemoteViews with the click intents, the date line, the four clock digits and
     * the lunar date, and pushes it. It then calls showLastData, so the cached weather goes to the
     * handler and is drawn onto these new views.
     */
    public void updateTime() {
        if (views == null) {
            return;
        }
        // Fresh views on each tick, so actions don't pile up over hours of running: the click
        // intents go on again, and showLastData below draws the weather again from the cache.
        views = new RemoteViews(this.getApplication().getPackageName(), R.layout.widget_4_2);
        PendingIntent deskClockIntent = WidgetUtil.getDeskClockPendingIntent(this);
        views.setOnClickPendingIntent(R.id.relative_w_4_2, deskClockIntent);

        PendingIntent cityWeatherIntent = WidgetUtil.getCityWeatherPendingIntent(this);
        views.setOnClickPendingIntent(R.id.lyWidget, cityWeatherIntent);

        PendingIntent refreshIntent = WidgetUtil.getRefreshPendingIntent(this);
        views.setOnClickPendingIntent(R.id.ivRefresh, refreshIntent);
        Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH) + 1;
        int date = myCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = myCalendar.get(Calendar.MINUTE);
        int week = myCalendar.get(Calendar.DAY_OF_WEEK);
        // For example, March 5 on a Thursday gives "3/5 星期四"; MONTH is 0-based, hence the +1.
        String dateString = month + "/" + date + " " + WidgetUtil.getWeekString(week);
        WidgetUtil.updateTextView(views, R.id.tvWeek, dateString);
        // Zero-padding makes the hour two characters, e.g. 9 gives "09", so charAt(0) and
        // charAt(1) exist and map to the images num_b1_0 and num_b1_9.
        String timeHour = String.format("%02d", hour);
        // These four one-character strings are used only in the log line below.
        String timeHour1 = "" + timeHour.charAt(0);
        String timeHour2 = "" + timeHour.charAt(1);
        WidgetUtil.updateImageById(views, R.id.ivNumTime1, WidgetUtil.getBlackImageResouceId(timeHour.charAt(0) + ""));
        WidgetUtil.updateImageById(views, R.id.ivNumTime2, WidgetUtil.getBlackImageResouceId(timeHour.charAt(1) + ""));
        String timeMinute = String.format("%02d", minute);
        String timeMinute1 = "" + timeMinute.charAt(0);
        String timeMinute2 = "" + timeMinute.charAt(1);
        WidgetUtil.updateImageById(views, R.id.ivNumTime3, WidgetUtil.getBlackImageResouceId(timeMinute.charAt(0) + ""));
        WidgetUtil.updateImageById(views, R.id.ivNumTime4, WidgetUtil.getBlackImageResouceId(timeMinute.charAt(1) + ""));

        Lunar lunar = new Lunar(myCalendar);
        String lunarDate = lunar.toString();
        WidgetUtil.updateTextView(views, R.id.tvDate, lunarDate);
        LogUtil.d(DeskWidgetServiceTwo.class, "<--DeskWidgetService . updateTime--> " + timeHour1 + ":" + timeHour2 + ":" + timeMinute1 + ":" + timeMinute2 + "  " + lunarDate);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(getApplicationContext(), MyWidgetProviderTwo.class);
        appWidgetManager.updateAppWidget(componentName, views);
        showLastData();
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the service. Fetched or cached weather reaches the views through it, and it also takes
     * refetch requests from the timer and from WidgetUtil.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Pushes the current views, then, when the reply parsed, writes the weather into
                // them and pushes again; a null obj, as sent for a reply without data, gets only
                // the first push.
                case MSG_DESK_WEATHER_GETTED:
                    showRefresh();
                    DeskWeatherData data = (DeskWeatherData) msg.obj;
                    if (data != null)
                        updateWeatherViews(data);
                    break;
                // Sent by WidgetUtil after a missing weather or alarm icon has been downloaded and
                // saved; the refetch redraws the weather, and that pass finds the icon on disk.
                case 2183:
                    refreshWeatherData(false);
                    break;
                case MSG_UPDATE_DESK_WEATHER:
                    // Drops any further queued update messages, so a backlog leads to a single
                    // fetch.
                    removeMessages(MSG_UPDATE_DESK_WEATHER);
                    refreshWeatherData(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the cached weather first, then fetches with the given error-toast choice.
     */
    public void refreshWeatherData(boolean isShowError) {
        if (views == null) {
            return;
        }
        showLastData();
        CityDB.getInstance().init();
        // Uses the first city CityDB returns, so at least one city must exist.
        City city = CityDB.getInstance().getAllCities().get(0);
        refreshWeatherData(city.cityId, isShowError);
    }

    /**
     * 从网络获取天气数据
     */
    public void refreshWeatherData(String idStr, final boolean isShowError) {
        // Without network it only shows a toast, and only when isShowError is true; posting to the
        // main looper lets this work from any thread. With network it pushes the current views and
        // sends a GET whose data parameter is the URL-encoded JSON request. A successful reply is
        // cached and delivered through the handler.
        LogUtil.d(DeskWidgetServiceTwo.class, "<--MyWidgetProvider  DeskWidgetService . refreshWeatherData-->");
        if (!NetUtil.isNetworkAvailable()) {
            if (isShowError) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        NetErrorToast.showShort();
                    }
                });
            }
        } else {
            hideRefresh();
            try {
                JSONObject json = new JSONObject();
                JSONObject param = new JSONObject();
                // obtid is added only when AutomaticStationDB has a last station for this city.
                param.put("cityid", idStr);
                AutomaticStation statio = AutomaticStationDB.getInstance().queryLast(idStr);
                if (statio != null)
                    param.put("obtid", statio.stationId);
                // Fills the outer object before Param is added; the whole object, URL-encoded,
                // becomes the data query parameter.
                NetRequestSender.getJosnData(json);
                json.put("Param", param);
                String url = Configer.desktopPlugIn_Url;
                url = "http://api.weather-app.example/" + url + "?data=" + java.net.URLEncoder.encode(json.toString(), "UTF-8");

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                OkHttpUtils.getOkHttpClient(json.toString()).client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(response.body().string());
                                String dataString = "";
                                // Only Ret 1 supplies data. Any other value, or a missing Ret read
                                // as 0, leaves dataString empty, so nothing is parsed or cached.
                                int ret = json.optInt("Ret");
                                if (1 == ret) {
                                    dataString = json.optString("returnData");
                                }
                                DeskWeatherData data = null;
                                if (!TextUtils.isEmpty(dataString)) {
                                    data = DeskWeatherData.instance.parser(dataString);
                                    saveData(dataString);
                                }
                                // The message is sent even when data is null; the handler then
                                // only pushes the current views.
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_DESK_WEATHER_GETTED;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Pushes the current views unchanged to every widget of MyWidgetProviderTwo, as hideRefresh
     * does.
     */
    private void showRefresh() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(getApplicationContext(), MyWidgetProviderTwo.class);
        appWidgetManager.updateAppWidget(componentName, views);
    }

    private void hideRefresh() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(getApplicationContext(), MyWidgetProviderTwo.class);
        appWidgetManager.updateAppWidget(componentName, views);
    }

    /**
     * 更新天气信息
     *
     */
    private void updateWeatherViews(DeskWeatherData data) {
        // Writes the temperature, weather icon, up to two alarm icons, city name and ft into the
        // current views and pushes them. The icon name comes from wtype, e.g. wtype 01 gives
        // desk_01.png; WidgetUtil fetches icons missing from disk and later posts 2183 to this
        // handler.
        if (views == null) {
            return;
        }
        LogUtil.e(getClass(), "----> MyWidgetProviderTwo updateWeatherViews");

        // 显示气象数据
        views.setViewVisibility(R.id.lyTR, View.VISIBLE);
        views.setViewVisibility(R.id.lyBR1, View.VISIBLE);
        WidgetUtil.updateTextView(views, R.id.tvTemparature, data.t + "℃");
        WidgetUtil.updateWeatherImageMatrix(views, R.id.ivWeather, "desk_" + data.wtype+".png", this, handler);
        // An empty alarm icon name leaves that image view as it is in views.
        if (!TextUtils.isEmpty(data.alarm_icon1)) {
            WidgetUtil.updateWeatherImageDay(views, R.id.img_widget_alarm_one, data.alarm_icon1, this, handler);
        }
        if (!TextUtils.isEmpty(data.alarm_icon2)) {
            WidgetUtil.updateWeatherImageDay(views, R.id.img_widget_alarm_two, data.alarm_icon2, this, handler);
        }
        // tvtempRange shows the city name.
        WidgetUtil.updateTextView(views, R.id.tvtempRange, data.cityname);
        WidgetUtil.updateTextView(views, R.id.tvWind, data.ft);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(getApplicationContext(), MyWidgetProviderTwo.class);
        appWidgetManager.updateAppWidget(componentName, views);
    }

    private BroadcastReceiver mScreenBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
                Log.e(TAG, "SCREEN_ON");
                updateTime();
                refreshWeatherData(false);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.e(TAG, "SCREEN_OFF");
            }
        }
    };

    /**
     * Counts milliseconds of timer ticks, not seconds: checkUpdate adds checkSeconds (1000) per
     * tick.
     */
    private int seconds = 0;
    /**
     * Timer delay and period in milliseconds.
     */
    private final int checkSeconds = 1000;

    /**
     * 启动定时更新
     */
    private void startUpdateTimer() {

        // Schedules checkUpdate on the Timer's own thread, first after 1000 ms and then every 1000
        // ms; a call while a timer exists does nothing.
        if (updateTimer == null) {
            updateTimer = new Timer();
            updateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    checkUpdate();

                }
            }, checkSeconds, checkSeconds);
        }
    }

    /**
     * Cancels and clears the timer so that a later startUpdateTimer can create a new one.
     */
    private void stopUpdateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    private static final int MSG_UPDATE_DESK_WEATHER = 34945;
    /**
     * The first tick runs with seconds still 0, and 0 % 1,800,000 == 0 posts a weather update at
     * once. The counter then reaches 1,800,000 after 1800 more ticks, so updates follow every 30
     * minutes of timer time.
     */
    public void checkUpdate() {
        LogUtil.d(DeskWidgetServiceTwo.class, "checkUpdate");
        checkTime();
        if (seconds % (30 * 60 * 1000) == 0) {
            Message message = handler.obtainMessage();
            message.what = MSG_UPDATE_DESK_WEATHER;
            handler.sendMessage(message);
        }
        seconds = seconds + checkSeconds;
    }

    /**
     * Reads the cached reply; a read error leaves the string empty and nothing is posted.
     * Otherwise the parsed data goes to the handler just like a fresh reply.
     */
    private void showLastData() {
        String dataString = "";
        try {
            dataString = FileUtil.readFileFromData(WIDGET_DATA_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(DeskWidgetServiceTwo.class, "----> MyWidgetProvider showLastData = " + dataString);
        if (!TextUtils.isEmpty(dataString)) {
            DeskWeatherData data = DeskWeatherData.instance.parser(dataString);
            Message msg = handler.obtainMessage();
            msg.what = MSG_DESK_WEATHER_GETTED;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    private static final int MSG_DESK_WEATHER_GETTED = 34962;

    /**
     * Overwrites the cache file with the raw reply string; write errors are only printed.
     */
    private void saveData(String dataString) {
        try {
            FileUtil.writeFileToData(WIDGET_DATA_FILE_NAME, dataString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Registration errors are logged rather than thrown, and the service runs on without events.
     */
    private void registCityChangeListener() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogUtil.e(getClass(), e.toString());
        }
    }

    private void unRegistCityChangeListener() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            LogUtil.e(getClass(), e.toString());
        }
    }

    /**
     * Each of the three city events triggers a quiet refetch for the first city; only this one is
     * sticky, so its last posted event is also delivered on registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAutoCityChanged event) {
        refreshWeatherData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCityNumChanged event) {
        refreshWeatherData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCityOrderChanged event) {
        refreshWeatherData(false);
    }

}
