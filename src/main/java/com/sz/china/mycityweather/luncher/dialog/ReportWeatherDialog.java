/*
 * Shows a bottom-anchored dialog with 18 report items and a photo button. Tapping an item marks it
 * as selected, and the photo button opens a custom camera screen with the chosen index. The
 * constructor inflates and places the window, then binds the views and loads the icons. onClick
 * first resets the old selection through hideAllui, then selects the tapped item through visibUi.
 * Those methods share recordId, the selected index (0–17 or -1), and pressedTemp, the id of the
 * last pressed view. Users without a stored luid are sent to the login screen instead of the
 * camera.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.luncher.weathermessage.CameraCustomActivity;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.Util;

/**广场 --吐槽天气window*/
public class ReportWeatherDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * The three arrays are parallel. Index i holds the indicator image, the label and the normal
	 * icon for item i+1 (report_img_01 and report_normal_01 are at index 0), and recordId indexes
	 * into all three.
	 */
	private TextView[] arrayReportTxt = new TextView[18];
	private Drawable[] arrayReportDrawable = new Drawable[18];
	private ImageView[] arrayReportImg = new ImageView[18];

	private LinearLayout reportDialogRoot;
	private LinearLayout gridReportDialog;
	private FrameLayout dialogReportMore;
	private LinearLayout dialogReportPhoto;
	private int recordId = -1; // 若隐藏全部 ui,设置为-1

	private Context mContext;
	/**
	 * Create a new dialog with specific custom theme.
	 * 
	 * @param context
	 *            The context in which the dialog should run.
	 */
	public ReportWeatherDialog(Context context) {
		super(context, R.style.REPORT_WEATHER_dIALOG);
		mContext = context;
		mRootView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_report_weahter, null);
		// The content width is the screen width from PxUtil minus PxUtil.dip2px(40), and the
		// height wraps the content.
		setContentView(mRootView, new RelativeLayout.LayoutParams(
				PxUtil.screenWith(context) - PxUtil.dip2px(40),
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		Window dialogWindow = getWindow();
		// A transparent window background leaves only the inflated layout visible. With bottom
		// gravity, y lifts the dialog by 100dp from the bottom edge.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialogWindow.getAttributes().y = PxUtil.dip2px(100);
		// Both methods look up views with findViewById, so they must run after setContentView
		// above.
		iniView();
		initData();
	}

	private void initData() {
		arrayReportImg[0] = (ImageView) findViewById(R.id.report_img_01);
		arrayReportImg[1] = (ImageView) findViewById(R.id.report_img_02);
		arrayReportImg[2] = (ImageView) findViewById(R.id.report_img_03);
		arrayReportImg[3] = (ImageView) findViewById(R.id.report_img_04);
		arrayReportImg[4] = (ImageView) findViewById(R.id.report_img_05);
		arrayReportImg[5] = (ImageView) findViewById(R.id.report_img_06);
		arrayReportImg[6] = (ImageView) findViewById(R.id.report_img_07);
		arrayReportImg[7] = (ImageView) findViewById(R.id.report_img_08);
		arrayReportImg[8] = (ImageView) findViewById(R.id.report_img_09);
		arrayReportImg[9] = (ImageView) findViewById(R.id.report_img_10);
		arrayReportImg[10] = (ImageView) findViewById(R.id.report_img_11);
		arrayReportImg[11] = (ImageView) findViewById(R.id.report_img_12);
		arrayReportImg[12] = (ImageView) findViewById(R.id.report_img_13);
		arrayReportImg[13] = (ImageView) findViewById(R.id.report_img_14);
		arrayReportImg[14] = (ImageView) findViewById(R.id.report_img_15);
		arrayReportImg[15] = (ImageView) findViewById(R.id.report_img_16);
		arrayReportImg[16] = (ImageView) findViewById(R.id.report_img_17);
		arrayReportImg[17] = (ImageView) findViewById(R.id.report_img_18);

		arrayReportTxt[0] = (TextView) findViewById(R.id.report_normal_01);
		arrayReportTxt[1] = (TextView) findViewById(R.id.report_normal_02);
		arrayReportTxt[2] = (TextView) findViewById(R.id.report_normal_03);
		arrayReportTxt[3] = (TextView) findViewById(R.id.report_normal_04);
		arrayReportTxt[4] = (TextView) findViewById(R.id.report_normal_05);
		arrayReportTxt[5] = (TextView) findViewById(R.id.report_normal_06);
		arrayReportTxt[6] = (TextView) findViewById(R.id.report_normal_07);
		arrayReportTxt[7] = (TextView) findViewById(R.id.report_normal_08);
		arrayReportTxt[8] = (TextView) findViewById(R.id.report_normal_09);
		arrayReportTxt[9] = (TextView) findViewById(R.id.report_normal_10);
		arrayReportTxt[10] = (TextView) findViewById(R.id.report_normal_11);
		arrayReportTxt[11] = (TextView) findViewById(R.id.report_normal_12);
		arrayReportTxt[12] = (TextView) findViewById(R.id.report_normal_13);
		arrayReportTxt[13] = (TextView) findViewById(R.id.report_normal_14);
		arrayReportTxt[14] = (TextView) findViewById(R.id.report_normal_15);
		arrayReportTxt[15] = (TextView) findViewById(R.id.report_normal_16);
		arrayReportTxt[16] = (TextView) findViewById(R.id.report_normal_17);
		arrayReportTxt[17] = (TextView) findViewById(R.id.report_normal_18);

		arrayReportDrawable[0] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_01);
		arrayReportDrawable[1] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_02);
		arrayReportDrawable[2] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_03);
		arrayReportDrawable[3] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_04);
		arrayReportDrawable[4] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_05);
		arrayReportDrawable[5] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_06);
		arrayReportDrawable[6] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_07);
		arrayReportDrawable[7] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_08);
		arrayReportDrawable[8] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_09);
		arrayReportDrawable[9] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_10);
		arrayReportDrawable[10] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_11);
		arrayReportDrawable[11] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_12);
		arrayReportDrawable[12] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_13);
		arrayReportDrawable[13] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_14);
		arrayReportDrawable[14] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_15);
		arrayReportDrawable[15] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_16);
		arrayReportDrawable[16] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_17);
		arrayReportDrawable[17] = mContext.getResources().getDrawable(
				R.mipmap.report_normal_18);
		// Every label gets this dialog as its click listener and its normal icon. All 18 ids must
		// exist in the layout, because a null view here would throw.
		for (int i = 0; i < arrayReportTxt.length; i++) {
			arrayReportTxt[i].setOnClickListener(this);
			setAutoBackground(arrayReportDrawable[i], arrayReportTxt[i], 1.2f);
		}
	}

	// 自适应分辨率
	private void setAutoBackground(Drawable d, TextView imgV, float f) {
		// The bounds are set by hand because setCompoundDrawables draws with the drawable's
		// current bounds. Dividing by f shrinks the icon: a 60×60 px drawable with f = 1.2 becomes
		// 50×50.
		d.setBounds(0, 0, (int) (d.getMinimumWidth() / f),
				(int) (d.getMinimumHeight() / f));
		imgV.setCompoundDrawables(null, d, null, null);
	}

	private final LinearLayout mRootView; // 根布局

	private void iniView() {
		reportDialogRoot = (LinearLayout) findViewById(R.id.report_dialog_root);
		gridReportDialog = (LinearLayout) findViewById(R.id.report_weatherScrollView);
		dialogReportMore = (FrameLayout) findViewById(R.id.dialog_report_more);
		dialogReportPhoto = (LinearLayout) findViewById(R.id.dialog_report_photo);
		// Only the more and photo views get listeners here; the 18 labels are wired in initData.
		dialogReportMore.setOnClickListener(this);
		dialogReportPhoto.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Any click other than more or photo first restores the previously selected item, so at
		// most one item looks selected at a time.
		if (v.getId() != R.id.dialog_report_more
				&& v.getId() != R.id.dialog_report_photo) {
			// 表示 并非 写评论/拍照
			hideAllui();

		}
		// Each label case stores its 0-based index in recordId before calling visibUi, which may
		// reset it to -1 when the same label is tapped twice in a row. A click on the more view
		// skips the reset above and matches no case here.
		switch (v.getId()) {
		case R.id.report_normal_01:
			recordId = 0;
			visibUi(v, 0);
			break;
		case R.id.report_normal_02:
			recordId = 1;
			visibUi(v, 1);
			break;
		case R.id.report_normal_03:
			recordId = 2;
			visibUi(v, 2);
			break;
		case R.id.report_normal_04:
			recordId = 3;
			visibUi(v, 3);
			break;
		case R.id.report_normal_05:
			recordId = 4;
			visibUi(v, 4);
			break;
		case R.id.report_normal_06:
			recordId = 5;
			visibUi(v, 5);
			break;
		case R.id.report_normal_07:
			recordId = 6;
			visibUi(v, 6);
			break;
		case R.id.report_normal_08:
			recordId = 7;
			visibUi(v, 7);
			break;
		case R.id.report_normal_09:
			recordId = 8;
			visibUi(v, 8);
			break;
		case R.id.report_normal_10:
			recordId = 9;
			visibUi(v, 9);
			break;
		case R.id.report_normal_11:
			recordId = 10;
			visibUi(v, 10);
			break;
		case R.id.report_normal_12:
			recordId = 11;
			visibUi(v, 11);
			break;
		case R.id.report_normal_13:
			recordId = 12;
			visibUi(v, 12);
			break;
		case R.id.report_normal_14:
			recordId = 13;
			visibUi(v, 13);
			break;
		case R.id.report_normal_15:
			recordId = 14;
			visibUi(v, 14);
			break;
		case R.id.report_normal_16:
			recordId = 15;
			visibUi(v, 15);
			break;
		case R.id.report_normal_17:
			recordId = 16;
			visibUi(v, 16);
			break;
		case R.id.report_normal_18:
			recordId = 17;
			visibUi(v, 17);
			break;
		// The photo button keeps the current selection, because hideAllui is skipped for it.
		// recordId, an index 0–17 or -1, is passed on to the camera screen.
		case R.id.dialog_report_photo:
			// 拍照
			if (null != mContext) {
				// A non-empty stored luid counts as logged in. Otherwise the login screen opens
				// and this dialog stays open.
				if (!TextUtils.isEmpty(SharedPreferenceUtils.getUserLuid())) {
					Intent cameraIntent = new Intent(mContext,
							CameraCustomActivity.class);
					cameraIntent.putExtra("camera_type_home_my_report",
							1);
					cameraIntent.putExtra("fileEndName", "temp1.jpg");
					cameraIntent.putExtra("recordId", recordId);
					mContext.startActivity(cameraIntent);

					// overridePendingTransition exists only on Activity, so the slide-in animation
					// is applied only when the dialog was built with an Activity context.
					if (mContext instanceof Activity) {
						((Activity) mContext).overridePendingTransition(
								R.anim.push_right_in, R.anim.not_anim);
					}
					// The dismiss override below also restores the look of the selected item.
					dismiss();
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
			break;
		}

	}

	/** Id of the last pressed item view, -1 when nothing is selected. */
	private int pressedTemp = 0;

	/**
	 * Marks the pressed item as selected, or clears the selection if it was
	 * already selected.
	 */
	private void visibUi(View v, int rec) {

		// A different view id means a new selection: the indicator image is shown and the label
		// switches to the pressed drawable. Util.getPressedDrawable receives the item number as
		// rec + 1, which is 1-based like the ids.
		if (pressedTemp != v.getId()) {
			pressedTemp = v.getId();
			arrayReportImg[rec].setVisibility(View.VISIBLE);
			setAutoBackground(Util.getPressedDrawable(rec + 1, mContext),
					(TextView) v, 1.2f);
		} else {// 取消选中
			// The same id again toggles the item off. hideAllui has already restored its look in
			// onClick, so only the state is cleared here. Tapping item 3 leaves recordId 2, a
			// second tap leaves -1, and a third tap selects it again because pressedTemp is now
			// -1.
			pressedTemp = -1;
			recordId = -1;
		}
	}

	/*
	 * Resets the currently selected item to its normal look.
	 */
	private void hideAllui() {
		// -1 means nothing is selected; any other value must lie in 0–17, the range the arrays
		// hold.
		if (recordId != -1) {
			arrayReportImg[recordId].setVisibility(View.GONE);
			arrayReportImg[recordId].setVisibility(View.GONE);
			setAutoBackground(arrayReportDrawable[recordId],
					arrayReportTxt[recordId], 1.2f);
		}
	}

	@Override
	public void dismiss() {
		// The selected item's look is reset after the window closes, while recordId and
		// pressedTemp keep their values.
		super.dismiss();
		hideAllui();
	}
}
