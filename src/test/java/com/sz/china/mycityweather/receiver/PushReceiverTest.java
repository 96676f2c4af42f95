/*
 * Checks the alarm and receiver paths through Robolectric's shadows of the alarm manager and
 * application. One test opens MainActivity against the stub server, fires the scheduled alarm and
 * then calls the receiver directly, checking that PushService is started each time. The other
 * switches the push preference off and calls startPushAlarm alone.
 */
package com.sz.china.mycityweather.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.service.PushService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * What keeps the push service running: the main screen sets a 10-minute alarm that starts it
 * (only while push is switched on), and any broadcast the receiver gets starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test application's alarm service, whose shadow records what the code schedules.
     */
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void appStartSetsTheAlarmAndBroadcastsRestartThePushService() throws Exception {
        AppTestSupport.online();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // setup takes MainActivity to resumed, by which point the alarm must be scheduled; firing
        // it sends its pending intent, which here starts PushService.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
        shadowOf(alarms).fireAlarm(alarm);
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The receiver is called directly with ACTION_USER_PRESENT, so no registered broadcast is
        // involved.
        new PushReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.pause().stop().destroy();
    }

    @Test
    public void pushSwitchedOffSetsNoAlarm() {
        // The preference saved as false is the only setup, so startPushAlarm has to read it and
        // schedule nothing.
        SharedPreferenceUtils.saveBoolean("KEY_OPEN_PUSH_FUNCTION", false);
        PushReceiver.startPushAlarm(app);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
