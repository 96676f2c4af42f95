package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.model.cache.AreaWeather;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** District forecast: the first district's forecast shows at once, another is picked in the list. */
@RunWith(RobolectricTestRunner.class)
public class FenquReportActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void firstDistrictShowsAndPickingAnotherLoadsIt() throws Exception {
        AppTestSupport.online();
        FenquReportActivity activity = Robolectric.buildActivity(FenquReportActivity.class).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.fenqu_title);
        AppTestSupport.waitFor(() -> title.getText().length() > 0);

        assertEquals("福田分区预报", title.getText().toString());
        Map<String, Object> day = AreaWeather.instance.map;
        assertEquals(day.get("minT") + "~" + day.get("maxT") + "℃", text(activity, R.id.fenqu_wendu));
        assertEquals("风向：" + day.get("ww"), text(activity, R.id.fenqu_fx));
        // the hourly forecast: two pages of hours, each row an hour with its temperature
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.fenqugallary);
        assertEquals(2, pages.getChildCount());
        Map<String, Object> hours = AreaWeather.instance.list.get(1);
        assertEquals(hours.get("hour1"), ((TextView) pages.getChildAt(1).findViewById(R.id.tv_hour1)).getText().toString());
        assertEquals(hours.get("t1"), ((TextView) pages.getChildAt(1).findViewById(R.id.tv_hour2)).getText().toString());
        assertTrue(activity.weibo_content.contains("福田分区预报"));

        // the title bar's share button sends a picture of the screen to WeChat
        activity.findViewById(R.id.img_menu_right_left).performClick();
        WXImageObject picture = (WXImageObject) WXAPIFactory.getLastRequest().message.mediaObject;
        assertTrue(new File(picture.imagePath).length() > 0);

        ((Spinner) activity.findViewById(R.id.spCity)).setSelection(2); // 南山区
        AppTestSupport.waitFor(() -> title.getText().toString().startsWith("南山"));
        assertEquals("南山分区预报", title.getText().toString());
    }

    private static String text(FenquReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
