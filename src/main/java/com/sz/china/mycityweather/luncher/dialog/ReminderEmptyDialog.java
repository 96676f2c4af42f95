/*
 * Centred dialog on a transparent background that shows a message and a confirm button, which
 * dismisses it. setReminderContent replaces the message text. onClick opens UploadWeatherActivity
 * and records a statistics event, but only for a view with id dialog_report_photo and a non-null
 * context.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.weathermessage.UploadWeatherActivity;
import com.sz.china.mycityweather.statistics.StatistUtil;
import com.sz.china.mycityweather.util.PxUtil;

public class ReminderEmptyDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView mReminder_content;
	private TextView tv_sure;
	private final LinearLayout mRootView;

	public ReminderEmptyDialog(Context context) {
		super(context, R.style.REMINDER_EMPTY_dIALOG);
		mContext = context;
		mRootView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_rreminder_empty, null);
		// The content is as wide as the screen less 50 dp, and a fixed 100 dp high.
		setContentView(mRootView, new RelativeLayout.LayoutParams(
				PxUtil.screenWith(context) - PxUtil.dip2px(50),
				PxUtil.dip2px(100)));

		Window window = this.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.CENTER);
		iniView();
	}

	private void iniView() {
		mReminder_content = (TextView) mRootView
				.findViewById(R.id.reminder_content);

		tv_sure = (TextView) mRootView.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	public void setReminderContent(String content) {
		// A null message is ignored, so the previous text stays.
		if (content == null) {
			return;
		}

		mReminder_content.setText(content);
	}


	@Override
	public void onClick(View v) {
		// Any other view id, or a null context, leaves this click without effect.
		if (v.getId() == R.id.dialog_report_photo && mContext != null) {
			Intent taskIntent = new Intent(mContext, UploadWeatherActivity.class);
			mContext.startActivity(taskIntent);
			StatistUtil.onEvent("ActivityTrafficService");
			// The slide-in transition needs an Activity, so with any other context the default
			// animation is kept.
			if (mContext instanceof Activity){
				((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.not_anim);
			}
		}
	}
}
