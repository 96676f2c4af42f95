package com.sz.china.mycityweather.deskwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sz.china.mycityweather.luncher.WelcomeActivity;
import com.sz.china.mycityweather.util.DeviceInfo;

public class PendingIntentHelper {

    /**
     * 推送通知的点击：打开应用，把推送内容放在"con"里交给WelcomeActivity(Util.con)。
     */
    public static PendingIntent createPushIntent(Context context, String content) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("con", content);
        // Extras do not tell PendingIntents apart, so each push gets its own request code, as
        // WidgetUtil does.
        DeviceInfo.pushNub++;
        return PendingIntent.getActivity(context, DeviceInfo.pushNub, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
