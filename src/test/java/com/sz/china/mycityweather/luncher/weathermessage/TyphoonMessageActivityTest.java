/*
 * Opens the typhoon map the way the home screen's warning bar does. Once the info button's text
 * arrives, the test checks the typhoon name and update time. It also checks that TyphoonGooglePath
 * holds a track of more than one point and at least one affected city. It then checks that the
 * forecast chooser dialog lists six entries and that the share icon is set. Finally it taps the
 * last affected city's marker through touch events, which must start TyphooEffectCityActivity with
 * that city's id under EXTRA_CITY_ID.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.model.cache.TyphoonGooglePath;
import com.sz.china.mycityweather.model.entity.TyphoonEffectCity;
import com.sz.china.mycityweather.util.LocationUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The typhoon map: the current typhoon's track and the cities it affects; a city's marker opens it. */
@RunWith(RobolectricTestRunner.class)
public class TyphoonMessageActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void currentTyphoonIsDrawnAndAnAffectedCitysMarkerOpensItsForecast() throws Exception {
        AppTestSupport.online();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivity.startActivity(home, TyphoonMessageActivity.class, false); // the warning bar's typhoon icon
        // The started intent is read back from home and used to build the map, so its extras reach
        // the map as in a real start.
        TyphoonMessageActivity activity = Robolectric.buildActivity(TyphoonMessageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final TextView info = (TextView) activity.findViewById(R.id.button9);
        // The info button fills after the path loads; every TyphoonGooglePath read below relies on
        // this wait.
        AppTestSupport.waitFor(() -> info.getText().length() > 0);

        assertTrue(info.getText().toString().startsWith("海葵台风"));
        assertEquals(TyphoonGooglePath.instance.uptime, ((TextView) activity.findViewById(R.id.updatetime)).getText().toString());
        BaiduMapView mapView = (BaiduMapView) activity.findViewById(R.id.map_view);
        int points = TyphoonGooglePath.instance.typhoonGooglelist.size();
        int cities = TyphoonGooglePath.instance.typhoonEffectlist.size();
        assertTrue(points > 1 && cities > 0);

        // the forecast chooser lists each agency's forecast, the central one drawn from the start
        activity.findViewById(R.id.choosebut).performClick();
        assertEquals(6, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // The dialog is dismissed before the tap, so it is closed when touch events reach the map.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // the title bar's share button shows its placeholder with its word
        ImageView share = (ImageView) activity.findViewById(R.id.img_menu_right_left);
        assertEquals(R.mipmap.icon_share, shadowOf(share.getDrawable()).getCreatedFromResId());

        // the last city's marker lies on top where markers overlap
        TyphoonEffectCity city = TyphoonGooglePath.instance.typhoonEffectlist.get(cities - 1);
        // The city's lat and lon pass through LocationUtil.gpsToBaiPoint, and tap then projects
        // the result to screen pixels.
        tap(mapView, LocationUtil.gpsToBaiPoint(new LatLng(city.lat, city.lon)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The marker's tap must start the city screen with the city's id as its extra.
        assertEquals(TyphooEffectCityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(city.cityid, opened.getStringExtra(TyphooEffectCityActivity.EXTRA_CITY_ID));
    }

    /** A finger's tap on the map, just above a point (markers stand on their point). */
    private static void tap(BaiduMapView mapView, LatLng at) {
        BaiduMap map = mapView.getMap();
        // Projects the map point to pixels in the map's current view.
        Point p = map.getProjection().toScreenLocation(at);
        // Touches go to the map view's first child, not to the BaiduMapView wrapper.
        View surface = mapView.getMapView().getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN is at time 0 and UP at 50 ms, both 3 pixels above the point; a point projected
            // to (200, 400) is tapped at (200, 397).
            MotionEvent e = MotionEvent.obtain(0, action == MotionEvent.ACTION_UP ? 50 : 0, action, p.x, p.y - 3, 0);
            surface.dispatchTouchEvent(e);
            // Each event is returned to MotionEvent's pool once it has been dispatched.
            e.recycle();
        }
    }
}
