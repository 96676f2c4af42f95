/*
 * Starts the desktop-widget update services when the device finishes booting or the user unlocks
 * the screen, but only for widgets whose open flag is set in shared preferences.
 */
package com.sz.china.mycityweather.deskwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;

public class AppWidgetBroadcastReceiver extends BroadcastReceiver {
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because widget() uses it to start the services.
		this.context = context;
	
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			widget();
		}

		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			Log.e("ssssssssssss", "123123");
			widget();
		}

		// Repeats the check above, so on unlock widget() runs twice.
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			Log.e("ssssssssssss", "解锁成功");
			widget();
		}
	}
	public void widget() {
		if(SharedPreferenceUtils.getBoolean("KEY_AppWidgetOpenOne", false)){//天气一
			Intent i = new Intent(context, DeskWidgetService.class);
			context.startService(i);
		}
		if(SharedPreferenceUtils.getBoolean("KEY_AppWidgetOpenTwo", false)){//天气二
			Intent ii = new Intent(context, DeskWidgetServiceTwo.class);
			context.startService(ii);
		}
	}
}
