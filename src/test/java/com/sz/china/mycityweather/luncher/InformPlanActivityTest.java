/*
 * Checks the user-experience plan screen, reached from the settings row. Switching the plan on
 * changes the stored InformKeep value from "1" to "3". It also sends a report that the stub server
 * keeps under the device id with join set to true. The plan's own row opens its text in
 * CommonWebviewActivity.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.main.SettingsActivity;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.keeprt.InformKeep;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The user-experience plan: joining is kept on the phone and reported; the row opens the plan's text. */
@RunWith(RobolectricTestRunner.class)
public class InformPlanActivityTest {

    /**
     * Resets the process after each test.
     */
    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void joiningThePlanIsKeptAndReported() throws Exception {
        // Network on, so the join report can reach the stub server.
        AppTestSupport.online();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Stored as "1" before the plan opens, the switch starts unchecked.
        InformKeep.saveLocation(settings, "1");
        settings.findViewById(R.id.inform).performClick();
        // Built from the intent the settings row started, just as a user would arrive.
        InformPlanActivity plan = Robolectric.buildActivity(InformPlanActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Switch join = (Switch) plan.findViewById(R.id.aip_ShenzhenSwitch);
        assertFalse(join.isChecked());

        // Turning the switch on stores "3".
        join.performClick();
        assertEquals("3", InformKeep.readLocation(plan));
        // Reads the stub server's static map of reports keyed by device id, loaded through the
        // test class loader.
        final Map<String, JSONObject> kept = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "stubserver.Api"), "experience");
        // Polls, because the report lands in the map some time after the click returns.
        AppTestSupport.waitFor(() -> kept.containsKey(DeviceInfo.deviceId)
                && kept.get(DeviceInfo.deviceId).getBooleanValue("join"));

        // The plan's row shows the plan text in the shared web screen.
        plan.findViewById(R.id.inform).performClick();
        Intent text = shadowOf(plan).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), text.getComponent().getClassName());
    }
}
