/*
 * Keeps PushService running. Any broadcast this receiver gets starts the service, and
 * startPushAlarm schedules a wake-up alarm that starts it every ten minutes while the push
 * preference is on. cancelPushAlarm removes that alarm by building an identical PendingIntent.
 */
package com.sz.china.mycityweather.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sz.china.mycityweather.luncher.logical.preferences.PreferenceHelper;
import com.sz.china.mycityweather.service.PushService;

public class PushReceiver extends BroadcastReceiver {
    public PushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushService.startPushService(context);
    }

    /**
     * 启用推送
     */
    public static void startPushAlarm(Context context) {
        // The preference defaults to true, so the alarm is set unless push was turned off.
        boolean isChoose = PreferenceHelper.getBoolean("KEY_OPEN_PUSH_FUNCTION", true);
        if (isChoose) {
            Intent intent = new Intent(context, PushService.class);
            // Request code 0 with the same explicit intent matches the PendingIntent in
            // cancelPushAlarm, which is how the cancel finds this alarm.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
            // The first start is immediate, then one follows every 600000 ms (10 × 60 × 1000).
            // Elapsed realtime ignores wall clock changes, and the wakeup type fires while the
            // device sleeps.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 10 * 60 * 1000, pendingIntent);
        }
    }

    /**
     * 取消推送
     */
    public static void cancelPushAlarm(Context context) {
        Intent intent = new Intent(context, PushService.class);
        // Must equal the PendingIntent built in startPushAlarm, or the cancel matches nothing.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
}
