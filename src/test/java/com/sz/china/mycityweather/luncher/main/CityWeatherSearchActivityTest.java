/*
 * Exercises the city-management screen that opens when llayout_menu_left is clicked on
 * MainActivity. Each test builds CityWeatherSearchActivity from the intent that click started.
 * Cities come either from a first start with location permission or from
 * MainActivityTest.openFromSplash. Each test then waits for the grid's child count and drives the
 * grid with synthetic touches from touch. It checks the city database, the main page's page order,
 * the voice robot's answer and the loading dialog. Tests set LOCATION_PROPERTY and
 * baidu.speech.text as system properties, and @After clears both after the process reset.
 */
package com.sz.china.mycityweather.luncher.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.dialog.MyLoadingDialog;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.robot.RobotChatAct;
import com.sz.china.mycityweather.luncher.robot.RobotChatActTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** City management, opened from the weather tab: the saved cities with their weather, delete one, pick one. */
@RunWith(RobolectricTestRunner.class)
public class CityWeatherSearchActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
        // Clearing these keeps one test's location and spoken question out of the next test.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        System.clearProperty("baidu.speech.text");
    }

    /**
     * i is a child index of the grid, so it counts only the cells currently laid out.
     */
    private static String name(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void theSavedCitiesShowTheirWeatherAndOneIsDeletedAndOnePicked() throws Exception {
        // This test builds MainActivity directly rather than through openFromSplash, so it goes
        // online and initialises CityDB itself.
        AppTestSupport.online();
        CityDB.getInstance().init();
        // the first start: the user lets the app locate the phone when it asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only dialogs holding agp_but_continue are clicked through; other shown dialogs stay as
        // they are.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.agp_but_continue) != null) {
                dialog.findViewById(R.id.agp_but_continue).performClick();
            }
        }
        // the phone is in Futian (the location stand-in's fix): with the next fix that district
        // becomes the first page
        AppTestSupport.runClockUntil(() -> CityDB.getInstance().getAllCities().get(0).isAuto);
        // Two more seconds of main-looper time let delayed start-up work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drains every activity the start opened, so the next getNextStartedActivity returns the
        // city screen the menu click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // pages the start opened
        }

        main.findViewById(R.id.llayout_menu_left).performClick();
        CityWeatherSearchActivity cities = Robolectric.buildActivity(CityWeatherSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView grid = cities.findViewById(R.id.userGridView);
        // Seven cells, with the located district at position 0, marked (定位).
        AppTestSupport.waitFor(() -> grid.getChildCount() == 7);
        // the messages button shows its placeholder with the word MSG
        assertEquals(R.mipmap.icon_msg, shadowOf(((ImageView) cities.findViewById(R.id.img_menu_right_left)).getDrawable()).getCreatedFromResId());
        assertEquals("福田(定位)", name(grid, 0));
        assertEquals("深圳", name(grid, 1));
        assertEquals("香港", name(grid, 2));
        // Only checks that tvCityT has some text for the located city, not its value.
        assertFalse(((TextView) grid.getChildAt(0).findViewById(R.id.tvCityT)).getText().toString().isEmpty());

        // a long press on 香港 shows its cross
        View hongKong = grid.getChildAt(2);
        touch(grid, MotionEvent.ACTION_DOWN, hongKong);
        // Advancing past tap timeout plus long-press timeout plus 100 ms lets the pending long
        // press fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(grid, MotionEvent.ACTION_UP, hongKong);
        // a tap on it right after, the finger down half a second, deletes 香港: the release moved no city,
        // so no reload from the server replaces the grid under the finger
        View cross = grid.getChildAt(2).findViewById(R.id.cityDelete);
        touch(grid, MotionEvent.ACTION_DOWN, cross);
        Thread.sleep(500);
        // Runs main-thread work queued while the finger is down, before the release is dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        touch(grid, MotionEvent.ACTION_UP, cross);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CityDB.getInstance().getCity("32010145005"));
        // With 香港 gone, the next saved city moves up into position 2.
        assertEquals("广州", name(grid, 2));

        // Clicking 广州 stores its id as the number 28010159287 in citySelectNub and finishes the
        // screen.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(28010159287L, WeatherApplication.instance.citySelectNub);
        assertTrue(cities.isFinishing());
    }

    @Test
    public void aCityDraggedOntoAnotherTakesItsPlaceOnTheMainPage() throws Exception {
        final MainActivity main = MainActivityTest.openFromSplash(MainActivityTest.city(MainActivityTest.SZ, "深圳", false),
                MainActivityTest.city(MainActivityTest.GZ, "广州", false));
        main.findViewById(R.id.llayout_menu_left).performClick();
        CityWeatherSearchActivity cities = Robolectric.buildActivity(CityWeatherSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView grid = cities.findViewById(R.id.userGridView);
        AppTestSupport.waitFor(() -> grid.getChildCount() == 3);
        // Three cells: 深圳, 广州 and the add cell at position 2.
        assertEquals("+ 添加", name(grid, 2));

        dragFirstOntoSecond(grid);

        // After the drop the main page's pager follows the new order: 广州 becomes page 0 and 深圳
        // page 1.
        AppTestSupport.waitFor(() -> MainActivityTest.GZ.equals(MainActivityTest.pages(main).get(0).getCity().cityId));
        assertEquals(MainActivityTest.SZ, MainActivityTest.pages(main).get(1).getCity().cityId);
    }

    @Test
    public void theRobotAnswersForTheCityDraggedFirst() throws Exception {
        final MainActivity main = MainActivityTest.openFromSplash(MainActivityTest.city(MainActivityTest.SZ, "深圳", false),
                MainActivityTest.city(MainActivityTest.GZ, "广州", false));
        // Before any reordering the robot answers for the first saved city.
        assertTrue(askRobot("空气怎么样").startsWith("深圳"));

        main.findViewById(R.id.llayout_menu_left).performClick();
        CityWeatherSearchActivity cities = Robolectric.buildActivity(CityWeatherSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView grid = cities.findViewById(R.id.userGridView);
        AppTestSupport.waitFor(() -> grid.getChildCount() == 3);
        dragFirstOntoSecond(grid);
        AppTestSupport.waitFor(() -> MainActivityTest.GZ.equals(MainActivityTest.pages(main).get(0).getCity().cityId));

        assertTrue(askRobot("空气怎么样").startsWith("广州"));
    }

    @Test
    public void aFixWithoutItsAddressStillShowsTheCitiesWeatherAndEndsTheLoading() throws Exception {
        // Latitude, then longitude, given as one comma-separated string.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "22.543099,114.057868");
        SharedPreferenceUtils.isPermissionDescriptionShown();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = MainActivityTest.openFromSplash(MainActivityTest.city(MainActivityTest.SZ, "深圳", false),
                MainActivityTest.city(MainActivityTest.GZ, "广州", false));
        // Runs the clock until BaiduMapManager holds a GPS location, so the city screen opens with
        // a position known.
        AppTestSupport.runClockUntil(() -> BaiduMapManager.getInstance().getCurrentGpsLocation() != null);

        main.findViewById(R.id.llayout_menu_left).performClick();
        CityWeatherSearchActivity cities = Robolectric.buildActivity(CityWeatherSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView grid = cities.findViewById(R.id.userGridView);
        // the place the server finds at the phone's position, the two saved cities and + 添加
        AppTestSupport.waitFor(() -> grid.getChildCount() == 4);
        assertEquals("深圳", name(grid, 1));
        // Once the queue is idle, no MyLoadingDialog may still be showing. Other dialogs do not
        // matter to this check.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof MyLoadingDialog && dialog.isShowing());
        }
    }

    /** A long press lifts the first city and the finger lets it go over the second. */
    private static void dragFirstOntoSecond(GridView grid) {
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // Both the move and the release are aimed at the second cell's centre, where the lifted
        // city is dropped.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
    }

    /** Asks the voice robot a spoken question, holding its button as a user does, and returns its answer. */
    private static String askRobot(String question) throws Exception {
        // @After clears this property, so each call to askRobot sets its own question.
        System.setProperty("baidu.speech.text", question);
        Activity robot = Robolectric.buildActivity(RobotChatAct.class).setup().get();
        RobotChatActTest.holdToSpeak(robot.findViewById(R.id.iv_robot_voice));
        final TextView answer = (TextView) robot.findViewById(R.id.tv_chat_left);
        // The answer is whatever text first appears in tv_chat_left.
        AppTestSupport.waitFor(() -> answer.getText().length() > 0);
        return answer.getText().toString();
    }

    private static void touch(GridView grid, int action, View view) {
        // Each event uses the current uptime as both its down time and its event time.
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2], gridAt = new int[2];
        view.getLocationInWindow(at);
        grid.getLocationInWindow(gridAt);
        // The event goes to the grid, so the view's centre is taken relative to the grid. For
        // example, a cell at window x 200 with width 100, in a grid at x 20, gives 200 − 20 + 50 =
        // 230.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at[0] - gridAt[0] + view.getWidth() / 2f, at[1] - gridAt[1] + view.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once dispatch has returned.
        event.recycle();
    }
}
