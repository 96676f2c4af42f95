package com.sz.china.mycityweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.sz.china.mycityweather.luncher.InformActivity;
import com.sz.china.mycityweather.luncher.NewWelcomeActivity;
import com.sz.china.mycityweather.luncher.PrivacyPolicyActivity;
import com.sz.china.mycityweather.luncher.WelcomeActivity;
import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.luncher.main.MainActivityTest;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.web.TitleWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A new install, started from the launcher, goes through the first-run screens to the first city's weather. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppStartTest {

    @After
    public void freshProcess() throws Exception {
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        AppTestSupport.freshProcess();
    }

    @Test
    public void aNewInstallAgreesItsWayToTheFirstCitysWeather() throws Exception {
        AppStart phone = new AppStart(null);
        assertEquals(Arrays.asList(NewWelcomeActivity.class, PrivacyPolicyActivity.class, InformActivity.class,
                WelcomeActivity.class, MainActivity.class), phone.run(Arrays.asList("agp_but_continue", "ai_but_continue")));

        JSONObject home = home("28060159493");
        String shown = phone.shown();
        assertTrue(shown, shown.startsWith(home.getString("cityName") + "\n"));
        assertTrue(shown, shown.contains(home.getJSONObject("aqi").getString("aqi") + home.getJSONObject("aqi").getString("aqic")));
        assertTrue(shown, shown.contains(home.getJSONArray("alarmList").getJSONObject(0).getString("name")));
        // the server's temperature follows its clock: the page asked a few seconds before
        Matcher t = Pattern.compile("(-?\\d+\\.\\d) °").matcher(shown);
        assertTrue(shown, t.find());
        assertEquals(Double.parseDouble(home.getString("t").replace("℃", "")), Double.parseDouble(t.group(1)), 0.15);
    }

    /**
     * A new install locates the first page, once the user allows it, in a city that is no default
     * one; when the phone moves on, the pages follow it while the app runs.
     */
    @Test
    public void theFirstPageFollowsThePhonesLocation() throws Exception {
        System.setProperty(LocationClient.LOCATION_PROPERTY, "23.0207,113.7518,广东省,东莞市,南城区,鸿福路");
        AppStart phone = new AppStart(null);
        // the user allows locating and the device information when the app asks
        phone.run(Arrays.asList("agp_but_continue", "ai_but_continue", "agp_but_continue", "allow"));
        WeatherReportFragment tab = MainActivityTest.weatherTab((MainActivity) phone.top());
        assertFirstPage(tab, "东莞");

        System.setProperty(LocationClient.LOCATION_PROPERTY, "22.2710,113.5767,广东省,珠海市,香洲区,情侣中路");
        assertFirstPage(tab, "珠海");
        assertEquals(Arrays.asList("珠海", "深圳", "香港", "广州", "上海", "北京"), names(CityDB.getInstance().getAllCities()));
    }

    /** In Shenzhen the located page is the district's, with the street and the one-word card of the place. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as a phone does
    public void aNewInstallInShenzhenGetsTheLocatedPageOfItsDistrict() throws Exception {
        AppStart phone = new AppStart(null);
        phone.run(Arrays.asList("agp_but_continue", "ai_but_continue", "agp_but_continue", "allow"));
        WeatherReportFragment tab = MainActivityTest.weatherTab((MainActivity) phone.top());
        assertFirstPage(tab, "福田");
        // the whole name beside the located icon
        assertEquals(0, ((TextView) tab.getView().findViewById(R.id.txt_title)).getLayout().getEllipsisCount(0));
        View page = MainActivityTest.pages((MainActivity) phone.top()).get(0).getView();
        TextView street = (TextView) page.findViewById(R.id.txtCityStreet);
        assertTrue(street.isShown());
        assertEquals("深圳市福中三路", street.getText().toString());
        TextSwitcher aword = (TextSwitcher) page.findViewById(R.id.txtAword);
        // Robolectric's ViewAnimator shadow keeps its own shown child: setText fills getNextView()
        AppTestSupport.waitFor(() -> page.findViewById(R.id.fpl_relative_aword).isShown()
                && ((TextView) aword.getNextView()).getText().length() > 0);
        String said = ((TextView) aword.getNextView()).getText().toString();
        // one of the server's reminders for 福田: the card moves on to the next every few seconds
        assertTrue(said, home("28060102000").getJSONArray("awords").toString().contains("\"" + said + "\""));
        // the card's text has its room between the icon and the arrow
        assertTrue(aword.getWidth() > 0 && aword.getLeft() >= page.findViewById(R.id.fal_image_inAWord).getRight()
                && aword.getRight() <= page.findViewById(R.id.fal_image_inAWord_arrow).getLeft());

        // a finger on 关注: the login screen for a user signed out, 我的关注 once signed in
        tap(page.findViewById(R.id.fpl_linear_image));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.signIn("晴天");
        tap(page.findViewById(R.id.fpl_linear_image));
        Intent follow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TitleWebActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("我的关注", follow.getStringExtra("title"));
    }

    /** Touches the middle of the view, through the window as a finger does. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The first page comes to show the city, marked as located in the title; the app's clock runs
     * meanwhile, as the phone's location updates come every few seconds.
     */
    private static void assertFirstPage(WeatherReportFragment tab, String city) throws Exception {
        TextView title = (TextView) tab.getView().findViewById(R.id.txt_title);
        Callable<Boolean> shown = () -> tab.scroolView.getCurrentItem() == 0 && title.getText().toString().equals(" " + city)
                && title.getCompoundDrawables()[0] != null;
        AppTestSupport.runClockUntil(shown);
        assertEquals(" " + city, title.getText().toString());
        assertTrue(shown.call());
        assertTrue(CityDB.getInstance().getAllCities().get(0).isAuto);
    }

    private static List<String> names(List<City> cities) {
        List<String> names = new ArrayList<>();
        for (City c : cities) {
            names.add(c.cityName);
        }
        return names;
    }

    /** The server's home data for the city, asked for as the page asks. */
    private static JSONObject home(String cityId) throws Exception {
        JSONObject data = new JSONObject().put("Param", new JSONObject().put("cityid", cityId).put("isauto", "0"));
        try (Scanner in = new Scanner(new URL(Configer.Data_Url + "?data=" + URLEncoder.encode(data.toString(), "UTF-8")).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("returnData");
        }
    }
}
