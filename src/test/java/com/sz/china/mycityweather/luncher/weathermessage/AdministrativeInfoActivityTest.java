/*
 * Checks that the government-services hub, built under Robolectric, opens each of its five tiles
 * onto its own web page activity, loaded with that tile's URL and showing that tile's title. The
 * test walks five parallel arrays by index, so a tile, its page class, its URL and its title must
 * sit at the same position in each array.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.BSZNWebviewActivity;
import com.sz.china.mycityweather.luncher.CJWTWebviewActivity;
import com.sz.china.mycityweather.luncher.GZDTWebviewActivity;
import com.sz.china.mycityweather.luncher.HDJLWebviewActivity;
import com.sz.china.mycityweather.luncher.TZGGWebviewActivity;
import com.sz.china.mycityweather.luncher.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class AdministrativeInfoActivityTest {
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    @Test
    public void eachTileOpensItsServicePageOnItsUrl() throws Exception {
        // Called before the hub is built, so the hub starts under the network state this sets.
        AppTestSupport.wifi();
        Activity hub = Robolectric.buildActivity(AdministrativeInfoActivity.class).setup().get();
        assertEquals("政务服务", WebPages.title(hub));
        int[] tiles = {R.id.cjwt, R.id.bszn, R.id.hdjl, R.id.tzgg, R.id.gzdt};
        Class<?>[] pages = {CJWTWebviewActivity.class, BSZNWebviewActivity.class, HDJLWebviewActivity.class,
                TZGGWebviewActivity.class, GZDTWebviewActivity.class};
        String[] urls = {Configer.URL_CJWT, Configer.URL_BSZN, Configer.URL_HDJL, Configer.URL_TZGG, Configer.URL_GZDT};
        String[] titles = {"常见问题", "办事指南", "互动交流", "通知公告", "工作动态"};
        for (int i = 0; i < tiles.length; i++) {
            hub.findViewById(tiles[i]).performClick();
            @SuppressWarnings("unchecked")
            Activity page = WebPages.open((Class<Activity>) pages[i], hub);
            // Reads the last URL loaded into the page's webView through its Robolectric shadow.
            assertEquals(urls[i], WebPages.shadow(page, R.id.webView).getLastLoadedUrl());
            assertEquals(titles[i], WebPages.title(page));
        }
    }
}
