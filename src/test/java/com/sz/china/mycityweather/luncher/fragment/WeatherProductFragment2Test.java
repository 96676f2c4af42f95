/*
 * Robolectric tests of the weather-products tab, with MainActivity opened on it by its label.
 * productTab waits until the nationwide grid shows the server's three products. The tests check
 * that a tile's inner view starts WebViewActivity with a URL carrying the saved city ids. They
 * also check that the Shenzhen grid fits its rows and that the edit button does nothing offline on
 * a fresh install. A long-press drag must reorder the grid, and the new order must survive
 * destroying and rebuilding the activity. Touches go straight to the RecyclerView, with looper
 * time advanced after each event.
 */
package com.sz.china.mycityweather.luncher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.WebViewActivity;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.luncher.main.MainActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;
import java.time.Duration;

/** The weather-products tab: the server's products in two grids, a tile opens its page, drag to reorder. */
@RunWith(RobolectricTestRunner.class)
public class WeatherProductFragment2Test {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** MainActivity showing the products tab, once its nationwide grid shows the server's products. */
    private static ActivityController<MainActivity> productTab() throws Exception {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_KEY_SELECTED_TAB, "气象产品");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tab).setup();
        final RecyclerView grid = main.get().findViewById(R.id.fwp_recycler_nationwide);
        // The server lists exactly three nationwide products, so the test waits until all three
        // are laid out.
        AppTestSupport.waitFor(() -> grid.getChildCount() == 3);
        return main;
    }

    private static String name(RecyclerView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.iwp_text)).getText().toString();
    }

    @Test
    public void aProductTileOpensItsPageWithTheCitiesAndPlace() throws Exception {
        AppTestSupport.online();
        CityDB.getInstance().init();
        MainActivity main = productTab().get();
        RecyclerView grid = main.findViewById(R.id.fwp_recycler_nationwide);
        assertEquals("台风路径", name(grid, 0));

        // The click goes to the tflj view inside the tile, not to the tile itself.
        grid.getChildAt(0).findViewById(R.id.tflj).performClick();

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("台风路径", page.getStringExtra("title"));
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("http://weather-app.example/product/typhoon.html?data="));
        // Both saved city ids are joined by a comma, which is URL-encoded as %2C:
        // "28060159493,32010145005".
        assertTrue(url, url.contains("28060159493%2C32010145005"));

        // the Shenzhen grid shows its products under its header (a title row, as 更多产品 in edit mode),
        // their row whole: the grid ends with it
        RecyclerView shenzhen = main.findViewById(R.id.fwp_recycler_shenzhen);
        assertEquals("分区预报", name(shenzhen, 1));
        // The second child's bottom equals the grid's height, so the grid is exactly tall enough
        // for that row.
        assertEquals(shenzhen.getHeight(), shenzhen.getChildAt(1).getBottom());
    }

    @Test
    public void aProductTileSendsTheOneSavedCity() throws Exception {
        AppTestSupport.online();
        // Without init, Hong Kong is the only saved city, and it is the one the URL must name.
        CityDB.getInstance().addCity(MainActivityTest.city("32010145005", "香港", false), false);
        MainActivity main = productTab().get();
        RecyclerView grid = main.findViewById(R.id.fwp_recycler_nationwide);

        grid.getChildAt(0).findViewById(R.id.tflj).performClick();

        String url = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        // The "?data=" marker is 6 characters long, so the data value starts right after it and
        // runs up to "&type=". It is URL-decoded before being parsed as JSON.
        String data = URLDecoder.decode(url.substring(url.indexOf("?data=") + 6, url.indexOf("&type=")), "UTF-8");
        assertEquals("32010145005", new JSONObject(data).getJSONObject("Param").getString("cityid"));
    }

    @Test
    public void editOnAFreshInstallOfflineLeavesTheTabAsItWas() throws Exception {
        // The test goes offline and does not call init, the state of a fresh install with no
        // network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_KEY_SELECTED_TAB, "气象产品");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        // The tab's setup work has to finish before the edit label is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = main.findViewById(R.id.fwp_edit_text);
        assertEquals("编辑", label.getText().toString());

        main.findViewById(R.id.fwp_relative_edit).performClick();

        // The label still reads 编辑 ("edit"), so the tab did not switch into edit mode.
        assertEquals("编辑", label.getText().toString());
    }

    @Test
    public void aTileDraggedToAnotherPlaceKeepsItAfterARestart() throws Exception {
        AppTestSupport.online();
        CityDB.getInstance().init();
        ActivityController<MainActivity> main = productTab();
        RecyclerView grid = main.get().findViewById(R.id.fwp_recycler_nationwide);

        // press on the first tile (80 px wide), hold, and drag it past the middle of the third
        drag(grid, MotionEvent.ACTION_DOWN, 0);
        // Holding past the long-press timeout, plus 100 ms, lets the press become a drag before
        // any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // done is min(1, step/10): 0.1 up to 1.0 over steps 1 to 10, then held at 1 for steps 11
        // and 12. So x runs from 59 to 230 and rests there.
        for (int step = 1; step <= 12; step++) {
            drag(grid, MotionEvent.ACTION_MOVE, Math.min(1f, step / 10f));
        }
        drag(grid, MotionEvent.ACTION_UP, 1f);
        // Destroying and rebuilding the activity checks that the new order was stored, not just
        // kept in the adapter.
        main.pause().stop().destroy();

        grid = productTab().get().findViewById(R.id.fwp_recycler_nationwide);
        // The dragged first tile ends up third, and the other two each move one place forward.
        assertEquals("全国雷达", name(grid, 0));
        assertEquals("卫星云图", name(grid, 1));
        assertEquals("台风路径", name(grid, 2));
    }

    /**
     * x = 40 + 190 * done, so done 0 gives 40, the middle of the first 80 px tile, and done 1
     * gives 230. y stays at 50. Each event is stamped with the current uptime and recycled after
     * dispatch. The 100 ms of looper time lets the drag's handlers and animations run between
     * events.
     */
    private static void drag(RecyclerView grid, int action, float done) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 40 + 190 * done, 50, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
