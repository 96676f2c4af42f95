/*
 * Keeps a home-screen widget drawn with a digit-image clock, the lunar date and the weather of the
 * first stored city, from a foreground service. A one-second Timer calls checkUpdate, which
 * redraws the clock in the first seconds of each minute and asks the handler for a weather refresh
 * every 1800 ticks; screen-on broadcasts and EventBus city events also ask for a refresh. A
 * refresh draws the cached reply at once, then, no more than once per two minutes, fetches new
 * data with OkHttp, caches it and posts it to the handler, which draws it. All drawing shares the
 * views field, which stays null until onStartCommand runs, so until then the redraw and refresh
 * methods return early.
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
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.AutomaticStationDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.AutomaticStation;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskWidgetService extends Service {

    /**
     * Name of the cache file: saveData writes each non-empty reply to it, and showLastData reads
     * it back, so the last good weather can be drawn without the network.
     */
    public static String WIDGET_DATA_FILE_NAME = "widget";
    private static final String TAG = "DeskWidgetService";
    private Timer updateTimer = null;
    /**
     * Shared by the clock, the handler and the network path; updateTime replaces it with a fresh
     * instance, so later weather drawing lands on the newest object.
     */
    private RemoteViews views;
    private static final int MSG_UPDATE_DESK_WEATHER = 2184;
    private static final int MSG_DESK_WEATHER_GETTED = 2185;
    private Context context;

    /**
     * On API 26 and up the service starts as a foreground service, which onCreate meets by calling
     * startForeground; each call also registers a new AppWidgetBroadcastReceiver on the given
     * context for the once-a-minute time tick.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeskWidgetService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);//改变时间时广播发送
        AppWidgetBroadcastReceiver widget = new AppWidgetBroadcastReceiver();
        context.registerReceiver(widget, filter);
    }

    /**
     * Created as a field, so it uses the looper of the thread that builds the service; network
     * callbacks and the timer thread hand their results here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Same refresh as MSG_UPDATE_DESK_WEATHER, but queued duplicates are left in
                // place.
                case 2183:
                    refreshWeatherData(false);
                    break;
                case MSG_UPDATE_DESK_WEATHER:
                    // Drops any queued refresh requests so a backlog collapses into one call; the
                    // two-minute throttle in refreshWeatherData still applies.
                    removeMessages(MSG_UPDATE_DESK_WEATHER);
                    refreshWeatherData(false);
                    break;
                case MSG_DESK_WEATHER_GETTED:
                    // Pushes the current views first; the parsed data is then drawn only when the
                    // parse gave a non-null object.
                    showRefresh();
                    DeskWeatherData data = (DeskWeatherData) msg.obj;
                    if (data != null) {
                        updateWeatherViews(data);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 屏幕唤醒时更新时间和天气
     */
    private BroadcastReceiver mScreenBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate holds only SCREEN_ON and SCREEN_OFF, and
            // screen-off needs no work; waking redraws the clock and the cached weather even when
            // the throttle skips the fetch.
            if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
                Log.e(TAG, "SCREEN_ON");
                updateTime();
                refreshWeatherData(false);

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            }
        }
    };

    /**
     * Counts milliseconds of timer ticks, growing by checkSeconds each tick; checkUpdate tests it
     * against a 30-minute span.
     */
    private int seconds = 0;
    /**
     * Time of the last fetch attempt, set before the network check, so an offline attempt also
     * starts the two-minute wait.
     */
    private long lastRequestTime = 0;
    /**
     * Added to seconds per tick and equal to the timer period of 1000 ms.
     */
    private final int checkSeconds = 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // 注册屏幕状态的广播
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenBroadcast, intentFilter);
        registCityChangeListener();
        // The timer starts before onStartCommand has built views, so early ticks reach methods
        // that return at once on a null views.
        startUpdateTimer();
        // On API 26+ the notification needs a channel the app created, and a small icon.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("desk_widget", "桌面插件", NotificationManager.IMPORTANCE_MIN));
        }
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "desk_widget").setSmallIcon(R.mipmap.icon);
        // The id comes from the clock, so it falls between 0 and 9999.
        startForeground((int) (System.currentTimeMillis() % 10000), nb.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Builds the first views; before this line updateTime and refreshWeatherData do nothing.
        views = new RemoteViews(getApplication().getPackageName(), R.layout.widget);

        try {
            // A missing package name is only printed; the clock and weather still go on.
            PicUtil.init(getPackageManager().getApplicationInfo("com.sz.china.mycityweather", PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // updateTime starts from fresh views with the click intents on.
        updateTime();
        // Passing true shows the network-error toast if no network is available on this start.
        refreshWeatherData(true);
        // START_REDELIVER_INTENT is passed in the flags slot; the restart mode returned is
        // whatever the base Service returns.
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The timer is stopped and both listeners removed so no tick or event reaches a destroyed
        // service.
        stopUpdateTimer();
        Log.d("DeskWidgetService", "<--MyWidgetProvider  DeskWidgetService . onDestroy-->");
        unregisterReceiver(mScreenBroadcast);
        unRegistCityChangeListener();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 每分钟开头几秒内更新时间，避免定时器跳秒时漏掉整分刷新
     */
    private void checkTime() {

        Calendar now = Calendar.getInstance();
        int second = now.get(Calendar.SECOND);
        // With one-second ticks, seconds 0, 1 and 2 each pass, so the clock is redrawn up to three
        // times per minute; a tick that lands at 12:05:01 after one skipped at 12:05:00 still
        // catches the minute.
        if (second < 3) {
            updateTime();
        }
    }

    /**
     * 更新时间
     */
    public void updateTime() {
        // Guards the window before onStartCommand; this method can also run on the timer thread
        // through checkTime.
        if (views == null) {
            return;
        }
        // Fresh views on each tick, so actions don't pile up over hours of running: the click
        // intents go on again, and showLastData below draws the weather again from the cache.
        views = new RemoteViews(getApplication().getPackageName(), R.layout.widget);
        PendingIntent pRtc = WidgetUtil.getDeskClockPendingIntent(this);
        views.setOnClickPendingIntent(R.id.lyTime, pRtc);
        PendingIntent pWt = WidgetUtil.getCityWeatherPendingIntent(this);
        views.setOnClickPendingIntent(R.id.lyWidget, pWt);
        PendingIntent pRh = WidgetUtil.getRefreshPendingIntent(this);
        views.setOnClickPendingIntent(R.id.ivRefresh, pRh);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar months count from zero, so January reads 0 and is shown as 1.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);
        int hh = now.get(Calendar.HOUR_OF_DAY);
        int mm = now.get(Calendar.MINUTE);
        int week = now.get(Calendar.DAY_OF_WEEK);

        WidgetUtil.updateTextView(views, R.id.tvWeek, month + "/" + day + " " + WidgetUtil.getWeekString(week));
        String stringFormat = "%02d";
        // Pads to two digits so each position has a digit image: 9:05 gives "09" and "05", drawn
        // as 0, 9, 0, 5.
        String hin = String.format(stringFormat, hh);
        String hin1 = hin.charAt(0) + "";
        String hin2 = hin.charAt(1) + "";
        WidgetUtil.updateImageById(views, R.id.ivNumTime1, WidgetUtil.getBlackImageResouceId(hin1));
        WidgetUtil.updateImageById(views, R.id.ivNumTime2, WidgetUtil.getBlackImageResouceId(hin2));

        String min = String.format(stringFormat, mm);

        String min1 = min.charAt(0) + "";
        String min2 = min.charAt(1) + "";
        WidgetUtil.updateImageById(views, R.id.ivNumTime3, WidgetUtil.getBlackImageResouceId(min1));
        WidgetUtil.updateImageById(views, R.id.ivNumTime4, WidgetUtil.getBlackImageResouceId(min2));
        String lunarstring = new Lunar(now).toString();
        WidgetUtil.updateTextView(views, R.id.tvDate, lunarstring);

        LogUtil.d(DeskWidgetService.class, "<--DeskWidgetService . updateTime--> " + hin1 + ":" + hin2 + ":" + min1 + ":" + min2 + "  " + lunarstring);
        AppWidgetManager am = AppWidgetManager.getInstance(WeatherApplication.instance);
        ComponentName componentName = new ComponentName(WeatherApplication.instance, MyWidgetProvider.class);
        // Sends the views to every widget of MyWidgetProvider at once through its component name.
        am.updateAppWidget(componentName, views);
        // The fresh views carry no weather yet; this posts the cached reply so the handler draws
        // it on them.
        showLastData();
    }

    /**
     * 更新天气信息
     */
    public void refreshWeatherData(boolean froceShowToast) {
        if (views == null) {
            return;
        }
        // Draws the cache before the fetch, so even a throttled or offline call shows the last
        // weather.
        showLastData();
        CityDB.getInstance().init();
        // Only the first city in the stored list is used; get(0) throws on an empty list, so at
        // least one city must exist.
        List<City> tempCitys = CityDB.getInstance().getAllCities();
        // 更新桌面插件天气信息
        City cityData = tempCitys.get(0);
        refreshWeatherData(cityData.cityId, froceShowToast);
    }

    /**
     * 根据城市获取小时预警部分天气信息
     */
    public void refreshWeatherData(String cityId, final boolean froceShowToast) {
        // Also called directly for a given city id; checkTime here lets a refresh in the first
        // seconds of a minute redraw the clock too.
        LogUtil.d(DeskWidgetService.class, "checkUpdate");
        checkTime();
        // 每次请求2分钟一次
        if (System.currentTimeMillis() - lastRequestTime < 2 * 60 * 1000) {
            return;
        }
        // Example: a fetch at t=0 blocks a screen-on at t=90 s, and one at t=130 s goes ahead.
        lastRequestTime = System.currentTimeMillis();

        if (NetUtil.isNetworkAvailable()) {
            hideRefresh();
        } else {
            // Only a forced call shows the toast, posted to the main looper because toasts need
            // it.
            if (froceShowToast) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetErrorToast.showShort();
                    }
                });
            }
            return;
        }

        try {

            // The request holds an outer object that NetRequestSender.getJosnData receives first,
            // then gets Param with cityid and, when a station is stored for the city, obtid.
            JSONObject param = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("cityid", cityId);
            AutomaticStation station = AutomaticStationDB.getInstance().queryLast(cityId);
            if (station != null) {
                data.put("obtid", station.stationId);
            }
            NetRequestSender.getJosnData(param);

            param.put("Param", data);

            String url = Configer.desktopPlugIn_Url;
            String tempOneUrl = "http://weather-api.example/";
            String tempTwoUrl = url;
            // The JSON is URL-encoded as the data query value appended after the configured path.
            String tempThreeUrl = "?data=" + java.net.URLEncoder.encode(param.toString(), "UTF-8");
            String allUrl = tempOneUrl + tempTwoUrl + tempThreeUrl;
            Log.e("cccc", "____________________________________");

            Request request = new Request.Builder()
                    .url(allUrl)
                    .build();
            // The callback runs on an OkHttp thread; failures are dropped and the widget keeps
            // what it shows.
            OkHttpUtils.getOkHttpClient(param.toString()).client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.body().string());
                            DeskWeatherData result = null;
                            // Only Ret equal to 1 gives returnData; any other code leaves results
                            // empty, so nothing is parsed or cached.
                            int j = jsonObj.optInt("Ret");
                            String results = "";
                            if (1 == j) {
                                results = jsonObj.optString("returnData");
                            }
                            if (!TextUtils.isEmpty(results)) {
                                result = DeskWeatherData.instance.parser(results);
                                saveData(results);
                            }

                            // Sent even when result is null, so the handler still pushes the
                            // current views.
                            Message message = handler.obtainMessage();
                            message.what = MSG_DESK_WEATHER_GETTED;
                            message.obj = result;
                            handler.sendMessage(message);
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

    /**
     * Pushes the current views unchanged to the widget; hideRefresh below does the same.
     */
    private void showRefresh() {
        AppWidgetManager am = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(getApplicationContext(), MyWidgetProvider.class);
        am.updateAppWidget(componentName, views);
    }

    private void hideRefresh() {
        AppWidgetManager am = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(getApplicationContext(), MyWidgetProvider.class);
        am.updateAppWidget(componentName, views);
    }

    private void updateWeatherViews(DeskWeatherData result) {
        if (views == null) {
            return;
        }
        LogUtil.e(getClass(), "----> MyWidgetProvider updateWeatherViews");

        // Shows the weather parts of the layout that the clock path leaves alone.
        views.setViewVisibility(R.id.lyTR, View.VISIBLE);
        views.setViewVisibility(R.id.lyBR1, View.VISIBLE);
        WidgetUtil.updateTextView(views, R.id.tvTemparature, result.t + "℃");

        // The weather type picks the image file: a wtype of "x" asks for "desk_x.png".
        WidgetUtil.updateWeatherImageMatrix(views, R.id.ivWeather, "desk_" + result.wtype + ".png", this, handler);
        // 更新预警
        if (!TextUtils.isEmpty(result.alarm_icon1)) {
            // Each alarm icon is set only when its name is non-empty.
            WidgetUtil.updateWeatherImageDay(views, R.id.img_widget_alarm_one, result.alarm_icon1, this, handler);
        }
        if (!TextUtils.isEmpty(result.alarm_icon2)) {
            WidgetUtil.updateWeatherImageDay(views, R.id.img_widget_alarm_two, result.alarm_icon2, this, handler);
        }

        // 更新预警结束
        // 更新三天

        for (int i = 0; i < result.dayList.size(); i++) {
            // Only the first three days fill the three slots; further entries are skipped and a
            // shorter list leaves later slots unset.
            if (i == 0) {
                WidgetUtil.updateWeatherImageDay(views, R.id.img_widget_day_one, result.dayList.get(i).wtype, this, handler);
                WidgetUtil.updateTextView(views, R.id.txt_widget_day_week_one, result.dayList.get(i).week);
                WidgetUtil.updateTextView(views, R.id.txt_widget_day_temp_one, result.dayList.get(i).minT);
            } else if (i == 1) {
                WidgetUtil.updateWeatherImageDay(views, R.id.img_widget_day_two, result.dayList.get(i).wtype, this, handler);
                WidgetUtil.updateTextView(views, R.id.txt_widget_day_week_two, result.dayList.get(i).week);
                WidgetUtil.updateTextView(views, R.id.txt_widget_day_temp_two, result.dayList.get(i).minT);
            } else if (i == 2) {
                WidgetUtil.updateWeatherImageDay(views, R.id.img_widget_day_three, result.dayList.get(i).wtype, this, handler);
                WidgetUtil.updateTextView(views, R.id.txt_widget_day_week_three, result.dayList.get(i).week);
                WidgetUtil.updateTextView(views, R.id.txt_widget_day_temp_three, result.dayList.get(i).minT);
            }
        }
        // 更新三天结束

        if (TextUtils.isEmpty(result.wtype)) {

        } else {

        }

        // tvtempRange shows the city name and tvWind shows ft, as the reply's fields stand.
        WidgetUtil.updateTextView(views, R.id.tvtempRange, result.cityname);
        WidgetUtil.updateTextView(views, R.id.tvWind, result.ft);

        AppWidgetManager am = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(getApplicationContext(), MyWidgetProvider.class);
        am.updateAppWidget(componentName, views);

    }

    private void startUpdateTimer() {
        // The null check keeps a second call from starting a second timer.
        if (updateTimer == null) {
            updateTimer = new Timer();
            // Ticks start after one second and repeat each second on the Timer's own thread, not
            // the main thread.
            updateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    checkUpdate();
                }
            }, 1000, 1000);
        }
    }

    private void stopUpdateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            // Clearing the field lets startUpdateTimer build a new timer later.
            updateTimer = null;
        }
    }

    /**
     * Called each tick from the timer thread; weather work goes through the handler.
     */
    public void checkUpdate() {
        LogUtil.d(DeskWidgetService.class, "checkUpdate");
        checkTime();
        // 每次请求30分钟一次
        if (seconds % (30 * 60 * 1000) == 0) {
            // True on the first tick and then every 1800 ticks: seconds 0 and 1,800,000 both leave
            // no remainder.
            Message message = handler.obtainMessage();
            message.what = MSG_UPDATE_DESK_WEATHER;
            handler.sendMessage(message);
        }
        seconds += checkSeconds;

    }

    private void showLastData() {
        String lastData = "";
        try {
            // Any read failure leaves an empty string, so nothing is posted.
            lastData = FileUtil.readFileFromData(WIDGET_DATA_FILE_NAME);
        } catch (Exception e) {

        }
        LogUtil.d(DeskWidgetService.class, "----> MyWidgetProvider showLastData = " + lastData);
        if (!TextUtils.isEmpty(lastData)) {
            // Parsing and posting hand the cached data to the handler, which draws it on its own
            // thread.
            DeskWeatherData data = DeskWeatherData.instance.parser(lastData);
            Message message = handler.obtainMessage();
            message.what = MSG_DESK_WEATHER_GETTED;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    private void saveData(String saveData) {
        try {
            FileUtil.writeFileToData(WIDGET_DATA_FILE_NAME, saveData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void registCityChangeListener() {
        try {
            // Failures, such as registering the same object twice, are logged instead of crashing
            // onCreate.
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
     * Sticky, so an event posted earlier arrives as soon as onCreate registers; views may still be
     * null then, and the call returns early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAutoCityChanged event) {
        refreshWeatherData(false);
    }

    /**
     * A change in the city count or order can change the first city, so the widget refreshes; the
     * throttle still applies to the fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCityNumChanged event) {
        refreshWeatherData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCityOrderChanged event) {
        refreshWeatherData(false);
    }

}
