/*
 * Tapping a province on the add screen starts the city picker for a result. Tapping a city there
 * saves it in the city database and finishes the picker. Its result is then handed back to the add
 * screen, which finishes as well. The tap helper scrolls each list until the named row shows, then
 * clicks it.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Adding a city: province, then its cities, and the tapped city is saved. */
@RunWith(RobolectricTestRunner.class)
public class CityAddActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** Waits for the list's rows and taps the one showing text, scrolling down to it. */
    private static void tap(final ListView list, String text) throws Exception {
        // Waits for more than one row, so a list that is still filling is not searched too early.
        AppTestSupport.waitFor(() -> list.getChildCount() > 1);
        // Each pass searches the rows now visible and scrolls half a page until the text is found
        // or the list cannot scroll further.
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Child views cover only the visible rows.
                TextView name = list.getChildAt(i).findViewById(R.id.textView1);
                if (text.equals(name.getText().toString())) {
                    // the row and its name show, as the user sees them
                    assertTrue(name.isShown() && list.getChildAt(i).getHeight() > 0);
                    // The adapter position is the first visible position plus the child index;
                    // with first visible 10 and child 3, position 13.
                    list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                    return;
                }
            }
            if (!list.canScrollList(1)) {
                // The bottom was reached without finding the text.
                throw new AssertionError(text + " not listed");
            }
            // Half a page, so a row cut off at the edge shows whole on the next pass.
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    @Test
    public void aCityPickedInItsProvinceIsSavedAndBothScreensClose() throws Exception {
        AppTestSupport.online();
        // The city tables are loaded before the lists read them.
        CityDB.getInstance().init();
        // as the "+" tile of the city management opens it
        ActivityController<CityAddActivity> add = Robolectric.buildActivity(CityAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityAddActivity.class)).setup();

        tap((ListView) add.get().findViewById(R.id.listView1), "广东");

        // The province tap starts the city picker for a result, not as a plain start.
        ShadowActivity.IntentForResult select = shadowOf(add.get()).getNextStartedActivityForResult();
        assertEquals(CityAddSelectActivity.class.getName(), select.intent.getComponent().getClassName());
        Activity cities = Robolectric.buildActivity(CityAddSelectActivity.class, select.intent).setup().get();
        tap((ListView) cities.findViewById(R.id.listView2), "珠海");

        // The picked city is now stored under its city id.
        assertNotNull(CityDB.getInstance().getCity("28070159488"));
        assertTrue(cities.isFinishing());
        // Delivers the picker's result code and data to the add screen, which then finishes.
        shadowOf(add.get()).receiveResult(select.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertTrue(add.get().isFinishing());
    }
}
