/*
 * Robolectric tests of the push time dialog opened from the lyPushTime row of SettingsActivity.
 * The open helper sets the hours of the two TimePickers and presses save. The tests then check the
 * settings label, whether the dialog stayed open, and what the local server code received. A saved
 * window has to show as "HH:00 -HH:00" and reach the static pushSettings map under this device's
 * id. An equal start and end is refused with a toast, and cancel must leave the stored window
 * untouched after the screen resumes.
 */
package com.sz.china.mycityweather.luncher.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.TimePicker;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The push time window, opened from the settings row. */
@RunWith(RobolectricTestRunner.class)
public class PushTimeSetDialogTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /**
     * Only the hours are set, so the minutes stay as the pickers had them, which gives ":00"
     * below. The dialog is returned so that callers can check whether save closed it.
     */
    private static Dialog open(SettingsActivity settings, int fromHour, int toHour) {
        settings.findViewById(R.id.lyPushTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.tpTimeFrom)).setCurrentHour(fromHour);
        ((TimePicker) dialog.findViewById(R.id.tpTimeTo)).setCurrentHour(toHour);
        dialog.findViewById(R.id.btnSave).performClick();
        return dialog;
    }

    @Test
    public void savedWindowShowsInSettingsAndIsSent() throws Exception {
        AppTestSupport.online();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A fresh install shows the 07:00 to 21:00 window, with hours zero-padded.
        assertEquals("07:00 -21:00", ((TextView) settings.findViewById(R.id.tvPushTime)).getText().toString());

        Dialog dialog = open(settings, 8, 22);
        assertTrue(!dialog.isShowing());
        // Hours 8 and 22 are saved and shown as "08:00 -22:00".
        assertEquals("08:00 -22:00", ((TextView) settings.findViewById(R.id.tvPushTime)).getText().toString());
        // The map is read by reflection through the test's class loader. It is keyed by device id,
        // and each entry holds the JSON that was sent, with startTime and endTime.
        final Map<String, JSONObject> kept = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "stubserver.Api"), "pushSettings");
        // The save request goes out in the background, so the test polls until it arrives.
        AppTestSupport.waitFor(() -> kept.containsKey(DeviceInfo.deviceId)
                && "08:00".equals(kept.get(DeviceInfo.deviceId).getString("startTime")));
        assertEquals("22:00", kept.get(DeviceInfo.deviceId).getString("endTime"));
    }

    @Test
    public void sameStartAndEndIsRefusedAndTheDialogStays() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Start and end are both 9, so the window would be empty. Save must refuse it.
        Dialog dialog = open(settings, 9, 9);
        assertTrue(dialog.isShowing());
        // The toast says that start and end are the same and asks for them to be set again.
        assertEquals("您设置的开始时间和结束时间相同，请重新设置！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelKeepsTheStoredWindow() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.lyPushTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.tpTimeFrom)).setCurrentHour(21);
        dialog.findViewById(R.id.btnCancel).performClick();
        settings.pause().resume(); // the settings screen rereads the window when the user comes back
        // The label still shows the default, so cancel stored nothing.
        assertEquals("07:00 -21:00", ((TextView) settings.get().findViewById(R.id.tvPushTime)).getText().toString());
    }
}
