/*
 * Starts MainActivity online with a signed-in user, finds the first city page inside the weather
 * tab and presses its not-accurate button. The label count must rise from 0 to 1, and the latest
 * dialog must be a ReportWeatherDialog. Picking a report item and then the photo action must start
 * CameraCustomActivity with recordId 2.
 */
package com.sz.china.mycityweather.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.dialog.ReportWeatherDialog;
import com.sz.china.mycityweather.luncher.fragment.ArrayListFragment;
import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.luncher.weathermessage.CameraCustomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Rating today's forecast on a city's page: the vote reaches the server, a tread opens the report dialog. */
@RunWith(RobolectricTestRunner.class)
public class CityZangViewTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void notAccurateIsCountedAndTheReportDialogLeadsToTheCamera() throws Exception {
        AppTestSupport.online();
        AppTestSupport.signIn("小明");
        CityDB.getInstance().init();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WeatherReportFragment home = (WeatherReportFragment) main.getSupportFragmentManager().findFragmentByTag("tab_weather");
        final ArrayListFragment shenzhen = (ArrayListFragment) home.getChildFragmentManager().getFragments().get(0);
        // The page is touched only after its private CamClick field, read by reflection, is no
        // longer null.
        AppTestSupport.waitFor(() -> ReflectionHelpers.getField(shenzhen, "CamClick") != null);
        final Button unexact = shenzhen.getView().findViewById(R.id.txtUnexact);
        assertEquals("不准(0)", unexact.getText().toString());
        // Draining the intents started during startup makes the camera intent the next one read
        // below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // pages the start opened
        }

        unexact.performClick();

        // The new count is polled for before the dialog is looked up, because the vote finishes
        // after the click returns.
        AppTestSupport.waitFor(() -> "不准(1)".equals(unexact.getText().toString()));
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals(ReportWeatherDialog.class, report.getClass());
        report.findViewById(R.id.report_normal_03).performClick();
        report.findViewById(R.id.dialog_report_photo).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraCustomActivity.class.getName(), camera.getComponent().getClassName());
        // The default of -1 makes a missing extra fail distinctly from a wrong id.
        assertEquals(2, camera.getIntExtra("recordId", -1));
    }
}
