/*
 * Commits a report at 22.6123, 114.1234 through NewRequestManager, then opens the report map and
 * waits for exactly one marker in a small box around that point. The map's right menu button must
 * then start UploadWeatherActivity. The user is signed in and fine location is granted before the
 * report is sent. The test waits for the server's reply before building the map, so the report
 * exists when the map asks for reports.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map of weather reports shows a report where it was made, and its button opens the report form. */
@RunWith(RobolectricTestRunner.class)
public class ReportMapActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void aReportShowsAsAMarkerWhereItWasMade() throws Exception {
        AppTestSupport.online();
        AppTestSupport.signIn("看地图的人");
        // Granted on the application, so the location start below is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BaiduMapManager.getInstance().startLocate();
        // a report without photo, as the report form commits it
        final boolean[] sent = new boolean[1];
        // Latitude 22.6123 comes before longitude 114.1234, matching the order in the LatLng box
        // below.
        NewRequestManager.getInstance().toCommitMyReport("22.6123", "114.1234", "5", "321", "", "", "", "0", "0", null,
                new ResultCallback<String>() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onResponse(String response) {
                        sent[0] = true;
                    }
                });
        AppTestSupport.waitFor(() -> sent[0]);

        Activity activity = Robolectric.buildActivity(ReportMapActivity.class).setup().get();
        // Moves the main looper 600 ms ahead, so work the map posted within that time has run
        // before markers are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final BaiduMap map = ((BaiduMapView) activity.findViewById(R.id.map_view)).getMap();
        // The box spans 0.0001 degrees on each side of the report's point, 22.6122 to 22.6124 in
        // latitude, so the marker must sit where the report was made.
        final LatLngBounds spot = new LatLngBounds.Builder().include(new LatLng(22.6122, 114.1233))
                .include(new LatLng(22.6124, 114.1235)).build();
        // Exactly one marker must be in the box, so a second drawing of the same report would fail
        // the wait.
        AppTestSupport.waitFor(() -> map.getMarkersInBounds(spot).size() == 1);

        activity.findViewById(R.id.llayout_menu_right).performClick();
        // The right menu button must start the report form.
        assertEquals(UploadWeatherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
