/*
 * Checks the guide pages as shown on a first launch. Once the main looper has run for 1.6 s, the
 * guide starts MainActivity and finishes itself.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.luncher.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The guide pages: on a first launch the last page moves on to the main page. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * Resets the process state after each test.
     */
    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void firstLaunchGoesOnToTheMainPageAfterTheLastPage() {
        // Started intents are read from the application's shadow because the guide itself does the
        // starting.
        Application app = RuntimeEnvironment.getApplication();
        // The true flag is what marks this as a first launch; a throwaway activity serves as the
        // caller.
        HelpActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), true);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Advances the main looper 1600 ms so the guide's delayed tasks due by then have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The main page is the next start recorded after the guide itself.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }
}
