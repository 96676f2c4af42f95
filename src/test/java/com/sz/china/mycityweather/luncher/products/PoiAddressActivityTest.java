/*
 * Walks the manual-location flow from end to end. The report form opens the place picker for a
 * result, a keyword search in the picker's dialog picks a place, and a nearby row is tapped with
 * real touch events. The picker's result is then handed back to the form, whose address text is
 * checked. Between steps the main looper is advanced in 100 ms steps so that posted work runs. The
 * test reads the nearby list's second child view, which exists only if that row was laid out on
 * the h720dp screen.
 */
package com.sz.china.mycityweather.luncher.products;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.weathermessage.UploadWeatherActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Manual location: a searched place moves the map, a nearby place is tapped and goes back to the form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class PoiAddressActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void aTappedPlaceNearTheSearchedOneIsTheReportsAddress() {
        // Location is started before the form is built; the idle that follows lets its posted
        // callbacks run.
        BaiduMapManager.getInstance().startLocate();
        idle();
        UploadWeatherActivity form = Robolectric.buildActivity(UploadWeatherActivity.class).setup().get();
        form.findViewById(R.id.report_ll_address).performClick();
        // The form's click starts the picker for a result. That same intent builds the picker here
        // and later routes the result back to the form.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        PoiAddressActivity picker = Robolectric.buildActivity(PoiAddressActivity.class, pick.intent).setup().get();
        idle();

        picker.findViewById(R.id.ivSearch).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) search.findViewById(R.id.btnSearch)).getText().toString()); // it closes the dialog
        EditText keyword = (EditText) search.findViewById(R.id.etSearch);
        keyword.setText("世界之窗");
        // The search is fired by the editor action, as the keyboard's search key would fire it,
        // not by the text change.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        ListView found = (ListView) search.findViewById(R.id.lvResult);
        // getView with no recycled view builds row 0 fresh, and clicking it chooses the first
        // search result.
        found.getAdapter().getView(0, null, found).performClick();
        idle();

        // nearest first: the searched place, then 深圳湾公园 (南山区滨海大道)
        ListView nearby = (ListView) picker.findViewById(R.id.address_list);
        assertEquals("世界之窗", ((TextView) nearby.getChildAt(0).findViewById(R.id.poiName)).getText().toString());
        // Tapped through touch events rather than performClick, so the ListView's own item-click
        // handling runs.
        tap(nearby, nearby.getChildAt(1));
        picker.findViewById(R.id.llayout_menu_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is handed to the form by hand and matched by the original request intent.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("南山区滨海大道",
                ((TextView) form.findViewById(R.id.report_address_location_txt)).getText().toString());
    }

    /**
     * Runs 100 ms of simulated main-looper time, enough for immediate posts and short delays.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sends a down and an up 50 ms apart at the row's centre in list coordinates. For example, a
     * row with top 120 and height 80 gives y = 120 + 40 = 160.
     */
    private static void tap(ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
