/*
 * Runs as a started background service that polls for push messages, shows them in one
 * notification, and uploads device sensor and signal readings. onCreate sets up listeners that
 * write their latest values into public fields, then starts a Timer that ticks every 5 seconds on
 * its own thread. Each tick fetches messages inside the configured push hours at most every two
 * minutes. It re-registers sensor listeners 300 seconds after the last upload and uploads after
 * 315 seconds. It also starts either desk widget service whose preference is on but which is not
 * running. Each upload reply unregisters the listeners, so sensors run only in the window before
 * the next upload.
 */
package com.sz.china.mycityweather.service;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.constant.PushType;
import com.sz.china.mycityweather.deskwidget.DeskWidgetService;
import com.sz.china.mycityweather.deskwidget.DeskWidgetServiceTwo;
import com.sz.china.mycityweather.deskwidget.PendingIntentHelper;
import com.sz.china.mycityweather.luncher.logical.databases.city.CityDbHelper;
import com.sz.china.mycityweather.luncher.logical.preferences.PreferenceHelper;
import com.sz.china.mycityweather.model.PushMessage;
import com.sz.china.mycityweather.network.UrlHelper;
import com.sz.china.mycityweather.network.http.HttpClientManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务
 */
public class PushService extends Service {
    /**
     * Created once by startTimer and set back to null by cancelTimer, so each service instance has
     * one polling thread.
     */
    private Timer timer;
    /**
     * With the timer ticking every 5 s, a fetch starts on the first tick after more than 120 s
     * have passed, so the real spacing is 120 to 125 s.
     */
    public final int checkIntervalMs=120000;//每隔多少毫秒 检测下是否要拉取消息啦
    public long lastUploadTime=0;//上次上传传感器数据的时间
    public long lastCheckTime=0;//上次检测是否要拉取消息的时间
    private NotificationManager notificationManager;
    /**
     * Latest sensor readings, written by the listener callbacks and read by uploadSensorData. A
     * value stays 0 until its sensor reports, and keeps its last value while the listeners are
     * unregistered.
     */
    public float temperature=0;
    public float pressure=0;
    public int signalStrength=0;
    public float light=0;
    public float accelZ;//重力z轴
    public float accelX;
    public float accelY;

    private SensorManager sensorManager;//传感器管理器
    private Sensor temperatureSensor;
    private Sensor pressureSensor;
    private Sensor lightSensor;
    private Sensor accelerometerSensor;

    private TemperatureListener temperatureListener;
    private PressureListener pressureListener;
    private LightListener lightListener;
    private AccelerometerListener accelerometerListener;
    private TelephonyManager telephonyManager;
    private SignalStrengthListener signalStrengthListener;

    /**
     * Lets the timer register the listeners just once in the 300 to 315 second window, instead of
     * on every 5-second tick inside it.
     */
    private boolean sensorsReregistered = false;//已经重新注册传感器侦听器了吗？每次上传后重置

    /**
     * Uses an explicit intent. When the service is already running, the system calls
     * onStartCommand on the same instance and does not repeat onCreate, so the timer and listeners
     * are set up only once.
     */
    public static void startPushService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PushService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // initSensors must run before startTimer: the first tick runs at once and uses
        // sensorManager, the listeners and the start times set there.
        initSensors();
        startTimer();
    }

    /**
     * 初始化传感器
     */
    private void initSensors(){
        sensorManager =(SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without the sensor; the matching reading then
        // stays at its initial 0.
        temperatureSensor= sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);//获取温度传感器--有的机型不支持有没这个传感器的
        pressureSensor= sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);//获取气压传感器--有的机型不支持有没这个传感器的
        lightSensor=sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);//获取光线传感器
        accelerometerSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//获取重力加速度传感器

        //监听器
        lightListener=new LightListener();
        accelerometerListener=new AccelerometerListener();
        pressureListener=new PressureListener();
        temperatureListener=new TemperatureListener();
        //获取手机信号强度
        telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        signalStrengthListener = new SignalStrengthListener();
        // Subscribed once here and unsubscribed with LISTEN_NONE in onDestroy. Unlike the sensor
        // listeners, it stays active between uploads.
        telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // Puts the last upload 300 s in the past. The first tick therefore re-registers the
        // listeners, and about 15 s after start the elapsed time passes 315 s, so the first upload
        // runs then.
        lastUploadTime = System.currentTimeMillis() - 300000L;
        // 150 s in the past is more than the 120 s interval, so the first tick already fetches
        // when inside push hours.
        lastCheckTime = System.currentTimeMillis() - checkIntervalMs - 30 * 1000;// 启动后立即检查
        registerSensorListeners();
    }

    private class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            PushService.this.signalStrength = signalStrength.getGsmSignalStrength(); //此时signalStrength为0-31,非dbm。

            // For readings below 10 or above 98, the value is replaced based on the SIM operator
            // code. It becomes 0 for two codes, the CDMA dBm for one code and the EVDO dBm for
            // another. It is left unchanged for any other or empty operator, so the uploaded
            // number may be on the 0-31 scale or in dBm.
            if ((PushService.this.signalStrength < 10) || (PushService.this.signalStrength > 98)) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String operator = tm.getSimOperator();
                if (!TextUtils.isEmpty(operator)) {
                    if ((operator.equals("46000")) || (operator.equals("46002"))) {
                        PushService.this.signalStrength = 0;
                    } else if (operator.equals("46001")) {
                        PushService.this.signalStrength = signalStrength.getCdmaDbm();
                    } else if (operator.equals("46003")) {
                        PushService.this.signalStrength = signalStrength.getEvdoDbm();
                    }
                }
            }
        }
    }

    private class TemperatureListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Ambient temperature events carry one value, in degrees Celsius.
            temperature = event.values[0];
        }

    }

    private class PressureListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Pressure events carry one value, in hPa.
            pressure = event.values[0];
        }

    }

    private class LightListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            Sensor sensor = event.sensor;
            // The type check keeps any other sensor from writing light; this listener is only
            // registered for the light sensor.
            switch (sensor.getType()) {
                case Sensor.TYPE_LIGHT: {
                    light = event.values[0];
                    break;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    private class AccelerometerListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Acceleration along the device's x, y and z axes in m/s², gravity included.
            accelX = event.values[0];
            accelY = event.values[1];
            accelZ = event.values[2];
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    private void registerSensorListeners() {
        // Called from initSensors and from the timer before each upload. Location updates start
        // and stop together with the sensors.
        BaiduMapManager.getInstance().startLocate();
        sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(temperatureListener, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(pressureListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Called after each upload reply or failure and in onDestroy. Removes each listener from every
     * sensor it was on and stops location updates.
     */
    private void unregisterSensorListeners() {
        sensorManager.unregisterListener(lightListener);
        sensorManager.unregisterListener(accelerometerListener);
        sensorManager.unregisterListener(temperatureListener);
        sensorManager.unregisterListener(pressureListener);
        BaiduMapManager.getInstance().stopLocate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flags are passed as 0, and the return value is the base Service default.
        return super.onStartCommand(intent, 0, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The restart request is issued before this instance cancels its timer and removes its
        // listeners; those belong to this instance only.
        startPushService(this);//重新启动自己
        cancelTimer();
        unregisterSensorListeners();
        telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * 开启获取推送消息定时任务
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // Ticks start at once (delay 0) and repeat every 5000 ms on the Timer's background
            // thread, so the network and preference work here runs off the main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if ((isInPushTime()) && (System.currentTimeMillis() - lastCheckTime > checkIntervalMs)) {
                        // Set before the request, so a failed fetch still waits a full interval
                        // before the next try.
                        lastCheckTime = System.currentTimeMillis();

                        fetchNewMessages();
                    }
                    //隔一段时间就注册
                    if ((System.currentTimeMillis() - lastUploadTime) > 300000L && (!sensorsReregistered)) {
                        registerSensorListeners();
                        sensorsReregistered = true;
                    }
                    //隔一段时间就上传传感器数据了
                    if ((System.currentTimeMillis() - lastUploadTime) > 315000L) {
                        uploadSensorData();
                        // Set right after enqueueing, whatever the outcome; a successful reply
                        // sets it again when it arrives.
                        lastUploadTime = System.currentTimeMillis();
                        sensorsReregistered = false;
                    }
                    //如果服务没开--就启动服务
                    if (!isServiceRunning("DeskWidgetService")&& PreferenceHelper.getBoolean("KEY_AppWidgetOpenOne",false)){
                        Intent intent = new Intent(PushService.this,DeskWidgetService.class);
                        startService(intent);
                    }
                    if (!isServiceRunning("DeskWidgetServiceTwo")&& PreferenceHelper.getBoolean("KEY_AppWidgetOpenTwo",false)){
                        Intent intent = new Intent(PushService.this,DeskWidgetServiceTwo.class);
                        startService(intent);
                    }
                }
            }, 0, 5000);
        }
    }
    /**
     * Readings go into the URL as their Java string forms: 23.5f becomes 23.5, and an unreported
     * sensor sends 0.0. An empty URL skips the upload. The request is asynchronous, and its reply
     * or failure runs on an OkHttp thread. Exceptions while building the URL or request are caught
     * and printed.
     */
    private void uploadSensorData(){
        try {
            String url= UrlHelper.getSensorUploadUrl(temperature+"",pressure+"",signalStrength+"",light+"",accelX+"",accelY+"",accelZ+"");
            if (!TextUtils.isEmpty(url)){
                Request request=new Request.Builder().url(url).build();
                HttpClientManager.getInstance().client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed upload also turns the sensors off; they come back in the next
                        // re-registration window.
                        unregisterSensorListeners();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            lastUploadTime = System.currentTimeMillis();
                            sensorsReregistered = false;
                        }
                        unregisterSensorListeners();
                        // Closing the body releases the connection for reuse.
                        response.body().close();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     判断服务是否开启
     */

    public boolean isServiceRunning(String ServiceName) {
        boolean isRunning = false;
        ActivityManager myManager = (ActivityManager)    getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService =
                myManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().endsWith("." + ServiceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 关闭获取推送消息定时任务
     */
    private void cancelTimer() {
        if (timer != null) {
            // Stops future ticks; setting the field to null lets startTimer create a new Timer.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 是否处在推送时间段
     *
     * @return true表示是，否则视为否
     */
    private boolean isInPushTime() {
        // Returns false when push is off, when start equals end, or when the current time lies
        // outside the window. Both ends count as inside.
        boolean isOpenFunction = PreferenceHelper.getBoolean("KEY_OPEN_PUSH_FUNCTION", true);
        if (isOpenFunction) {
            // The modulo keeps stored values in range; the defaults give a window from 07:00 to
            // 21:00.
            int hour1 = PreferenceHelper.getInt("KEY_PUSH_TIME_FROM_HOUR", 7) % 24;
            int min1 = PreferenceHelper.getInt("KEY_PUSH_TIME_FROM_MIN", 0) % 60;
            int hour2 = PreferenceHelper.getInt("KEY_PUSH_TIME_TO_HOUR", 21) % 24;
            int min2 = PreferenceHelper.getInt("KEY_PUSH_TIME_TO_MIN", 0) % 60;

            if ((hour1 == hour2) && (min1 == min2)) {
                return false;
            }
            // Minutes since midnight: 07:00 gives 420 and 21:00 gives 1260.
            int nowTime1 = hour1 * 60 + min1;
            int nowTime2 = hour2 * 60 + min2;

            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());

            int hour3 = now.get(Calendar.HOUR_OF_DAY);
            int min3 = now.get(Calendar.MINUTE);
            int nowTime3 = hour3 * 60 + min3;
            //开始时间早于结束时间时判断是否在区间内，否则时间段跨越零点
            if (nowTime1 < nowTime2) {
                return ((nowTime3 >= nowTime1) && (nowTime3 <= nowTime2));
            } else {
                return ((nowTime3 >= nowTime1) || (nowTime3 <= nowTime2));
            }
        }
        return false;
    }

    /**
     * 如果处于推送时间段　用于检测消息并显示通知
     */
    private void fetchNewMessages() {

        // Without a first city, nothing is fetched.
        final String local_id = CityDbHelper.getInstance().getFirstCityId();
        if (!TextUtils.isEmpty(local_id)) {

            // Holds the maxId of the previous reply, or 0 before the first one, and is sent as the
            // first argument of the push URL.
            long stamp = PreferenceHelper.getLong("KEY_PUSH_TIME_STAMP", 0l);
            final String type=PushType.getPushTypes();
            try {
                Request request=new Request.Builder().url(UrlHelper.getPushMessageUrl(stamp+"",local_id,type)).build();
                HttpClientManager.getInstance().client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String str = response.body().string();
                                JSONObject retData = new JSONObject(str);
                                // Only Ret equal to 1 is processed. Any other value, or a missing
                                // one (optInt gives 0), leaves the stored stamp unchanged.
                                int ret=retData.optInt("Ret");
                                if (1==ret){
                                    List<PushMessage> alarms = new ArrayList<>();
                                    // returnData holds a JSON string, so it is parsed a second
                                    // time.
                                    JSONObject jObject=new JSONObject(retData.optString("returnData"));

                                    long message_id=jObject.optLong("maxId");
                                    // Stored before the message list is read, so a later parse
                                    // failure does not stop the stamp from advancing; a missing
                                    // maxId stores 0.
                                    PreferenceHelper.putLong("KEY_PUSH_TIME_STAMP", message_id);
                                    int count = jObject.optInt("newMessageCount");
                                    if (count > 0) {
                                        // getJSONArray throws if messageList is missing; the outer
                                        // catch then drops the whole batch and no notification is
                                        // shown.
                                        JSONArray as=jObject.getJSONArray("messageList");
                                        int num=as.length();
                                        for (int i = 0; i < num; i++) {
                                            try {
                                                JSONObject alarmObject=as.getJSONObject(i);
                                                // Each entry contributes its con field; an entry
                                                // that fails is skipped and the rest still count.
                                                alarms.add(new PushMessage(alarmObject.optString("con")));
                                            } catch (Exception e) {
                                                //不用管
                                            }
                                        }
                                        if (alarms.size() > 0) {
                                            showNotification(alarms);
                                        }
                                    }
                                }
                            } catch (JSONException e) {

                            }
                        }
                        // Runs for successful and unsuccessful replies alike, releasing the
                        // connection.
                        response.body().close();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示通知
     */
    private void showNotification(List<PushMessage> result) {
        // The only caller passes non-empty lists, so result.get(0) below has an element.
        final int count = result.size();

        Notification n = new Notification();
        // Uses the legacy Notification fields with a custom layout. The default sound plays, and
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        n.icon = R.mipmap.icon;
        n.tickerText = "最新推送的天气信息!";
        n.defaults = Notification.DEFAULT_SOUND;

        n.flags |= Notification.FLAG_AUTO_CANCEL;

        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.push_nitification_view);
        // With 3 messages, the title shows 3 followed by 条天气信息, and the body shows the first
        // message followed by a line of dots. With one message, the title is hidden.
        if (count > 1) {
            remoteView.setViewVisibility(R.id.tvTitle, View.VISIBLE);
            remoteView.setTextViewText(R.id.tvTitle, count + "条天气信息");
            remoteView.setTextViewText(R.id.tvContent, result.get(0).content + "\n......");
        } else {
            remoteView.setViewVisibility(R.id.tvTitle, View.GONE);
            remoteView.setTextViewText(R.id.tvContent, result.get(0).content);
        }
        n.contentView = remoteView;
        // Tapping opens the intent built from the first message's content only.
        n.contentIntent = PendingIntentHelper.createPushIntent(this, result.get(0).content);
        // One fixed id: the previous push notification is removed and replaced, so at most one is
        // shown.
        notificationManager.cancel(88886666);
        notificationManager.notify(88886666, n);
    }
}
