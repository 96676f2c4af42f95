/*
 * Robolectric tests of ArrayListFragment, the page for one city inside MainActivity, reached
 * through helpers from MainActivityTest. Expected values are not fixed strings: home() asks the
 * same server endpoint the page uses, and the views are compared with that JSON. Views that draw
 * their own text are read with drawn(), which collects the texts a Robolectric canvas recorded.
 * Plain view trees are read with texts(). Swipes and taps are sent as raw MotionEvents so the
 * card's own touch handling decides between them. The typhoon icon's position is found by parsing
 * ShadowCanvas.visualize output.
 */
package com.sz.china.mycityweather.luncher.fragment;

import static com.sz.china.mycityweather.luncher.main.MainActivityTest.SZ;
import static com.sz.china.mycityweather.luncher.main.MainActivityTest.city;
import static com.sz.china.mycityweather.luncher.main.MainActivityTest.openFromSplash;
import static com.sz.china.mycityweather.luncher.main.MainActivityTest.pages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.luncher.weathermessage.TyphoonMessageActivity;
import com.sz.china.mycityweather.luncher.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import pl.droidsonroids.gif.GifDrawable;

import java.net.URL;
import java.time.Duration;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One city's page on the main screen, filled from the home data the server gives for that city. */
@RunWith(RobolectricTestRunner.class)
public class ArrayListFragmentTest {
    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void pageShowsTheServersWeatherForItsCity() throws Exception {
        // Shenzhen is the only saved city, so it is page 0.
        MainActivity main = openFromSplash(city(SZ, "深圳", false));
        final ArrayListFragment page = pages(main).get(0);
        // The test waits until the page has set mCam, then runs 100 ms of looper time so that
        // posted layout and drawing updates take effect.
        AppTestSupport.waitFor(() -> page.mCam != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        JSONObject home = home(SZ);
        View v = page.getView();

        String t = home.getString("t");
        // drawn joins each drawText call with "|", so symbols drawn by separate calls show up
        // separated by pipes.
        String arc = drawn(v.findViewById(R.id.arcDraw));
        // The arc draws t without its last character, then "°" and "C" as separate calls, then the
        // feels-like label with aptmp. For example, if t were "28X" the arc would contain
        // "28|°|C|体感温度:" followed by aptmp.
        assertTrue(arc, arc.contains(t.substring(0, t.length() - 1) + "|°|C|体感温度:" + home.getString("aptmp")));
        // the arc's first hour shows its weather icon, a GIF
        AppTestSupport.waitFor(() -> ((ImageView) v.findViewById(R.id.gif_droidsonroids_iv1)).getDrawable() instanceof GifDrawable);
        // Humidity comes from rh, the wind name from wwCN and the wind force from wf, each shown
        // as it arrives.
        assertEquals(home.getString("rh"), text(v, R.id.txt_weather_humidity_parameter));
        assertEquals(home.getString("wwCN"), text(v, R.id.txt_weather_wind_name));
        assertEquals(home.getString("wf"), text(v, R.id.txt_weather_wind_parameter));
        JSONObject hour = home.getJSONArray("hourForeList").getJSONObject(0);
        // The hourly strip draws its own text, so the first forecast's hour must be among its
        // drawn texts.
        assertTrue(drawn(v.findViewById(R.id.lvHorizontalHour)).contains(hour.getString("hour")));

        // The tap switches the strip to daily forecasts, and the looper time lets the switch be
        // drawn.
        v.findViewById(R.id.day_forecast).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        JSONObject day = home.getJSONArray("dayList").getJSONObject(0);
        // For the first day, max and min are drawn by consecutive calls, so they appear next to
        // each other with a single pipe between them.
        assertTrue(drawn(v.findViewById(R.id.lvHorizontalDay)).contains(day.getString("maxT") + "|" + day.getString("minT")));
        assertTrue(drawn(v.findViewById(R.id.lvHorizontalDay)).contains(day.getString("desc")));

        String warning = home.getJSONArray("alarmList").getJSONObject(0).getString("name");
        // Warnings appear in one of two recyclers, so the test reads whichever one is visible.
        View warnings = v.findViewById(R.id.fpl_recycler).getVisibility() == View.VISIBLE
                ? v.findViewById(R.id.fpl_recycler) : v.findViewById(R.id.fpl_recycler_2);
        assertTrue(texts(warnings).contains(warning));
    }

    @Test
    public void oneWordCardShowsTheServersRemindersForTheLocatedCity() throws Exception {
        SharedPreferenceUtils.isPermissionDescriptionShown();
        // Fine location is granted in advance, so no system permission request comes up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the phone is in Futian (the location stand-in's fix), the located city
        MainActivity main = openFromSplash(city("28060102000", "福田", true));
        // the page shows as located once it has asked with the phone's position, at the latest
        // after the next fix, which also reloads the pages
        AppTestSupport.runClockUntil(() -> WeatherApplication.cityNameMark != null);
        final ArrayListFragment page = pages(main).get(0);
        final TextSwitcher card = page.getView().findViewById(R.id.txtAword);
        // The card's container must be visible and its switcher must show some text.
        AppTestSupport.waitFor(() -> page.getView().findViewById(R.id.fpl_relative_aword).getVisibility() == View.VISIBLE
                && shown(card).length() > 0);
        // Five rounds of 100 ms real sleep, each followed by a looper idle, give late background
        // answers time to post their main-thread updates.
        for (int i = 0; i < 5; i++) {
            // the page asks more than once; let the last answer land
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last answer is for the located city: the reminder starts with "today Futian".
        assertTrue(shown(card), shown(card).startsWith("今天福田"));

        // a swipe to the right shows the previous reminder, the last one at first
        touch(card, MotionEvent.ACTION_DOWN, 50);
        touch(card, MotionEvent.ACTION_MOVE, 150);
        touch(card, MotionEvent.ACTION_UP, 150);
        String last = shown(card);
        // The previous reminder, wrapping round to the last one, starts with "air quality".
        assertTrue(last, last.startsWith("空气质量"));

        // a tap opens the reminder's page
        touch(card, MotionEvent.ACTION_DOWN, 80);
        touch(card, MotionEvent.ACTION_MOVE, 80);
        touch(card, MotionEvent.ACTION_UP, 80);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("url");
        // The URL carries the reminder then shown, as a one-item JSON array in oneWord.
        assertTrue(url, url.startsWith("http://weatherapp.example/wnews/aword/inAWordH5/aqi?oneWord=[\"" + last + "\"]&"));
    }

    @Test
    public void warningRowShowsItsIconsAndItsTyphoonIconOpensTheTyphoonMap() throws Exception {
        MainActivity main = openFromSplash(city(SZ, "深圳", false));
        final ArrayListFragment page = pages(main).get(0);
        AppTestSupport.waitFor(() -> page.mCam != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        JSONObject home = home(SZ);
        // A value of 1 means the server flags a typhoon, so the row must draw the typhoon icon.
        assertEquals(1, home.getInt("iconTyphoon"));
        JSONObject aqi = home.getJSONObject("aqi");
        // The AQI label is a leading space, the value, then aqic appended without a separator.
        assertEquals(" " + aqi.getString("aqi") + aqi.getString("aqic"), text(page.getView(), R.id.txtAqi));

        // the row draws its icons; a tap on the typhoon's opens the typhoon map
        View row = page.getView().findViewById(R.id.vDraw);
        // The bitmap matches the row's size. visualize describes each drawn bitmap with its
        // position and size, and the regex below parses that description.
        Canvas canvas = new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888));
        row.draw(canvas);
        String icons = ShadowCanvas.visualize(canvas);
        Matcher typhoon = Pattern.compile("mipmap/index_ic_typhoon at \\((\\d+),(\\d+)\\) with height=(\\d+) and width=(\\d+)").matcher(icons);
        assertTrue(icons, typhoon.find());

        // The tap goes to the icon's centre: left plus half the width, top plus half the height.
        // An icon at (100,10) with height 40 and width 40 is tapped at (120,30).
        int x = Integer.parseInt(typhoon.group(1)) + Integer.parseInt(typhoon.group(4)) / 2;
        int y = Integer.parseInt(typhoon.group(2)) + Integer.parseInt(typhoon.group(3)) / 2;
        // Down then up at the same point, with no move, is a tap on the row.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TyphoonMessageActivity.class.getName(), opened.getComponent().getClassName());
        // The typhoon activity is built from the captured intent. Non-empty text on button9 is the
        // sign that it has loaded.
        final TyphoonMessageActivity map = Robolectric.buildActivity(TyphoonMessageActivity.class, opened).setup().get();
        AppTestSupport.waitFor(() -> ((TextView) map.findViewById(R.id.button9)).getText().length() > 0);
    }

    /** The text the card shows last. */
    private static String shown(TextSwitcher card) {
        // Robolectric's ViewAnimator shadow counts the shown child apart from ViewSwitcher's own
        // index, so here setText always fills getNextView()
        return ((TextView) card.getNextView()).getText().toString();
    }

    /**
     * Every event has time 0 and y=20, so only the action and x vary.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
    }

    /** The texts of the TextViews in a view's tree. */
    static String texts(View view) {
        // A TextView gives its text plus "|". A group joins its children in order, and any other
        // view gives nothing. A group holding TextViews "a" and "b" gives "a|b|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The text a view draws. */
    private static String drawn(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid out
        // still gets a 1x1 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder text = new StringBuilder();
        // Robolectric's canvas shadow keeps a history of drawText calls, and each entry's text is
        // appended followed by '|'.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return text.toString();
    }

    /** The server's home data for the city, asked for as the page asks. */
    private static JSONObject home(String cityId) throws Exception {
        // The request is the JSON {"Param":{"cityid":...,"isauto":"0"}}, URL-encoded into the data
        // query parameter of Configer.Data_Url.
        JSONObject data = new JSONObject().put("Param", new JSONObject().put("cityid", cityId).put("isauto", "0"));
        // The "\A" delimiter makes the Scanner read the whole response as one token. This blocks
        // the test thread on the network.
        try (Scanner in = new Scanner(new URL(Configer.Data_Url + "?data=" + URLEncoder.encode(data.toString(), "UTF-8")).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("returnData");
        }
    }
}
