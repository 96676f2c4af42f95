/*
 * Shows a bottom sheet with a single upload button. The button posts an empty message with what 54
 * to the caller's Handler and then closes the sheet.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sz.china.mycityweather.R;

public class UploadWeatherDialog extends Dialog{
	private LayoutInflater inflater;
	private TextView updatePercentText = null;
	private Button upload_weather_btn;//上传天气
	private Context context;
	private Handler handler;
	
	public  UploadWeatherDialog(Context context,Handler handler) {
		super(context, R.style.shareShowDialog);
		
		this.context = context;
		this.handler = handler;
		
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = manager.getDefaultDisplay();
		Window window = getWindow();

		window.setWindowAnimations(R.style.shareWindowAnim);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the sheet reach the window behind it.
		// FLAG_WATCH_OUTSIDE_TOUCH still reports those touches to the dialog as ACTION_OUTSIDE,
		// which closes the sheet together with setCanceledOnTouchOutside(true) in onCreate.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.gravity = Gravity.BOTTOM;

		window.setAttributes(wl);

		inflater = LayoutInflater.from(context);

		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.upload_weather_dialog, null);
		
		setContentView(view);
		
		upload_weather_btn = (Button) view.findViewById(R.id.upload_weather_btn);
		
		upload_weather_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog does no upload itself; what message 54 leads to is decided by the
				// caller's Handler.
				handler.sendEmptyMessage(54);
				UploadWeatherDialog.this.dismiss();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An outside touch cancels the sheet without posting message 54.
        this.setCanceledOnTouchOutside(true);
	}

	public interface OnYiDianClickedListener {
		public void onclick(int position,Boolean isCheck);
	}

	public void setUpdatePercent(String percent) {
		if (updatePercentText != null) {
			updatePercentText.setText(percent);
		}
	}
}
