/*
 * Widget one's provider, once enabled and given a widget, queues a start of its service. The first
 * test builds the service from that intent and waits until the service's views show a temperature.
 * It then checks the city name and the day's temperature range, and taps the widget to see the
 * welcome screen start. The views are read from the service's field by reflection and inflated
 * into a throwaway frame. The second test checks only the foreground notification the service
 * posts when it is created.
 */
package com.sz.china.mycityweather.deskwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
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
 * Desktop widget one: put on the desktop, its provider starts the service, which draws the clock
 * and the first city's weather from the server; a tap on the widget opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskWidgetServiceTest {
    /**
     * Kept in a field so the teardown can destroy a service that a failing test left running.
     */
    private ServiceController<DeskWidgetService> service;

    @After
    public void freshProcess() throws Exception {
        // Null when the test failed before the service was built.
        if (service != null) {
            // Destroyed before the reset, so the service is no longer running while the process
            // state is cleared.
            service.destroy();
        }
        AppTestSupport.freshProcess();
    }

    @Test
    public void widgetOnTheDesktopShowsTheWeatherAndOpensTheApp() throws Exception {
        AppTestSupport.online();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        new MyWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget);
        // The provider records in preferences that widget one is on the desktop.
        assertTrue(SharedPreferenceUtils.getBoolean(SharedPreferenceUtils.KEY_AppWidgetOpenOne, false));

        // The start the provider queued; its component names the service to build.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DeskWidgetService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1, as for the first start the system delivers.
        service = Robolectric.buildService(DeskWidgetService.class, start).create().startCommand(0, 1);
        // what the service hands the widget host (Robolectric's host does not take updates by provider)
        AppTestSupport.waitFor(() -> text(shown(), R.id.tvTemparature).endsWith("℃"));
        // Inflated again now that the text is set, so all the fields below come from one
        // rendering.
        View widget = shown();
        // On this layout the range field shows the first city's name.
        assertEquals("深圳", text(widget, R.id.tvtempRange));
        // Two integers, either of which may be negative, joined by "~" and ending in ℃, for
        // example "-3~12℃".
        assertTrue(text(widget, R.id.txt_widget_day_temp_one).matches("-?\\d+~-?\\d+℃"));
        widget.findViewById(R.id.lyWidget).performClick();
        // The widget's click intent is recorded as a started activity.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sz.china.mycityweather.luncher.WelcomeActivity", open.getComponent().getClassName());
    }

    @Test
    public void widgetPutOnTheDesktopStartsItsServiceWithANotificationTheSystemTakes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetProvider.class, R.layout.widget);
        // Only created, not started, so the notification has to come from creation alone.
        service = Robolectric.buildService(DeskWidgetService.class, shadowOf(app).getNextStartedService()).create();
        assertTheSystemTakesItsNotification(service.get());
    }

    /** On API 26+ the system takes a foreground notification on a channel the app created, with a small icon. */
    static void assertTheSystemTakesItsNotification(Service service) {
        // The notification most recently passed to startForeground by this service.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown.getChannelId());
        // The channel id must resolve to a channel registered with the notification manager; being
        // set is not enough.
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getNotificationChannel(shown.getChannelId()));
        assertNotNull(shown.getSmallIcon());
    }

    private View shown() {
        // Read by reflection; apply inflates the views against a new frame, as a widget host
        // would.
        RemoteViews views = ReflectionHelpers.getField(service.get(), "views");
        return views.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /**
     * The cast requires that the given id belongs to a TextView in the widget layout.
     */
    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
