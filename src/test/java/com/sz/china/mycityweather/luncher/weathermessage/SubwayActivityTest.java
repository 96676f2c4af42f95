/*
 * Starts location, waits for a fix, then opens the metro weather screen. The station chosen for
 * the phone must be 购物公园 on --罗宝线/龙岗线, with its temperature, update time and rain shown in the
 * single-station panel. Tapping the 蛇口线 button then hides that panel and lists the line's 29
 * stations, the first being 赤湾 with its weather icon. Before any assert, the test waits until the
 * temperature text is filled and the AsyncTask pool is idle, so both nearest-station answers are
 * in before the line is tapped.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.model.subway.SubwayLineItemWeather;
import com.sz.china.mycityweather.widget.subway.SubwayView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Metro weather: the station nearest the phone is chosen with its weather; a line lists its stations. */
@RunWith(RobolectricTestRunner.class)
public class SubwayActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void nearestStationShowsItsWeatherAndALineListsItsStations() throws Exception {
        AppTestSupport.online();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BaiduMapManager.getInstance().startLocate(); // as the app does at start; the stand-in's fix in Futian
        // The screen needs a GPS location to choose the nearest station, so the test waits until
        // the manager has one.
        AppTestSupport.waitFor(() -> BaiduMapManager.getInstance().getCurrentGpsLocation() != null);

        SubwayActivity activity = Robolectric.buildActivity(SubwayActivity.class).setup().get();
        final View single = activity.findViewById(R.id.draSingleWeather);
        final TextView temperature = (TextView) single.findViewById(R.id.vWeatherItem).findViewById(R.id.tvTemperature);
        // The loader reports its end twice, so the page asks for the nearest station twice:
        // both answers are in before the user taps a line.
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // getActiveCount is zero only when no AsyncTask is running, so both lookups have ended.
        AppTestSupport.waitFor(() -> temperature.getText().length() > 0 && tasks.getActiveCount() == 0);
        // Drains the main looper so results posted by those tasks reach the views.
        shadowOf(Looper.getMainLooper()).idle();

        SubwayView map = (SubwayView) activity.findViewById(R.id.subwayView);
        assertEquals("购物公园", map.getSelectedStation().stationName);
        assertEquals("购物公园", ((TextView) activity.findViewById(R.id.tvStationName)).getText().toString());
        // The line label starts with two dashes and joins the station's lines with a slash.
        assertEquals("--罗宝线/龙岗线", ((TextView) activity.findViewById(R.id.tvLineName)).getText().toString());
        assertEquals(View.VISIBLE, single.getVisibility());
        // A non-zero height shows the temperature view was laid out, not only filled.
        assertTrue(temperature.getHeight() > 0);
        assertTrue(((TextView) single.findViewById(R.id.tvUpdateTime)).getText().toString().endsWith("更新"));
        assertTrue(((TextView) single.findViewById(R.id.tvRainWind)).getText().toString().startsWith("降雨："));
        // the title bar's station-search button shows its placeholder with its word
        ImageView search = (ImageView) activity.findViewById(R.id.img_menu_right_left);
        assertEquals(R.mipmap.search, shadowOf(search.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.btnSKX).performClick(); // 蛇口线
        final ListView stations = (ListView) activity.findViewById(R.id.lvLineStations);
        // The station list loads asynchronously, so the test waits for rows before counting them.
        AppTestSupport.waitFor(() -> stations.getAdapter().getCount() > 0);
        // INVISIBLE, not GONE, so the panel keeps its space.
        assertEquals(View.INVISIBLE, single.getVisibility());
        assertTrue(activity.findViewById(R.id.btnSKX).isSelected());
        assertEquals(29, stations.getAdapter().getCount());
        SubwayLineItemWeather first = (SubwayLineItemWeather) stations.getAdapter().getItem(0);
        assertEquals("赤湾", first.metroName);
        // each station's row shows its weather's icon
        ImageView icon = (ImageView) stations.getChildAt(0).findViewById(R.id.ivStationIcon);
        // The row's bitmap resource id is turned back into its entry name and compared with the
        // station's icon field. An icon of "sunny" needs a resource whose entry name is "sunny".
        int shown = shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
        assertEquals(first.icon, activity.getResources().getResourceEntryName(shown));
    }
}
