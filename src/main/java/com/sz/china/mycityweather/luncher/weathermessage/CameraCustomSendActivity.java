/*
 * Runs a full-screen landscape camera screen where the user shoots a photo or picks one from the
 * gallery, optionally tags it with one of 18 weather reports, and uploads it as a Base64 JSON
 * POST. The preview surface callbacks, onResume and onPause open, preview and release the single
 * shared mCamera. A shot goes through autofocus, takePicture and mJpeg, which writes a rotated
 * JPEG to mFileName and then switches to the send panel through setAnimVblity(2). Sending needs a
 * stored user luid; otherwise LoginActivity is started, and its OK result posts LOGIN_SUCCESS to
 * the handler, which calls sendSceneryUtil. A server reply with ret 1 posts PHOTO_SHARE, which
 * finishes the activity.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.user.LoginActivity;
import com.sz.china.mycityweather.netdata.requests.HttpUtils;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.util.Base64Helper;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.FileUtil;
import com.sz.china.mycityweather.util.ImageHelper;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.ThreadHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.view.RotateTextView;
import com.sz.china.mycityweather.view.ZoomImageFullscreenView;
import com.sz.china.mycityweather.weibo.AccountType;
import com.sz.china.mycityweather.weibo.PlatformInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the preview surface's lifecycle drives opening, previewing
 * and releasing the camera, and View.OnClickListener so the single onClick below serves every
 * button and weather tag.
 */
public class CameraCustomSendActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**************************** 告警气象 ********************************/
	public static final int REQUSET = 0x13;// 登录返回界面
	/**
	 * Handler message code; its handler uploads the current mFileName.
	 */
	public static final int LOGIN_SUCCESS = 0xa7;// 登录成功
	/**
	 * Handler message code posted after the server answers with ret 1; its handler finishes with
	 * RESULT_OK.
	 */
	public static final int PHOTO_SHARE = 0xa8;
	/**
	 * Request code for the gallery pick; onActivityResult routes its result to setGalleryBj.
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 0xa9;// 相册
	private LinearLayout ll_camera_weather;
	private RelativeLayout ll_camera_weather_content;
	private ScrollView sl_camera_weather;
	private ImageView img_camera_return, img_camera_close;
	private ImageView img_camera_wb, img_camera_wx;
	private TextView img_camera_send;
	private TextView txt_camera_weather_icon;
	private ImageView img_camera_weather_icon;
	/**
	 * Path of the photo to upload. mJpeg sets it to TACK_PICTURE_PATH/fileEndName.jpg, or to null
	 * if writing fails; setGalleryBj sets it to the chosen file. It is handed back to the caller
	 * as the "mFileName" extra on close.
	 */
	private String mFileName;
	/**
	 * These three arrays run in parallel over indices 0..17: the same index names a tag's label,
	 * its pressed drawable, and the indicator image shown while it is selected.
	 */
	private TextView[] arrayReportTxt = new TextView[18];
	private Drawable[] arrayReportDrawable = new Drawable[18];
	private ImageView[] arrayReportImg = new ImageView[18];// 三角
    /**
     * Read from the "photo_type" extra with default 0. It is used only by setAnimVblity, where 1
     * shows the weather tag placeholder and 2 hides it.
     */
    private int photo_type;// 0普通  1告警  2预警
    private String mAct_event_id;// 活动id

	/** 上传图片分享的内容 **/
	private String shareMessage = "";
	/**
	 * Message code for scrolling the weather ScrollView to its bottom; onClick posts it with a 100
	 * ms delay while shareMessage is still empty.
	 */
	public final int SCROLL_TO_TIME = 0X000C;
	/**
	 * 0 for none, 1 after img_camera_wb is tapped, 2 after img_camera_wx is tapped. The two
	 * choices exclude each other, and tapping the selected one returns to 0.
	 */
	private int shareType = 0;
	/**
	 * Index of the selected weather tag, or -1 for none. The upload sends it one-based as
	 * "wcontent", so index 4 goes out as "5".
	 */
	private int recordId = -1;
	/**
	 * View id of the last selected tag. A second tap on the same id deselects it and stores -1;
	 * the starting 0 matches no tag.
	 */
	private int pressedTemp = 0;

	private RotateTextView camera_cancel_btn;
	private RotateTextView camera_album_btn;
	private ImageView camera_ok_img;
	private ImageView camera_send_zoom_picture_img;
	private RelativeLayout rl_send_ui;
	/** 重设 **/
	private RelativeLayout camera_custom_rl;
	/** 放大图片 **/
	private ZoomImageFullscreenView camera_send_zoom_img;
	/** ——————————————————————————————————————相机控制———————————————————————————————————————— **/
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Null until Camera.open succeeds and again after releaseCamera; onResume and surfaceCreated
	 * reopen it when null.
	 */
	private Camera mCamera;
	/** 照片名字 **/
	private String fileEndName;
	private RelativeLayout rl_camera_main;
	/**
	 * The decoded full-size capture and its rotated copy. They exist only inside mJpeg, whose
	 * finally recycles and nulls both.
	 */
	private Bitmap mOldBitmap, mNewBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera_custom_send);
		// The screen is locked to landscape, which is why mJpeg rotates each capture by 90 degrees
		// before saving it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// initView also opens the camera, so this runs before the extras are read.
		initView();
		// getExtras() is dereferenced directly, so the starting Intent must carry extras.
		fileEndName = getIntent().getExtras().getString("fileEndName");
        photo_type = getIntent().getExtras().getInt("photo_type", 0);
        mAct_event_id = getIntent().getStringExtra("act_event_id");

        LogUtil.d(CameraCustomSendActivity.class, "活动id："+mAct_event_id);
		// Falls back to the current millisecond count, so the capture is saved as "<millis>.jpg"
		// and never under an empty name.
		if (TextUtils.isEmpty(fileEndName)) {
			fileEndName = System.currentTimeMillis() + "";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.isClearScenery = true;
		// Frees any capture bitmap still held; mJpeg's finally normally nulls both already, so
		// these checks usually find null.
		if (mOldBitmap != null) {
			mOldBitmap.recycle();
			mOldBitmap = null;
		}
		if (mNewBitmap != null) {
			mNewBitmap.recycle();
			mNewBitmap = null;
		}
	}

	/**
	 * Binds every view, registers this activity as the surface callback and click listener, opens
	 * the camera, and sets up the 18 weather tags with their scaled top icons.
	 */
	private void initView() {
		rl_camera_main = (RelativeLayout) findViewById(R.id.rl_camera_main);
		camera_album_btn = (RotateTextView) findViewById(R.id.camera_album_btn);
		camera_cancel_btn = (RotateTextView) findViewById(R.id.camera_cancel_btn);
		mSurfaceView = (SurfaceView) findViewById(R.id.camera_sfv);
		rl_send_ui = (RelativeLayout) findViewById(R.id.rl_send_ui);
		camera_custom_rl = (RelativeLayout) findViewById(R.id.camera_custom_rl);
		// 告警气象VIew
		sl_camera_weather = (ScrollView) findViewById(R.id.sl_camera_weather);
		camera_ok_img = (ImageView) findViewById(R.id.camera_ok_img);
		img_camera_return = (ImageView) findViewById(R.id.img_camera_return);
		img_camera_close = (ImageView) findViewById(R.id.img_camera_close);
		img_camera_send = (TextView) findViewById(R.id.img_camera_send);
		txt_camera_weather_icon = (TextView) findViewById(R.id.txt_camera_weather_icon);
		img_camera_weather_icon = (ImageView) findViewById(R.id.img_camera_weather_icon);
		ll_camera_weather_content = (RelativeLayout) findViewById(R.id.ll_camera_weather_content);
		camera_send_zoom_img = (ZoomImageFullscreenView) findViewById(R.id.camera_send_zoom_img);
		ll_camera_weather = (LinearLayout) findViewById(R.id.ll_camera_weather);
		img_camera_wb = (ImageView) findViewById(R.id.img_camera_wb);
		img_camera_wx = (ImageView) findViewById(R.id.img_camera_wx);

		// ————————————————————————相机———————————————————————————————
		camera_send_zoom_picture_img = (ImageView) findViewById(R.id.camera_send_zoom_picture_img);
		mSurfaceHolder = mSurfaceView.getHolder();
		// From here on, surfaceCreated, surfaceChanged and surfaceDestroyed start, restart and
		// stop the preview.
		mSurfaceHolder.addCallback(this);

		camera_ok_img.setOnClickListener(this);
		camera_album_btn.setOnClickListener(this);
		camera_cancel_btn.setOnClickListener(this);
		img_camera_return.setOnClickListener(this);
		img_camera_close.setOnClickListener(this);
		img_camera_send.setOnClickListener(this);
		img_camera_wb.setOnClickListener(this);
		img_camera_wx.setOnClickListener(this);
		txt_camera_weather_icon.setOnClickListener(this);
		img_camera_weather_icon.setOnClickListener(this);

		// Opening the camera here makes the first onResume skip reopening, because mCamera is
		// already set; surfaceCreated then starts the preview.
		mCamera = getCamera();
		camera_cancel_btn.setDegrees(270);
		camera_album_btn.setDegrees(270);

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

		arrayReportDrawable[0] = getResources().getDrawable(
				R.mipmap.report_pressed_01);
		arrayReportDrawable[1] = getResources().getDrawable(
				R.mipmap.report_pressed_02);
		arrayReportDrawable[2] = getResources().getDrawable(
				R.mipmap.report_pressed_03);
		arrayReportDrawable[3] = getResources().getDrawable(
				R.mipmap.report_pressed_04);
		arrayReportDrawable[4] = getResources().getDrawable(
				R.mipmap.report_pressed_05);
		arrayReportDrawable[5] = getResources().getDrawable(
				R.mipmap.report_pressed_06);
		arrayReportDrawable[6] = getResources().getDrawable(
				R.mipmap.report_pressed_07);
		arrayReportDrawable[7] = getResources().getDrawable(
				R.mipmap.report_pressed_08);
		arrayReportDrawable[8] = getResources().getDrawable(
				R.mipmap.report_pressed_09);
		arrayReportDrawable[9] = getResources().getDrawable(
				R.mipmap.report_pressed_10);
		arrayReportDrawable[10] = getResources().getDrawable(
				R.mipmap.report_pressed_11);
		arrayReportDrawable[11] = getResources().getDrawable(
				R.mipmap.report_pressed_12);
		arrayReportDrawable[12] = getResources().getDrawable(
				R.mipmap.report_pressed_13);
		arrayReportDrawable[13] = getResources().getDrawable(
				R.mipmap.report_pressed_14);
		arrayReportDrawable[14] = getResources().getDrawable(
				R.mipmap.report_pressed_15);
		arrayReportDrawable[15] = getResources().getDrawable(
				R.mipmap.report_pressed_16);
		arrayReportDrawable[16] = getResources().getDrawable(
				R.mipmap.report_pressed_17);
		arrayReportDrawable[17] = getResources().getDrawable(
				R.mipmap.report_pressed_18);
		// Assumes all three arrays were filled in full above; a missing view id would leave a null
		// and throw here.
		for (int i = 0; i < arrayReportTxt.length; i++) {
			arrayReportTxt[i].setOnClickListener(this);
			setAutoBackground(arrayReportDrawable[i], arrayReportTxt[i], 1.2f);
		}
	}

	/**
	 * Scales the drawable's minimum size down by scalePic2Dp and shows it above the label's text.
	 * For example, a 60x48 minimum with 1.2 gives bounds of 50x40. The bounds must be set first
	 * because setCompoundDrawables draws with the bounds as they are.
	 */
	private void setAutoBackground(Drawable arrayReportDrawable,
			TextView arrayReportTxt, float scalePic2Dp) {
		int tmp = (int) (arrayReportDrawable.getMinimumWidth() / scalePic2Dp);
		int tmp1 = (int) (arrayReportDrawable.getMinimumHeight() / scalePic2Dp);
		arrayReportDrawable.setBounds(0, 0, tmp, tmp1);
		arrayReportTxt
				.setCompoundDrawables(null, arrayReportDrawable, null, null);
	}

	@Override
	public void onClick(View v) {
		Util.isClearScenery = true;
		switch (v.getId()) {

		// Each tag case follows the same order. hideAllui hides the indicator of the previous
		// recordId before it is overwritten, then visibUi selects or deselects. Tapping index 2
		// twice goes like this: the first tap sets recordId 2 and pressedTemp to the id; the
		// second hides indicator 2, and visibUi then resets recordId and pressedTemp to -1.
		case R.id.report_normal_01:
			hideAllui();
			recordId = 0;
			visibUi(v, 0);
			break;
		case R.id.report_normal_02:
			hideAllui();
			recordId = 1;
			visibUi(v, 1);
			break;
		case R.id.report_normal_03:
			hideAllui();
			recordId = 2;
			visibUi(v, 2);
			break;
		case R.id.report_normal_04:
			hideAllui();
			recordId = 3;
			visibUi(v, 3);
			break;
		case R.id.report_normal_05:
			hideAllui();
			recordId = 4;
			visibUi(v, 4);
			break;

		case R.id.report_normal_06:
			hideAllui();
			recordId = 5;
			visibUi(v, 5);
			break;
		case R.id.report_normal_07:
			hideAllui();
			recordId = 6;
			visibUi(v, 6);
			break;
		case R.id.report_normal_08:
			hideAllui();
			recordId = 7;
			visibUi(v, 7);
			break;
		case R.id.report_normal_09:
			hideAllui();
			recordId = 8;
			visibUi(v, 8);
			break;
		case R.id.report_normal_10:
			hideAllui();
			recordId = 9;
			visibUi(v, 9);
			break;

		case R.id.report_normal_11:
			hideAllui();
			recordId = 10;
			visibUi(v, 10);
			break;
		case R.id.report_normal_12:
			hideAllui();
			recordId = 11;
			visibUi(v, 11);
			break;
		case R.id.report_normal_13:
			hideAllui();
			recordId = 12;
			visibUi(v, 12);
			break;
		case R.id.report_normal_14:
			hideAllui();
			recordId = 13;
			visibUi(v, 13);
			break;
		case R.id.report_normal_15:
			hideAllui();
			recordId = 14;
			visibUi(v, 14);
			break;
		case R.id.report_normal_16:
			hideAllui();
			recordId = 15;
			visibUi(v, 15);
			break;
		case R.id.report_normal_17:
			hideAllui();
			recordId = 16;
			visibUi(v, 16);
			break;
		case R.id.report_normal_18:
			hideAllui();
			recordId = 17;
			visibUi(v, 17);
			break;

		/** ———————————————————      相机     —————————————————————————— **/

		case R.id.camera_cancel_btn:
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.not_anim, R.anim.push_right_in);
			break;
		case R.id.camera_album_btn:
			doPickPhotoFromGallery();
			break;

		// Shutter button: the picture is taken only when autofocus reports success. A failed focus
		// takes nothing, and the user must tap again.
		case R.id.camera_ok_img:
			if (mCamera == null) {
				break;
			}
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						shootSound();
						// Only the JPEG callback is passed, so mJpeg receives the compressed
						// bytes. The preview stops after a capture and is started again only
						// through the return button.
						camera.takePicture(null, null, mJpeg);
					}
				}
			});
			break;
		// Goes back to the camera panel and restarts the preview that takePicture stopped.
		// setPicturePix reapplies the picture size and also re-enables the send button.
		case R.id.img_camera_return:
			setAnimVblity(1);
			if (null != mCamera) {
				try {
					Camera.Parameters parameters = setPicturePix(mCamera);
					mCamera.cancelAutoFocus();
					mCamera.setParameters(parameters);
					mCamera.startPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		/** —————————————————————————————————————————————告警气象——————————————————————————————————————————————————— **/
		case R.id.img_camera_close:
            // Hands the current path back to the caller; it may be null if nothing was captured or
            // saving failed.
            Intent intent = new Intent();
            intent.putExtra("mFileName", mFileName);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.push_button_out,
					R.anim.push_button_out);
			break;
		case R.id.img_camera_weather_icon:
		case R.id.txt_camera_weather_icon:
			setVisibilityAnim();
			break;
		case R.id.img_camera_send:

			// An empty luid means no login. LoginActivity is launched, and its OK result reaches
			// sendSceneryUtil through LOGIN_SUCCESS.
			String userLuid = SharedPreferenceUtils.getUserLuid();
			if (TextUtils.isEmpty(userLuid)) {
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(mIntent, REQUSET);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.not_anim);
			} else {
				sendSceneryUtil(mFileName);
			}
			// Disables sending at once, so repeated taps cannot start a second upload. Each
			// failure path in sendSceneryUtil and its callbacks turns the button back on.
			img_camera_send.setClickable(false);
			img_camera_send
					.setTextColor(getResources().getColor(R.color.set_bind_black));

			break;

		case R.id.img_camera_wb:
			// Tapping the selected option clears both to grey. Tapping the other option selects it
			// and greys the first.
			if (shareType == 1) {
				shareType = 0;
				img_camera_wb.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_activity_wbgrey));
				img_camera_wx.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_activity_wxgrey));
			} else {
				shareType = 1;
				img_camera_wb.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_activity_wb));
				img_camera_wx.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_activity_wxgrey));
			}

			break;
		case R.id.img_camera_wx:
			if (shareType == 2) {
				shareType = 0;
				img_camera_wb.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_activity_wbgrey));
				img_camera_wx.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_activity_wxgrey));
			} else {
				shareType = 2;
				img_camera_wb.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_activity_wbgrey));
				img_camera_wx.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_activity_wx));
			}

			break;
		default:
			break;
		}
		// The 100 ms delay lets this click's visibility changes be laid out before the handler
		// reads ll_camera_weather's height.
		if (TextUtils.isEmpty(shareMessage)) {
			handler.sendEmptyMessageDelayed(SCROLL_TO_TIME, 100);
		}
	}

	/**
	 * Toggles the weather panel with a 300 ms scale to or from zero, pivoting at 23% across and
	 * 12% down its own size. The visibility changes first, and the attached animation plays on the
	 * next draw.
	 */
	private void setVisibilityAnim() {
		if (ll_camera_weather_content.getVisibility() == View.VISIBLE) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f,
					1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.23f,
					Animation.RELATIVE_TO_SELF, 0.12f);
			scaleAnimation.setDuration(300);
			ll_camera_weather_content.setVisibility(View.GONE);
			ll_camera_weather_content.setAnimation(scaleAnimation);
		} else {
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
					0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.23f,
					Animation.RELATIVE_TO_SELF, 0.12f);
			scaleAnimation.setDuration(300);
			ll_camera_weather_content.setVisibility(View.VISIBLE);
			ll_camera_weather_content.setAnimation(scaleAnimation);
		}
	}

	/**
	 * paramInt1 is the tag index. A new tag id shows its pressed bitmap, hides the placeholder
	 * text, stores the label text in shareMessage and shows its indicator. The same id again
	 * restores the placeholder and clears pressedTemp and recordId to -1.
	 */
	private void visibUi(View v, int paramInt1) {
		if (pressedTemp != v.getId()) {
			img_camera_weather_icon.setVisibility(View.VISIBLE);
			img_camera_weather_icon.setImageBitmap(Util.getPressedBitmap(
					paramInt1, CameraCustomSendActivity.this));
			txt_camera_weather_icon.setVisibility(View.GONE);
			txt_camera_weather_icon.setText("");
			shareMessage = ((TextView) v).getText().toString().trim();
			pressedTemp = v.getId();
			arrayReportImg[paramInt1].setVisibility(View.VISIBLE);
		} else {
			img_camera_weather_icon.setVisibility(View.GONE);
			img_camera_weather_icon.setImageBitmap(null);
			txt_camera_weather_icon.setVisibility(View.VISIBLE);
			txt_camera_weather_icon.setText("报天气");
			pressedTemp = -1;
			recordId = -1;
		}
	}

	/**
	 * Each tag tap also toggles the weather panel through setVisibilityAnim, so picking a tag
	 * collapses an open panel. It hides the indicator at recordId while that still holds the
	 * previous selection.
	 */
	private void hideAllui() {
		setVisibilityAnim();
		if (recordId != -1) {
			arrayReportImg[recordId].setVisibility(View.GONE);
			arrayReportImg[recordId].setVisibility(View.GONE);
		}
	}

	/**
	 * Created during construction on the main thread, so the no-argument Handler runs every
	 * message on that thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCROLL_TO_TIME:
				// 滚动到底部
				sl_camera_weather.scrollTo(0, ll_camera_weather.getHeight());
				break;
			case LOGIN_SUCCESS:
				// 发送请求
				sendSceneryUtil(mFileName);
				break;
			// Reached after the server accepted the upload; the activity then closes with
			// RESULT_OK.
			case PHOTO_SHARE:
				if (TextUtils.isEmpty(newPicPath) && !new File(newPicPath).exists()) {
					Toast.makeText(
							CameraCustomSendActivity.this,
							"图片选择失败！", Toast.LENGTH_SHORT).show();
                    return;
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			}

		}
	};

	/** ——————————————————————————————————————相机———————————————————————————————————————— **/
	@Override
	protected void onResume() {
		// Reopens the camera that onPause released. On first launch initView has already opened
		// it, so this block is skipped and surfaceCreated starts the preview.
		super.onResume();
		if (mCamera == null) {
			mCamera = getCamera();
			if (mCamera != null) {
				setStartPreview(mCamera, mSurfaceHolder);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on every pause frees the camera device while the screen is hidden; onResume or
		// surfaceCreated opens it again.
		releaseCamera();
	}

	/**
	 * Camera.open() opens the first back-facing camera and throws if it is busy or access is
	 * denied. That failure is caught here, so callers get null.
	 */
	private Camera getCamera() {
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return camera;
	}

	/**
	 * SurfaceView销毁
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * 拍照事件，保存旋转90度后的照片
	 */
	Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			camera_send_zoom_img.setVisibility(View.VISIBLE);
			// This preview bitmap is built separately from the saved file, so the user sees the
			// shot before the write finishes.
			Bitmap bm = Util.getBitmapByte(data, DeviceInfo.width, DeviceInfo.height);
            camera_send_zoom_img.setBitmap(bm);
			mFileName = GlobalConstant.TACK_PICTURE_PATH + "/" + fileEndName
					+ ".jpg";
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(new File(mFileName));
				mOldBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				Matrix matrix = new Matrix();
				matrix.setRotate(90);
				mNewBitmap = Bitmap.createBitmap(mOldBitmap, 0, 0, mOldBitmap.getWidth(), mOldBitmap.getHeight(), matrix, true);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				mNewBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
				fileOutputStream.write(bos.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
				// A null path makes a later send stop at sendSceneryUtil's first check with a
				// failure toast.
				mFileName = null;
			} finally {
				if (mOldBitmap != null) {
					mOldBitmap.recycle();
					mOldBitmap = null;
				}
				if (mNewBitmap != null) {
					mNewBitmap.recycle();
					mNewBitmap = null;
				}
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Switches to the send panel whether or not the file was saved.
			setAnimVblity(2);
		}
	};

	/**
	 * surfaceView 回调
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera may still be null here if opening fails; the try in setStartPreview then
		// catches the exception and only logs it.
		if (mCamera == null) {
			mCamera = getCamera();
		}
		setStartPreview(mCamera, holder);
	}

	/**
	 * SurfaceView 改变
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The preview is stopped before the display and parameters are applied again, as the
		// camera needs when the surface size changes.
		if (mCamera != null) {
			mCamera.stopPreview();
			setStartPreview(mCamera, holder);
		}
	}

	/**
	 * Order matters: attach the surface, apply the picture size, cancel any pending focus, then
	 * start the preview. Any failure is only logged, leaving the preview off.
	 */
	private void setStartPreview(Camera camera, SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.setParameters(setPicturePix(camera));
			camera.cancelAutoFocus();
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides building parameters, this re-enables the send button, so every preview start or
	 * restart makes sending possible again. The picture size is the supported entry at the index
	 * Util.getPictureSize returns, and capture quality is set to 100 before mJpeg recompresses at
	 * 85.
	 */
	private Camera.Parameters setPicturePix(Camera camera) {
		img_camera_send.setClickable(true);
		img_camera_send.setTextColor(getResources().getColor(R.color.white));
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> list = parameters.getSupportedPictureSizes();
		int pictureSize = Util.getPictureSize(list);
		parameters.setPictureSize(list.get(pictureSize).width,
				list.get(pictureSize).height);
		parameters.setJpegQuality(100);
		return parameters;
	}

	/**
	 * 释放相机资源
	 */
	public void releaseCamera() {
		// The preview callback is cleared before stop and release, and mCamera is nulled so
		// onResume and surfaceCreated know to reopen.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/***
	 * 拍照声音
	 * **/
	public void shootSound() {
		// Plays the system shutter sound only when the notification stream volume is not zero.
		// MediaPlayer.create returns null when the file cannot be played, and each player releases
		// itself on completion.
		AudioManager meng = (AudioManager) getBaseContext().getSystemService(
				Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		final String MP3_SHUTTER_CLICK = "file:///system/media/audio/ui/camera_click.ogg";
		if (volume != 0) {
			try {
				MediaPlayer shootSound = MediaPlayer.create(getBaseContext(),
						Uri.parse(MP3_SHUTTER_CLICK));
				if (shootSound != null) {
					shootSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					shootSound.start();
				}
			} catch (Exception e) {
				Log.e("CameraCustomActivity", " shootSound exception = "
						+ e.getMessage());
			}

		}
	}

	/**
	 * 设置 tyep 1普通拍照2发送界面
	 * */
	private void setAnimVblity(int type) {
		Animation overtitleIn = AnimationUtils.loadAnimation(
				CameraCustomSendActivity.this, R.anim.push_left_out);
		Animation overtitleIn1 = AnimationUtils.loadAnimation(
				CameraCustomSendActivity.this, R.anim.push_left_in);

		switch (type) {
		case 1:
			camera_custom_rl.setVisibility(View.VISIBLE);
			camera_custom_rl.setAnimation(overtitleIn);
			rl_send_ui.setVisibility(View.GONE);
			rl_send_ui.setAnimation(overtitleIn1);
			break;
		case 2:
			camera_custom_rl.setVisibility(View.GONE);
			camera_custom_rl.setAnimation(overtitleIn);
			rl_send_ui.setVisibility(View.VISIBLE);
			rl_send_ui.setAnimation(overtitleIn1);
            if (photo_type == 1){// 告警图片
                txt_camera_weather_icon.setVisibility(View.VISIBLE);
            }else if (photo_type == 2){// 预警图片
                txt_camera_weather_icon.setVisibility(View.GONE);
            }
			break;
		default:
			break;
		}
	}

	/**
	 * *
	 * 
	 * 从相册得到图片
	 * 
	 * */
	private void doPickPhotoFromGallery() {
		// ACTION_PICK on external images; the result comes back in onActivityResult with
		// PHOTO_PICKED_WITH_DATA. A toast is shown when no app can handle it.
		try {
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
			// 设置文件类型
			intentFromGallery.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentFromGallery, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未找到相册应用2", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Compressed bitmap built by sendSceneryUtil; its width and height are the ones reported in
	 * the upload.
	 */
	private Bitmap bmSharePic = null;
	/**
	 * Path of the compressed copy saved for upload; the PHOTO_SHARE handler reads it again.
	 */
	private String newPicPath = "";

	/**
	 * 上传实景图
	 */
	public void sendSceneryUtil(String filePathName) {

		// Each early return below turns the send button back on, so the user can retry after a
		// failure.
		if (TextUtils.isEmpty(filePathName)) {
			Toast.makeText(this, "图片选择失败！", Toast.LENGTH_SHORT)
					.show();
			img_camera_send.setClickable(true);
			img_camera_send
					.setTextColor(getResources().getColor(R.color.white));
			return;
		}
		if(!TextUtils.isEmpty(filePathName)){
			// ImageHelper decodes with the 700 and 480*1000 limits, then compresses with 200 and
			// 35. A null at either step ends in the toast below.
			bmSharePic = ImageHelper.decodeFile(filePathName, 700, 480 * 1000);
			if (bmSharePic != null) {
				bmSharePic = ImageHelper
						.compressBitmap(bmSharePic, 200, 35);
			}
		}
		if (bmSharePic == null) {
			ToastHelper.showInfo("图片选择失败", false);
			img_camera_send.setClickable(true);
			img_camera_send
					.setTextColor(getResources().getColor(R.color.white));
			return;
		}
		// The compressed copy must exist on disk. Without it the method returns without a toast,
		// leaving only the button re-enabled.
		newPicPath = ImageHelper.saveBitmapForPicPath(filePathName, bmSharePic);
		if (TextUtils.isEmpty(newPicPath)
				|| !new File(newPicPath).exists()) {
			img_camera_send.setClickable(true);
			img_camera_send
					.setTextColor(getResources().getColor(R.color.white));
			return;
		}
		String imagePath = newPicPath;

		// 图片转Base64
		String imgPathBase64 = "";
		// The Base64 payload comes from the saved compressed copy, not from the original file.
		imgPathBase64 = Base64Helper.GetImageStr(imagePath);
		int picWidth = 0;
		int picHeight = 0;
		if (bmSharePic != null) {
			picWidth = bmSharePic.getWidth();
			picHeight = bmSharePic.getHeight();
		}

		// 分享请求了分享地理位置
		BDLocation lastLocation = BaiduMapManager.getInstance()
				.getCurrentGpsLocation();
		double latitude = 0.0;
		double longitude = 0.0;
		// 是否同意地理位置共享
		boolean shareLocationEnabled = SharedPreferenceUtils.getBoolean(
				"KEY_SHOW_USER_LOCATION", true);
		if (lastLocation != null && shareLocationEnabled) {
			latitude = lastLocation.getLatitude();
			longitude = lastLocation.getLongitude();
		}

		// 是否绑定数据
		String bindInfo = SharedPreferenceUtils.getBindInfo();
		// getBindInfo must return a non-null string, since isEmpty is called on it directly.
		boolean isBindInfoEmpty = bindInfo.isEmpty();

		String userId = null;
		String userName = null;
		String iconUrl = null;
		AccountType accountType = AccountType.SINA_BLOG;
		PlatformInfo platformInfo = null;
		if (!isBindInfoEmpty) {
			platformInfo = JSON.parseObject(SharedPreferenceUtils.getBindInfo(),
					PlatformInfo.class);
		}
		if (platformInfo != null) {
			userId = platformInfo.userId;
			iconUrl = platformInfo.icon;
			userName = platformInfo.userName;
			accountType = platformInfo.snsType;
		}


		String cityId = "";
		String cityName = "";

		// Uses the first auto-located city cached in CityDB, and only when location sharing is on.
		if (CityDB.getInstance().haveGotAutoCity()) {
			if (shareLocationEnabled) {
				List<City> autoCachedCityList = CityDB.getInstance()
						.getAutoCitys();
				if (!autoCachedCityList.isEmpty()) {
					cityId = autoCachedCityList.get(0).cityId;// 当前城市的cityId
					cityName = autoCachedCityList.get(0).cityName;
				}
			}
		}

		String simpleAddress = "";
		String detailAddress = "";

		if(WeatherApplication.instance.locateCityAddress != null){
			if (shareLocationEnabled) {

				// The detail address is the city joined directly with the area, with no separator.
				simpleAddress = WeatherApplication.instance.locateCityAddress.pcity;
				detailAddress = WeatherApplication.instance.locateCityAddress.pcity + WeatherApplication.instance.locateCityAddress.parea;
			}
		}

		// 未生成请求参数时保持为空，不发送
		String sendResult = "";
		// Each value is sent as a string except "onlyflag", a random int from 10 to 109. Any
		// exception while building leaves sendResult empty, so nothing is sent.
		try {
			JSONObject jsonObject = NewRequestManager.getInstance()
					.setCommParameter();
			if (jsonObject != null) {
				JSONObject param = new JSONObject();

				param.put("height", "" + picHeight);
				param.put("width", "" + picWidth);
				if (recordId >= 0) {
					param.put("wcontent", "" + (recordId + 1));
				} else {
					param.put("wcontent", "");
				}
				param.put("figureurl",
						SharedPreferenceUtils.getUserAvatarUrl());
				Random random = new Random();
				param.put("onlyflag", (random.nextInt(100) + 10));
				param.put("cityName", cityName);
				param.put("cityId", cityId);
				param.put("geoAdress", simpleAddress);
				param.put("detailPlace", detailAddress);
                param.put("eventId", mAct_event_id != null ? mAct_event_id : "");
				param.put("imageFile", imgPathBase64.toString());

				jsonObject.put("Param", param);
				// The body is form-style: "data=" followed by the whole JSON text.
				sendResult = "data=" + jsonObject.toString();
				LogUtil.d(NewRequestManager.class, "请求参数："
						+ jsonObject.toString());
			}
		} catch (Exception e) {

		}

		LogUtil.d(UploadWeatherActivity.class, "sendSceneryUtil : "
				+ sendResult);

		// The POST runs through ThreadHelper.executeWithCallback, with the listener below handling
		// the outcome. strSend and SERVICE_URL are final locals so the anonymous Executable can
		// capture them.
		if (!sendResult.isEmpty()) {
			// 1.上传图片
			final String SERVICE_URL = Configer.URL_PUSH_IAMGE;
			final String strSend = sendResult;
			ThreadHelper.executeWithCallback(new Executable<String>() {
				@Override
				public String execute() throws Exception {
					// String.getBytes() uses the platform default charset, which is UTF-8 on
					// Android, matching the "utf-8" argument.
					byte[] sendData = strSend.getBytes();
					return HttpUtils.submitPostData(SERVICE_URL,
							sendData, "utf-8");
				}
			}, new UINotifyListener<String>() {
				@Override
				public void onSucceed(String result) {
					super.onSucceed(result);
					// A non-empty reply must hold a "returnData" object. Its "ret" equal to 1
					// means success; any other value or a parse error shows the failure toast. The
					// button is re-enabled in every case.
					if (result != null && !result.isEmpty()) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject state = jsonObject
									.getJSONObject("returnData");
							int picId = state.optInt("ret");
							if (result != null) {
								if (picId == 1) {
									handler.sendEmptyMessage(PHOTO_SHARE);
								} else {
									ToastHelper.showInfo("实景图片发布失败", false);
								}
							} else {
								ToastHelper.showInfo("实景图片发布失败", false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastHelper.showInfo("实景图片发布失败", false);
						}
						img_camera_send.setClickable(true);
						img_camera_send.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						ToastHelper.showInfo("图片发布失败", false);
						img_camera_send.setClickable(true);
						img_camera_send.setTextColor(getResources().getColor(
								R.color.white));
					}
				}

				@Override
				public void onError(Object param) {
					super.onError(param);
					img_camera_send.setClickable(true);
					img_camera_send.setTextColor(getResources().getColor(
							R.color.white));
					ToastHelper.showInfo("实景图片发布失败", false);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for both the gallery pick and the login.
		if (resultCode != RESULT_OK)
			return;
		if (PHOTO_PICKED_WITH_DATA == requestCode) {
			if (data == null)
				return;
			try {
				// A file-scheme URI's path is a real file and is used directly. Otherwise FileUtil
				// resolves the URI and calls back with a path, and an empty path is ignored.
				String str = data.getData().getPath();
				if(new File(str).exists()){
					setGalleryBj(str);
				}else{
					FileUtil.getPathFromUri(this, data.getData(), new UINotifyListener<String>() {
						@Override
						public void onSucceed(String o) {
							super.onSucceed(o);
							if(!TextUtils.isEmpty(o)){
								setGalleryBj(o);
							}
						}
					});
				}

			} catch (Exception e) {

				Log.e("CameraCustomActivity", "" + e.toString());
			}
		} else {
			// Any other OK result is treated as a completed login and triggers the upload.
			handler.sendEmptyMessage(LOGIN_SUCCESS);// 登录成功 发送请求
		}

	}

	// 两种图片 1 相册有直接显示
	private void setGalleryBj(String filepath) {
		mFileName = filepath;
		camera_send_zoom_img.setVisibility(View.VISIBLE);
		camera_send_zoom_picture_img.setVisibility(View.GONE);
        camera_send_zoom_img.setBitmap(Util.getBitmapRotateFromFile(
                new File(filepath), DeviceInfo.width, DeviceInfo.height));

		setAnimVblity(2);
		return;
	}

}
