/*
 * Builds SettingsActivity with Robolectric and clicks its rows, reading which activity each click
 * started. tap takes the started intent off the queue, so successive taps each see their own. The
 * second test goes online and sets the app's located address. It checks that the push-settings row
 * opens CommonWebviewZhiBoActivity with a URL built from device type, device id and the located
 * coordinates. It also checks that the static places map of stubserver.Api recorded that position
 * for the device.
 */
package com.sz.china.mycityweather.luncher.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.AboutWebWebviewActivity;
import com.sz.china.mycityweather.luncher.CommonWebviewZhiBoActivity;
import com.sz.china.mycityweather.luncher.InformPlanActivity;
import com.sz.china.mycityweather.luncher.PushTypeSetActivity;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.weathermessage.OparationGuideActivity;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.util.DeviceInfo;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen: its rows (most wired only by android:onClick in the layout) open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // If the click started nothing, getNextStartedActivity returns null and the chained call
        // throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(PushTypeSetActivity.class.getName(), tap(activity, R.id.lyPushType));
        // The inform row's first child holds its label text.
        assertEquals("用户体验改进计划", ((TextView) ((ViewGroup) activity.findViewById(R.id.inform)).getChildAt(0)).getText().toString());
        assertEquals(InformPlanActivity.class.getName(), tap(activity, R.id.inform));
        assertEquals(AboutWebWebviewActivity.class.getName(), tap(activity, R.id.lyAbout));
        assertEquals(OparationGuideActivity.class.getName(), tap(activity, R.id.lyOperationGuide));
        assertEquals(LoginActivity.class.getName(), tap(activity, R.id.lyAccountManage));
    }

    @Test
    public void pushSettingsRowReportsThePlaceThenOpensThePushPage() throws Exception {
        AppTestSupport.online();
        // The constructor takes longitude first. 114.1 and 22.6 reappear as lon=114.1 and lat=22.6
        // in the page URL.
        WeatherApplication.instance.locateCityAddress = new LocateCityAddress(114.1, 22.6, "广东省", "深圳市", "福田区");
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.lyPusSetting).performClick();
        // The row reports the place before opening the page, so the test waits for the start
        // rather than reading it right after the click.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebviewZhiBoActivity.class.getName(), page.getComponent().getClassName());
        // Parameters come in a fixed order: type, uid, lat, lon.
        assertEquals("http://weather-app.example/phone/api/RedirectPushsettingWeb.do?type=" + DeviceInfo.type
                        + "&uid=" + DeviceInfo.deviceId + "&lat=22.6&lon=114.1",
                page.getStringExtra(CommonWebviewZhiBoActivity.EXTRE_WEB_URL_STRING));
        // places is read by reflection through the test's class loader and is keyed by device id.
        Map<String, JSONObject> places = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "stubserver.Api"), "places");
        assertEquals("22.6", places.get(DeviceInfo.deviceId).getString("lat"));
        // The recorded lat is the string "22.6", and the city is 深圳市 from the located address, not
        // its district 福田区.
        assertEquals("深圳市", places.get(DeviceInfo.deviceId).getString("city"));
    }
}
