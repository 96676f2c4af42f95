/*
 * Shows a bottom share sheet with two options. Tapping either one posts an empty message to the
 * caller's Handler, with what 82 for share_wx and 81 for share_wb, and then closes the sheet. What
 * each choice leads to is left to the caller.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;

public class ShareCityMessageDialog extends Dialog{
	private LayoutInflater inflater;
	private TextView updatePercentText = null;
	private LinearLayout share_wx;//微信
	private LinearLayout share_wb;//微博
	private Context context;
	private Handler handler;
	
	public  ShareCityMessageDialog(Context context,Handler handler) {
		super(context, R.style.shareShowDialog);
		
		this.context = context;
		this.handler = handler;
		
		// The animation and bottom gravity are set on the window attributes, and setAttributes
		// applies the changed gravity.
		Window window = getWindow();

		window.setWindowAnimations(R.style.shareWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.gravity = Gravity.BOTTOM;

		window.setAttributes(wl);

		inflater = LayoutInflater.from(context);

		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.share_city_message_dialog, null);
		
		setContentView(view);
		
		share_wx = (LinearLayout) view.findViewById(R.id.share_wx);
		share_wb = (LinearLayout) view.findViewById(R.id.share_wb);
		
		// Each option posts its message before dismissing, so the caller learns the choice even
		// though the sheet closes right away.
		share_wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(82);
				ShareCityMessageDialog.this.dismiss();
			}
		});
		
		share_wb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(81);
				ShareCityMessageDialog.this.dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the sheet closes it without posting either message.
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
