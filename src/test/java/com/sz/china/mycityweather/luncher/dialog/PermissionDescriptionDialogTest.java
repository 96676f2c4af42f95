/*
 * A Robolectric test of the permission explanation dialog that covers MainActivity on its first
 * start. It finds the dialog among all shown dialogs and presses continue. It then reads the
 * permission request Robolectric recorded as an activity-for-result start, grants both
 * permissions, and feeds the grant back into the activity. After the main looper is idle, the
 * application's located address must name Futian district. The activity is torn down at the end,
 * and AppTestSupport.freshProcess runs after the test.
 */
package com.sz.china.mycityweather.luncher.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * First start of the main screen: the permission explanation comes over it; "continue" asks the
 * system for location and phone permissions, and once they are granted locating starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDescriptionDialogTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void continueAsksThePermissionsThenLocates() throws Exception {
        AppTestSupport.online();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog explain = null;
        // Other dialogs can be showing too, so the loop keeps the last showing
        // PermissionDescriptionDialog. If none is found, explain stays null and the click below
        // throws, which fails the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PermissionDescriptionDialog && d.isShowing()) {
                explain = d;
            }
        }
        explain.findViewById(R.id.agp_but_continue).performClick();
        // Pressing continue must close the explanation before the system request appears.
        assertFalse(explain.isShowing());

        // Robolectric records requestPermissions as startActivityForResult with the platform's
        // permission-request intent. The requested names are in the REQUEST_PERMISSIONS_NAMES
        // extra.
        ShadowActivity.IntentForResult ask = shadowOf(main.get()).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The order counts: phone state first, then fine location.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));
        // the user allows both
        shadowOf(app).grantPermissions(asked);
        // receiveResult routes this back into onRequestPermissionsResult. The results array must
        // line up with the names, one GRANTED for each of the two.
        shadowOf(main.get()).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        // Work that starts locating is posted to the main thread, so it runs only when the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WeatherApplication.instance.locateCityAddress != null);
        assertEquals("福田区", WeatherApplication.instance.locateCityAddress.parea);
        // The activity is driven through pause, stop and destroy so that its teardown runs inside
        // this test.
        main.pause().stop().destroy();
    }
}
