/*
 * Checks where the launcher screen sends the user. On a fresh install it goes to
 * PrivacyPolicyActivity and the launcher finishes. After WelcomeActivity and MainActivity have
 * each been set up once, it goes straight to WelcomeActivity. The manifest's launch intent is
 * checked to name NewWelcomeActivity first.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher screen sends a new install to the privacy consent, and a phone that has shown the
 * main page once (it saves the app's version) straight to the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWelcomeActivityTest {
    /**
     * Started activities are read from the application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void newInstallAsksForPrivacyConsent() {
        // With no earlier run, the consent screen comes next.
        Activity launcher = launch();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void afterTheMainPageWasShownItGoesStraightToTheSplash() throws Exception {
        // Network on and the city database ready, so the splash and main page can set up.
        AppTestSupport.online();
        CityDB.getInstance().init();
        // Sets up the splash and then the main page once, as a first run would.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drains every intent the first run started, so the next read sees only what the launcher
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the first run started
        }
        // A second launch now skips the consent.
        launch();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private Activity launch() {
        // Taken from the package manager, so it checks that the manifest's launcher entry is
        // NewWelcomeActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NewWelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewWelcomeActivity.class, intent).setup().get();
    }
}
