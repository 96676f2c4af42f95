/*
 * Checks the district forecast screen against the server. The first district, 福田, fills the title,
 * temperature range and wind from AreaWeather.instance.map. Two hourly pages come from
 * AreaWeather.instance.list, each row with its own hour's icon. The test then shares a screenshot
 * to WeChat, checked through the last request WXAPIFactory recorded, and picks the third spinner
 * entry to load 南山. Expected values are read from the AreaWeather cache the screen filled, so the
 * test checks how data is bound to views, not the data itself.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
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
        // The title fills only after the forecast arrives, so the test polls for it before reading
        // any field.
        AppTestSupport.waitFor(() -> title.getText().length() > 0);

        assertEquals("福田分区预报", title.getText().toString());
        Map<String, Object> day = AreaWeather.instance.map;
        // The range joins minT and maxT with a tilde and a degree sign; for example, minT 24 and
        // maxT 31 give "24~31℃".
        assertEquals(day.get("minT") + "~" + day.get("maxT") + "℃", text(activity, R.id.fenqu_wendu));
        assertEquals("风向：" + day.get("ww"), text(activity, R.id.fenqu_fx));
        // the hourly forecast: two pages of hours, each row an hour with its temperature
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.fenqugallary);
        // There is one page per entry in AreaWeather.instance.list, and the loop below reads pages
        // 0 and 1.
        assertEquals(2, pages.getChildCount());
        Map<String, Object> hours = AreaWeather.instance.list.get(1);
        // On the second page tv_hour1 holds the hour1 value and tv_hour2 the t1 value, so the view
        // ids do not match the keys one for one.
        assertEquals(hours.get("hour1"), ((TextView) pages.getChildAt(1).findViewById(R.id.tv_hour1)).getText().toString());
        assertEquals(hours.get("t1"), ((TextView) pages.getChildAt(1).findViewById(R.id.tv_hour2)).getText().toString());
        // each row shows the icon of its own hour's weather type (as saved, "type_" and the icon's name)
        int[] icons = {R.id.img_hour1, R.id.img_hour2, R.id.img_hour3, R.id.img_hour4, R.id.img_hour5};
        for (int page = 0; page < 2; page++) {
            for (int row = 1; row <= 5; row++) {
                // Keys wtype1 to wtype5 map to img_hour1 to img_hour5 through the icons array,
                // offset by one.
                String wtype = AreaWeather.instance.list.get(page).get("wtype" + row).toString();
                BitmapDrawable shown = (BitmapDrawable) ((ImageView) pages.getChildAt(page).findViewById(icons[row - 1])).getDrawable();
                // Only the part of wtype after its first '/' is compared. A wtype of "x/01" must
                // show a bitmap whose path ends in "/type_01". With no slash, indexOf gives -1, so
                // the whole string is used.
                assertTrue(shadowOf(shown.getBitmap()).getCreatedFromPath().endsWith("/type_" + wtype.substring(wtype.indexOf("/") + 1)));
            }
        }
        // weibo_content is read as a field, so it must stay visible to this package; it must name
        // the district shown.
        assertTrue(activity.weibo_content.contains("福田分区预报"));

        // the title bar's share button, a placeholder with its word, sends a picture of the screen to WeChat
        ImageView share = (ImageView) activity.findViewById(R.id.img_menu_right_left);
        // getCreatedFromResId gives the resource id the drawable was made from, so this checks
        // which image was set, not how it looks.
        assertEquals(R.mipmap.icon_share, shadowOf(share.getDrawable()).getCreatedFromResId());
        share.performClick();
        // The last message sent through the WeChat API must carry an image object.
        WXImageObject picture = (WXImageObject) WXAPIFactory.getLastRequest().message.mediaObject;
        // A non-empty file at imagePath shows the screenshot was written before it was shared.
        assertTrue(new File(picture.imagePath).length() > 0);

        ((Spinner) activity.findViewById(R.id.spCity)).setSelection(2); // 南山区
        // Picking a district reloads asynchronously, so the test waits for the title to change.
        AppTestSupport.waitFor(() -> title.getText().toString().startsWith("南山"));
        assertEquals("南山分区预报", title.getText().toString());
    }

    /**
     * Reads a TextView's text as a String by view id.
     */
    private static String text(FenquReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
