/*
 * Enabling widget two through its provider and then broadcasting boot completion must start widget
 * two's service and not widget one's. Every service start is drained from the application's shadow
 * queue into a list of class names before the check.
 */
package com.sz.china.mycityweather.deskwidget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.sz.china.mycityweather.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After a boot the phone's broadcast starts the service of the widget that is on the desktop, and
 * only that one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetBroadcastReceiverTest {

    @After
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void bootStartsTheServiceOfTheWidgetOnTheDesktop() {
        Application app = RuntimeEnvironment.getApplication();
        // Only widget two is enabled, so widget one's service must stay unstarted after the boot
        // broadcast.
        new MyWidgetProviderTwo().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the boot broadcast to the registered receivers, which run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Each call removes one started intent from the queue and returns null once the queue is
        // empty.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(DeskWidgetServiceTwo.class.getName()));
        assertFalse(started.contains(DeskWidgetService.class.getName()));
    }
}
