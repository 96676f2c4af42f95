/*
 * Checks push categories from the settings screen. Turning off the warning switch sends all push
 * settings to the stub server. The kept record has allalarm "0" while the other values stay at
 * their defaults, for example all "1", today "1" and startTime "07:00".
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.main.SettingsActivity;
import com.sz.china.mycityweather.util.DeviceInfo;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Push categories: each switch the user turns is sent to the server with the others. */
@RunWith(RobolectricTestRunner.class)
public class PushTypeSetActivityTest {

    /**
     * Resets the process after each test.
     */
    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void turningWarningsOffSendsThePushSettings() throws Exception {
        // Network on, so the settings can reach the stub server.
        AppTestSupport.online();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Reached through the settings row, using the intent it started.
        settings.findViewById(R.id.lyPushType).performClick();
        PushTypeSetActivity activity = Robolectric.buildActivity(PushTypeSetActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // sbTQYJ is the warning switch; one tap turns it off.
        activity.findViewById(R.id.sbTQYJ).performClick();
        // The stub server's static map of push settings, keyed by device id.
        final Map<String, JSONObject> kept = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "stubserver.Api"), "pushSettings");
        // Polls until the upload arrives with allalarm "0".
        AppTestSupport.waitFor(() -> kept.containsKey(DeviceInfo.deviceId)
                && "0".equals(kept.get(DeviceInfo.deviceId).getString("allalarm")));

        // The same upload also carries the switches the user left alone.
        JSONObject sent = kept.get(DeviceInfo.deviceId);
        assertEquals("1", sent.getString("all"));
        assertEquals("1", sent.getString("today"));
        assertEquals("07:00", sent.getString("startTime"));
    }
}
