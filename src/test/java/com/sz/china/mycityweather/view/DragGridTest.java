/*
 * Builds a three-column DragGrid in a bare Activity and fills it with the cities CityDB holds
 * after init. It then plays a long press on the first cell, followed by a move and a release on
 * the third. The first city must end up third, with the other two shifted up, both in the adapter
 * and in what CityDB reads back. Util.onLongClickTag must be 2. Touches aim at cell centres taken
 * from laid-out child bounds, so layout must run before any touch is sent.
 */
package com.sz.china.mycityweather.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.util.Util;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city grid of the city manager: a long press lifts a city and dropping it elsewhere reorders. */
@RunWith(RobolectricTestRunner.class)
public class DragGridTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void draggingACityOntoAnotherMovesItThereAndSavesTheOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The location as BaiduMapManager keeps it after the first fix.
        WeatherApplication.instance.locateCityAddress = new LocateCityAddress(114.05, 22.54, "广东省", "深圳市", "福田区");
        CityDB.getInstance().init();
        List<City> cities = CityDB.getInstance().getAllCities();
        // At least three cities are needed. Their ids are kept for comparison because the City
        // objects themselves move within the list.
        String first = cities.get(0).cityId, second = cities.get(1).cityId, third = cities.get(2).cityId;

        DragGrid grid = new DragGrid(activity, null);
        grid.setNumColumns(3);
        // A fixed 600 by 800 frame gives the three columns real widths, so each child has bounds
        // to aim touches at.
        activity.setContentView(grid, new FrameLayout.LayoutParams(600, 800));
        DragAdapter adapter = new DragAdapter(activity, cities);
        grid.setAdapter(adapter);
        // Idling lets the pending layout run, so that getChildAt returns placed cells.
        shadowOf(Looper.getMainLooper()).idle();

        View from = grid.getChildAt(0), to = grid.getChildAt(2);
        touch(grid, MotionEvent.ACTION_DOWN, from);
        // The wait is longer than the tap timeout plus the long-press timeout, so the grid's long
        // press fires before the move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(grid, MotionEvent.ACTION_MOVE, to);
        touch(grid, MotionEvent.ACTION_UP, to);

        // Dropping index 0 on index 2 takes the first city out and inserts it at 2, so [first,
        // second, third] becomes [second, third, first].
        assertEquals(second, adapter.getChannnelLst().get(0).cityId);
        assertEquals(third, adapter.getChannnelLst().get(1).cityId);
        assertEquals(first, adapter.getChannnelLst().get(2).cityId);
        assertEquals(2, Util.onLongClickTag);
        // Reading CityDB again checks that the new order was written, not only held in the
        // adapter.
        List<City> saved = CityDB.getInstance().getAllCities();
        assertEquals(second, saved.get(0).cityId);
        assertEquals(first, saved.get(2).cityId);
    }

    private static void touch(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // The coordinates are the cell's centre in the grid's own space, because a child's left
        // and top are relative to its parent grid.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // The event is returned to the pool once dispatch is done.
        event.recycle();
    }
}
