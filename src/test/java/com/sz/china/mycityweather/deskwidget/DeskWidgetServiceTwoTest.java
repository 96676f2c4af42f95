/*
 * Widget two's provider queues a start of its service, and the first test waits until the
 * service's views show a temperature. It then checks the city name and the range, and taps refresh
 * to see the service queued again. The second test checks the notification the service posts on
 * creation, using the helper in widget one's test. The third calls the service's minute tick sixty
 * times and compares the parcelled size of its views after tick two with the size at the end, so
 * repeated updates must not keep adding to what is sent.
 */
package com.sz.china.mycityweather.deskwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Desktop widget two (4x2): put on the desktop, its provider starts the service, which draws the
 * clock and the first city's weather from the server; the refresh button starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskWidgetServiceTwoTest {
    /**
     * Kept in a field so the teardown can destroy a service that a failing test left running.
     */
    private ServiceController<DeskWidgetServiceTwo> service;

    @After
    public void freshProcess() throws Exception {
        if (service != null) {
            // Destroyed before the reset, so the service is no longer running while the process
            // state is cleared.
            service.destroy();
        }
        AppTestSupport.freshProcess();
    }

    @Test
    public void widgetOnTheDesktopShowsTheWeatherAndRefreshes() throws Exception {
        AppTestSupport.online();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        new MyWidgetProviderTwo().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        int id = widgets.createWidget(MyWidgetProviderTwo.class, R.layout.widget_4_2);
        // The provider records in preferences that widget two is on the desktop.
        assertTrue(SharedPreferenceUtils.getBoolean(SharedPreferenceUtils.KEY_AppWidgetOpenTwo, false));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DeskWidgetServiceTwo.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1, as for the first start the system delivers.
        service = Robolectric.buildService(DeskWidgetServiceTwo.class, start).create().startCommand(0, 1);
        // what the service hands the widget host (Robolectric's host does not take updates by provider)
        AppTestSupport.waitFor(() -> text(shown(), R.id.tvTemparature).endsWith("℃"));
        View widget = shown();
        // On this layout the range field shows the first city's name.
        assertEquals("深圳", text(widget, R.id.tvtempRange));
        // On this layout the wind field carries the range, for example "-3~12℃".
        assertTrue(text(widget, R.id.tvWind).matches("-?\\d+~-?\\d+℃"));
        widget.findViewById(R.id.ivRefresh).performClick();
        // Runs the main-looper tasks the refresh click posted before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh click queues a new start of the same service.
        assertEquals(DeskWidgetServiceTwo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void widgetPutOnTheDesktopStartsItsServiceWithANotificationTheSystemTakes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProviderTwo.class, R.layout.widget_4_2);
        // Only created, not started, so the notification has to come from creation alone.
        service = Robolectric.buildService(DeskWidgetServiceTwo.class, shadowOf(app).getNextStartedService()).create();
        DeskWidgetServiceTest.assertTheSystemTakesItsNotification(service.get());
    }

    @Test
    public void anHourOfClockTicksKeepsWhatTheWidgetIsSentFromGrowing() throws Exception {
        AppTestSupport.online();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProviderTwo.class, R.layout.widget_4_2);
        service = Robolectric.buildService(DeskWidgetServiceTwo.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> text(shown(), R.id.tvTemparature).endsWith("℃"));
        int afterTwo = 0;
        for (int minute = 1; minute <= 60; minute++) {
            // Called directly, so the hour passes without any real waiting.
            service.get().updateTime(); // what the service's timer runs at the start of each minute
            // Lets each tick's posted work finish before the next tick or the size check.
            shadowOf(Looper.getMainLooper()).idle();
            if (minute == 2) {
                // The baseline is the size after the second tick.
                afterTwo = sentSize();
            }
        }
        // Less than ten percent growth over the rest of the hour; with a baseline of 5000 bytes,
        // the final size must stay under 5500, and integer division drops any remainder.
        assertTrue(sentSize() < afterTwo + afterTwo / 10);
        View widget = shown();
        // After all the ticks, the date line still shows a weekday.
        assertTrue(text(widget, R.id.tvWeek).contains("星期"));
        assertEquals("深圳", text(widget, R.id.tvtempRange));
        // Refresh still works after the hour of ticks.
        widget.findViewById(R.id.ivRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeskWidgetServiceTwo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private int sentSize() {
        // dataSize counts the bytes the parcel holds, so the number reflects every action the
        // views carry; the parcel is recycled after measuring.
        Parcel parcel = Parcel.obtain();
        ((RemoteViews) ReflectionHelpers.getField(service.get(), "views")).writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    private View shown() {
        // Read by reflection; apply inflates the views against a new frame, as a widget host
        // would.
        RemoteViews views = ReflectionHelpers.getField(service.get(), "views");
        return views.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    static String text(View widget, int id) {
        // The cast requires that the given id belongs to a TextView in the layout.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
