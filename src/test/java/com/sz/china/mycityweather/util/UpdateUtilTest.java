/*
 * Drives the whole update path under Robolectric. The installed versionName is lowered so that the
 * server's offer counts as newer. MainActivity then runs until the offer dialog shows, and its
 * positive button is pressed. The intent this starts is replayed as a NotificationUpdateActivity,
 * whose finishing marks the end of the download. The next started intent must be an ACTION_VIEW of
 * an APK file that exists and is not empty.
 */
package com.sz.china.mycityweather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.luncher.NotificationUpdateActivity;
import com.sz.china.mycityweather.luncher.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The update check of the main screen: when the server has a newer version, the user is asked;
 * "立即更新" opens the download screen, which saves the APK and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        AppTestSupport.online();
        Application app = RuntimeEnvironment.getApplication();
        // the phone has an older version than the server's
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Changing versionName and reinstalling through the shadow package manager makes the app
        // read 5.0.0 as its own version, which must compare lower than the server's offer.
        installed.versionName = "5.0.0";
        shadowOf(app.getPackageManager()).installPackage(installed);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The offer is polled for with waitFor instead of being read right after setup, since the
        // dialog may only appear later.
        AppTestSupport.waitFor(() -> updateDialog() != null);
        AlertDialog ask = updateDialog();
        assertEquals("温馨提示", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the start of the download screen
        // is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records started activities without launching them, so the intent is taken
        // here and built by hand with its extras.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationUpdateActivity.class.getName(), download.getComponent().getClassName());
        ActivityController<NotificationUpdateActivity> update = Robolectric.buildActivity(NotificationUpdateActivity.class, download).setup();
        // The test treats finishing as the sign that the download is done and the installer intent
        // has been started.
        AppTestSupport.waitFor(() -> update.get().isFinishing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name carries the server's version, 5.6.6, which is why 5.0.0 above counts as
        // older.
        assertEquals("app-5.6.6.apk", apk.getName());
        assertTrue(apk.length() > 0);
        update.destroy();
        main.pause().stop().destroy();
    }

    /** The shown dialog that offers the update (the home page may show its own ones too). */
    private static AlertDialog updateDialog() {
        // getShownDialogs keeps every dialog shown during the test, dismissed ones included, so
        // the isShowing check and the exact message text pick out the live offer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && "检测到您的版本有更新！".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
