/*
 * Drives the lunar-calendar activity under Robolectric with the network set online, waits until
 * the solar-term name is filled in, then checks the shown texts against the values held in
 * Nljq.instance. It ends by clicking a tab and checking that the page scroller moved to the
 * matching screen. The @After hook runs AppTestSupport.freshProcess after every test, whatever its
 * outcome.
 */
package com.sz.china.mycityweather.luncher.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.model.cache.Nljq;
import com.sz.china.mycityweather.widget.pagescroll.PageScrollGroup;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Lunar calendar: today's lunar date and the current solar term, with the term's own pages. */
@RunWith(RobolectricTestRunner.class)
public class NljqActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void todaysTermIsShownWithItsBundledDescriptionAndTabsTurnItsPages() throws Exception {
        AppTestSupport.online();
        NljqActivity activity = Robolectric.buildActivity(NljqActivity.class).setup().get();
        // the page asks once it is resumed, looking again every half second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final TextView term = (TextView) activity.findViewById(R.id.tvName);
        // Blocks until the name view has text, which happens only after the reply is applied;
        // reading the views earlier would see blank text.
        AppTestSupport.waitFor(() -> term.getText().length() > 0);

        // Nljq.instance is read only after the wait, so it holds the same reply the page displays.
        assertEquals(Nljq.instance.jq, term.getText().toString());
        assertTrue(text(activity, R.id.tvLine2).startsWith("农历"));
        assertTrue(text(activity, R.id.tvLine4).endsWith(Nljq.instance.jq));
        // the term's description comes from the app's own assets (nljq.json)
        assertTrue(text(activity, R.id.tvDesc).startsWith("太阳到达黄经"));
        assertTrue(text(activity, R.id.tvXisu).length() > 0);

        PageScrollGroup pages = (PageScrollGroup) activity.findViewById(R.id.scrollLayout);
        // The tab is found by its tag string, and the assertion below expects the scroller's
        // current screen index to equal that tag's number, 2.
        activity.findViewById(R.id.tabsLay).findViewWithTag("2").performClick();
        assertTrue(activity.findViewById(R.id.tabsLay).findViewWithTag("2").isSelected());
        assertEquals(2, pages.getCurScreen());
    }

    /**
     * Reads a view's text as a plain String so the assertions can use startsWith, endsWith and
     * length.
     */
    private static String text(NljqActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
