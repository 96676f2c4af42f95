package com.sz.china.mycityweather.luncher.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;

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
    }

    private static String name(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void theSavedCitiesShowTheirWeatherAndOneIsDeletedAndOnePicked() throws Exception {
        AppTestSupport.online();
        CityDB.getInstance().init();
        // the first start: the user lets the app locate the phone when it asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.agp_but_continue) != null) {
                dialog.findViewById(R.id.agp_but_continue).performClick();
            }
        }
        // the phone is in Futian (the location stand-in's fix): with the next fix that district
        // becomes the first page
        AppTestSupport.runClockUntil(() -> CityDB.getInstance().getAllCities().get(0).isAuto);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // pages the start opened
        }

        main.findViewById(R.id.llayout_menu_left).performClick();
        CityWeatherSearchActivity cities = Robolectric.buildActivity(CityWeatherSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView grid = cities.findViewById(R.id.userGridView);
        AppTestSupport.waitFor(() -> grid.getChildCount() == 7);
        // the messages button shows its placeholder with the word MSG
        assertEquals(R.mipmap.icon_msg, shadowOf(((ImageView) cities.findViewById(R.id.img_menu_right_left)).getDrawable()).getCreatedFromResId());
        assertEquals("福田(定位)", name(grid, 0));
        assertEquals("深圳", name(grid, 1));
        assertEquals("香港", name(grid, 2));
        assertFalse(((TextView) grid.getChildAt(0).findViewById(R.id.tvCityT)).getText().toString().isEmpty());

        // a long press on 香港 shows its cross
        View hongKong = grid.getChildAt(2);
        touch(grid, MotionEvent.ACTION_DOWN, hongKong);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(grid, MotionEvent.ACTION_UP, hongKong);
        // a tap on it right after, the finger down half a second, deletes 香港: the release moved no city,
        // so no reload from the server replaces the grid under the finger
        View cross = grid.getChildAt(2).findViewById(R.id.cityDelete);
        touch(grid, MotionEvent.ACTION_DOWN, cross);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        touch(grid, MotionEvent.ACTION_UP, cross);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CityDB.getInstance().getCity("32010145005"));
        assertEquals("广州", name(grid, 2));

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
        assertEquals("+ 添加", name(grid, 2));

        // a long press lifts 深圳 and the finger lets it go over 广州
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));

        AppTestSupport.waitFor(() -> MainActivityTest.GZ.equals(MainActivityTest.pages(main).get(0).getCity().cityId));
        assertEquals(MainActivityTest.SZ, MainActivityTest.pages(main).get(1).getCity().cityId);
    }

    private static void touch(GridView grid, int action, View view) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2], gridAt = new int[2];
        view.getLocationInWindow(at);
        grid.getLocationInWindow(gridAt);
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at[0] - gridAt[0] + view.getWidth() / 2f, at[1] - gridAt[1] + view.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }
}
