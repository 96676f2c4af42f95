/*
 * Builds a RefreshableView that wraps a NestScrollView inside a bare activity, and installs a
 * helper that records every state change. It then drives a pull gesture with raw touch events and
 * checks that the view settles in the refreshing state. It also checks that onCompleteRefresh
 * makes the view pass through its last three states in a fixed order.
 */
package com.sz.china.mycityweather.luncher.refreshable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pull-to-refresh of a city page: the states the page's helper switches on (34, 36). */
@RunWith(RobolectricTestRunner.class)
public class RefreshableViewTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void pullingPastTheHeaderRefreshesAndCompletingClosesItAgain() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RefreshableView view = new RefreshableView(activity, null);
        // The scrollable child is what the pull gesture acts on.
        view.addView(new NestScrollView(activity, null));
        activity.setContentView(view);
        final List<Integer> states = new ArrayList<>();
        // The helper supplies the header view and the heights; its callbacks run when the main
        // looper is idled below.
        view.setRefreshableHelper(new RefreshableHelper() {
            @Override
            public View onInitRefreshHeaderView() {
                return LayoutInflater.from(activity).inflate(R.layout.refresh_head, null);
            }

            @Override
            public boolean onInitRefreshHeight(int originRefreshHeight) {
                // The header is fully hidden at rest, and the refreshing and arrived heights both
                // equal the header's original height. A pull beyond that height therefore arrives,
                // and release settles at that height.
                view.setRefreshNormalHeight(0);
                view.setRefreshingHeight(view.getOriginRefreshHeight());
                view.setRefreshArrivedStateHeight(view.getOriginRefreshHeight());
                return false;
            }

            @Override
            public void onRefreshStateChanged(View headView, int refreshState) {
                states.add(refreshState);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Pulls well past the header height. For example, an 80 px header gives 80·3+100 = 340,
        // moved in two steps to y 180 and then y 350.
        float pull = view.getOriginRefreshHeight() * 3 + 100;
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 10 + pull / 2);
        touch(view, MotionEvent.ACTION_MOVE, 10 + pull);
        touch(view, MotionEvent.ACTION_UP, 10 + pull);
        // One second of looper time lets the release animation finish before the last state is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshableView.STATE_REFRESHING, (int) states.get(states.size() - 1));

        view.onCompleteRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The recorded states are compared as a list string, so both their order and the exact
        // values matter.
        assertEquals("[36, 34, 33]", states.subList(states.size() - 3, states.size()).toString());
    }

    /**
     * Every event uses down time 0 and x 50, with only y changing. Each event is recycled after
     * dispatch because MotionEvent objects are pooled.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
