/*
 * Turns the year wheel of SetBirthdayActivity with synthetic touch events, then checks that
 * confirming returns the date with only the year moved. The activity starts from a birthday extra.
 * The drag goes up two item heights within 800 ms of fake time, and the looper is run forward so
 * the wheel can settle. The result intent must carry the new date in the same extra.
 */
package com.sz.china.mycityweather.luncher.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.fragment.WeatherReportFragment;
import com.sz.china.mycityweather.view.wheelview.WheelView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting the birthday: the year wheel is turned by dragging and the chosen date is returned. */
@RunWith(RobolectricTestRunner.class)
public class SetBirthdayActivityTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void draggingTheYearWheelTwoItemsUpReturnsTheYearTwoLater() {
        // set by the main screen, whose context the wheels' adapters use
        WeatherReportFragment.context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("SET_USER_INFO_BIRTHDAY", "1990-05-17");
        SetBirthdayActivity activity = Robolectric.buildActivity(SetBirthdayActivity.class, intent).setup().get();
        WheelView year = (WheelView) activity.findViewById(R.id.wv_year);
        // Item height takes the wheel as showing five rows; if it showed another number, the drag
        // would move a different number of items.
        float itemHeight = year.getHeight() / 5f;

        float y = year.getHeight() / 2f;
        drag(year, MotionEvent.ACTION_DOWN, 0, y);
        // Each step moves the finger up one item height, scrolling toward later years: two steps
        // from 1990 give 1992.
        drag(year, MotionEvent.ACTION_MOVE, 400, y - itemHeight);
        drag(year, MotionEvent.ACTION_MOVE, 800, y - 2 * itemHeight);
        // Lifting where the last move ended adds no further movement at release.
        drag(year, MotionEvent.ACTION_UP, 1600, y - 2 * itemHeight);
        // Runs a second of fake time on the main looper so any settling scroll ends before the
        // value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.llayout_menu_right).performClick();
        assertEquals("1992-05-17", shadowOf(activity).getResultIntent().getStringExtra("SET_USER_INFO_BIRTHDAY"));
    }

    private static void drag(WheelView wheel, int action, long time, float y) {
        // Down time 0 for all four events makes them one gesture; x is the wheel's horizontal
        // centre and meta state is 0.
        MotionEvent event = MotionEvent.obtain(0, time, action, wheel.getWidth() / 2f, y, 0);
        wheel.dispatchTouchEvent(event);
        event.recycle();
    }
}
