package com.sz.china.mycityweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.deskwidget.DeskWidgetService;
import com.sz.china.mycityweather.deskwidget.DeskWidgetServiceTwo;
import com.sz.china.mycityweather.luncher.WelcomeActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.luncher.main.MainActivityTest;
import com.sz.china.mycityweather.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

/**
 * The push service, as PushReceiver starts it: inside the push hours it asks for new messages of
 * the first city and shows them in a notification that opens the app; it sends the phone's sensor
 * readings with the located place, which without the location permission it has none of.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private ServiceController<PushService> service;

    @After
    public void freshProcess() throws Exception {
        if (service != null) {
            service.destroy();
        }
        AppTestSupport.freshProcess();
    }

    @Test
    public void pollsMessagesIntoANotificationAndUploadsSensors() throws Exception {
        AppTestSupport.online();
        // this phone as new to the server: no push settings (all kinds on), no readings yet
        Map<String, JSONObject> settings = ReflectionHelpers.getStaticField(Class.forName("stubserver.Api"), "pushSettings");
        Map<String, JSONObject> sensors = ReflectionHelpers.getStaticField(Class.forName("stubserver.Api"), "sensors");
        settings.remove(DeviceInfo.deviceId);
        sensors.remove(DeviceInfo.deviceId);
        Context app = RuntimeEnvironment.getApplication();
        // location allowed: the readings go with the located place
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sm).addSensor(light);

        startWithShenzhen();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> shadowOf(nm).getNotification(88886666) != null);

        Notification n = shadowOf(nm).getNotification(88886666);
        String content = pushed(n);
        assertTrue(content, content.startsWith("今天") || content.contains("深圳气象台发布"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(content.startsWith(open.getStringExtra("con")));
        assertTrue(SharedPreferenceUtils.getLong("KEY_PUSH_TIME_STAMP", 0) > 0);

        // once located, the next upload (due 315 s after the last) sends the readings
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{321f}).build(), light);
        service.get().lastUploadTime = 0;
        AppTestSupport.waitFor(() -> sensors.containsKey(DeviceInfo.deviceId));
        assertEquals("321.0", sensors.get(DeviceInfo.deviceId).getString("plight"));
    }

    @Test
    public void withLocationDeniedThePushAndThePagesStayOnShenzhen() throws Exception {
        // a new install where location is never allowed, with its push switched off for now
        SharedPreferenceUtils.saveBoolean(SharedPreferenceUtils.KEY_OPEN_PUSH_FUNCTION, false);
        startWithShenzhen();
        // the service's start to locate gets no fix: the app then opens with no located page
        MainActivity main = MainActivityTest.openFromSplash();
        AppTestSupport.runClockUntil(() -> MainActivityTest.pages(main).size() > 1);
        assertEquals(1, MainActivityTest.pages(main).size());
        assertEquals(MainActivityTest.SZ, CityDB.getInstance().getAllCities().get(0).cityId);
        // and the push, switched on, is still Shenzhen's
        SharedPreferenceUtils.saveBoolean(SharedPreferenceUtils.KEY_OPEN_PUSH_FUNCTION, true);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> shadowOf(nm).getNotification(88886666) != null);
        String content = pushed(shadowOf(nm).getNotification(88886666));
        assertTrue(content, content.startsWith("今天深圳") || content.startsWith("深圳气象台发布"));
    }

    /** 深圳 saved, push hours set to the whole day, and the service started as PushReceiver does. */
    private void startWithShenzhen() throws Exception {
        AppTestSupport.online();
        CityDB.getInstance().addCity(MainActivityTest.city(MainActivityTest.SZ, "深圳", false), false);
        SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_FROM_HOUR", 0);
        SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_TO_HOUR", 23);
        SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_TO_MIN", 59);
        service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
    }

    private static String pushed(Notification n) {
        Context app = RuntimeEnvironment.getApplication();
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void restartsOnlyTheWidgetServiceThatIsNotRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtils.saveBoolean(SharedPreferenceUtils.KEY_AppWidgetOpenOne, true);
        SharedPreferenceUtils.saveBoolean(SharedPreferenceUtils.KEY_AppWidgetOpenTwo, true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DeskWidgetService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        service = Robolectric.buildService(PushService.class).create();
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(DeskWidgetServiceTwo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
