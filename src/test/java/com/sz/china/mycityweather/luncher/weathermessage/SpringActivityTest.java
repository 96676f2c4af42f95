/*
 * Checks that the traffic page loads its web address built from the located position and shows the
 * title 交通服务.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.WebPages;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class SpringActivityTest {
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    @Test
    public void trafficPageLoadsForTheLocatedPosition() throws Exception {
        // LocateCityAddress takes longitude 114.1 first and latitude 22.5 second, as
        // lat=22.5&lng=114.1 in the expected URL shows.
        WeatherApplication.instance.locateCityAddress = new LocateCityAddress(114.1, 22.5, "广东省", "深圳市", "福田区");
        Activity page = Robolectric.buildActivity(SpringActivity.class).setup().get();
        WebPages.idle();
        // The URL is Map_Url_PHONE, the traffic path, the device type, then lat and lng printed as
        // doubles, so 22.5 appears as "22.5".
        assertEquals(Configer.Map_Url_PHONE + "api/traffic/index.web?type=" + DeviceInfo.type + "&lat=22.5&lng=114.1",
                WebPages.shadow(page, R.id.webView).getLastLoadedUrl());
        assertEquals("交通服务", WebPages.title(page));
    }
}
