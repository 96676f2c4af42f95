package com.sz.china.mycityweather.deskwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

/**
 * 桌面插件二(4x2时钟和天气)。DeskWidgetServiceTwo draws it; this provider switches the service on
 * while the widget is on the desktop and starts it again on a refresh tap.
 */
public class MyWidgetProviderTwo extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // PushService, AppWidgetBroadcastReceiver and the service's own onDestroy restart it only
        // while this is set.
        SharedPreferenceUtils.saveBoolean(SharedPreferenceUtils.KEY_AppWidgetOpenTwo, true);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A receiver's own context may not register receivers, which start() does.
        DeskWidgetServiceTwo.start(context.getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The widget's refresh button sends this broadcast (WidgetUtil.getRefreshPendingIntent);
        // a new start command redraws the widget and reloads the weather.
        if ("ACTION_MY_WIDGET_REFRESH_MYCITYWEATHER".equals(intent.getAction())
                && SharedPreferenceUtils.getBoolean(SharedPreferenceUtils.KEY_AppWidgetOpenTwo, false)) {
            DeskWidgetServiceTwo.start(context.getApplicationContext());
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        SharedPreferenceUtils.saveBoolean(SharedPreferenceUtils.KEY_AppWidgetOpenTwo, false);
        context.stopService(new Intent(context, DeskWidgetServiceTwo.class));
    }
}
