/*
 * Robolectric tests of WelcomeActivity, the first screen, checking where it leads after its setup
 * lifecycle. The online test saves one city and deletes the cached sound clip. It then polls until
 * a MainActivity start is recorded and the clip has been written again, and reads the sticky
 * city-list event the splash left on EventBus. The two offline tests clear the active network so
 * that the splash shows an alert dialog, and each test presses one of its buttons.
 * AppTestSupport.freshProcess runs after every test, because the city database and EventBus's
 * default instance live for the whole process.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.bean.event.CityNameBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The splash: it loads the saved cities, fetches the voice clips the home data names, opens the main page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Robolectric's application: its shadow records every activity started in the test.
     * peekNextStartedActivity leaves the intent queued, while getNextStartedActivity removes it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void loadsTheCitiesFetchesTheVoiceClipsAndOpensTheMainPage() throws Exception {
        AppTestSupport.online();
        City city = new City();
        city.cityId = "28060159493";
        city.cityName = "深圳";
        // The splash needs at least one saved city to load. This one becomes the first and only
        // entry checked at the end.
        CityDB.getInstance().addCity(city, false);
        final File clip = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.RAW) + "sound_bg1.wav");
        // Deleting the clip first means the wait below can only pass if the splash fetched and
        // wrote it during this test.
        clip.delete();

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A standard WAV header is 44 bytes, so a longer file means sample data arrived and not
        // just a header.
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && clip.length() > 44);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once it has started MainActivity, the splash must have finished itself.
        assertTrue(splash.isFinishing());
        // A sticky event stays on the bus after it is posted, so it can be read here after the
        // splash is done. Its first list entry must be the city saved above.
        CityNameBean.WeatherData cities = EventBus.getDefault().getStickyEvent(CityNameBean.WeatherData.class);
        assertEquals("深圳", cities.list.get(0).cityName);
    }

    @Test
    public void withoutANetworkItAsksAndCanGoOnOffline() throws Exception {
        // The message checked below means "no network detected".
        offline();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到您未开启网络！", shadowOf(dialog).getMessage().toString());
        // The negative button is the "go on offline" choice. MainActivity starts asynchronously
        // after it, hence the wait.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkTheOtherButtonOpensTheSystemSettings() {
        offline();
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The positive button leads to the system settings page instead of the main page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Posted work has to run before the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, settings.getAction());
        assertTrue(splash.isFinishing());
    }

    /**
     * With no active network info, any connectivity check in the app sees no network.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
