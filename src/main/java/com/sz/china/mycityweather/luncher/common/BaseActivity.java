/*
 * Base for the app's activities. It registers with EventBus in onCreate and unregisters in
 * onDestroy. It counts onResume calls and manages one loading dialog whose display is put off
 * until the first resume. It also has navigation helpers and an exit animation that finish
 * applies. If showLoading is called before any resume, it only sets a flag, and the next onResume
 * shows the dialog with empty text.
 */
package com.sz.china.mycityweather.luncher.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.sz.china.mycityweather.luncher.dialog.MyLoadingDialog;
import com.sz.china.mycityweather.model.TestEvent;
import com.sz.china.mycityweather.util.LoadingViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity{
	/**
	 * Assigned to this in onCreate, so it is null before that.
	 */
	protected BaseActivity self;
	protected MyLoadingDialog loadingDialog = null;

	/**
	 * Raised on every onResume and never lowered, so 0 means never resumed, 1 means the first
	 * resume, and more means later ones.
	 */
	public int resumedNum = 0;
	/**
	 * Set by showLoading when the activity has not resumed yet, and consumed by the next onResume.
	 */
	private boolean isResumeShowLoading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		self = this;
		// The check stops a second registration, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {// 加上判断
			EventBus.getDefault().register(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		resumedNum++;
		// The text passed to the earlier showLoading is not kept, so the deferred dialog shows "".
		// The flag is cleared on every resume, so the deferred show happens at most once.
		if(isResumeShowLoading&&loadingDialog==null){
			showLoading("");
		}
		isResumeShowLoading=false;
	}
	/**
	 * 是否已经 onResume 过
	 */
	public boolean isHaveResumed(){
		return resumedNum>0;
	}

	/**
	 * 是否为第一次 onResume
	 */
	public boolean isFirstResume(){
		return resumedNum==1;
	}

	@Override
	protected void onDestroy() {
		System.gc();
		Runtime.getRuntime().gc();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		super.onDestroy();
	}




	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T inflate(int id) {
		return (T) LayoutInflater.from(this).inflate(id, null);
	}

	/**
	 * 显示加载对话框
	 */
	public synchronized void showLoading(String message) {
		// Reuses one dialog and only updates its text, so repeated calls do not stack dialogs.
		if(isHaveResumed()){
			if (loadingDialog == null) {
				loadingDialog = new MyLoadingDialog(this, message);
			} else {
				loadingDialog.updateMsg(message);
			}
			loadingDialog.show();
		}else{
			isResumeShowLoading=true;
		}

	}

	/**
	 * 关闭加载对话框
	 */
	public synchronized void dismissLoading() {
		// Nulling the field makes the next showLoading build a new dialog. Clearing the flag also
		// cancels a pending deferred show.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		isResumeShowLoading=false;
	}

	public synchronized void updateMsg(String message) {
		if (loadingDialog != null) {
			loadingDialog.updateMsg(message);
		}
	}

	/**
	 * Ends the whole app process at once, not just this activity.
	 */
	public void exit() {

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**************************** 相册和拍照功能实现 BEGIN **************************************/
	private static final int RESULT_LOAD_IMAGE = 10001;
	private static final int RESULT_TAKE_PHOTO = 10002;
	protected String picturePath = null;

	/**
	 * 选择相册
	 */
	protected void selectFromGallery() {
		// The result comes back to onActivityResult with request code RESULT_LOAD_IMAGE (10001).
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType("image/*");
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	/**************************** 相册和拍照功能实现 END **************************************/

	/******************************* Activity 动画 Begin *****************************************/
	public int enterAnim;
	public int exitAnim;

	/**
	 * The ids are stored for finish. Both default to 0, so finish passes 0,0 when this was never
	 * called.
	 */
	public void setOverridePendingTransition(int enterAnim, int exitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	@Override
	public void finish() {
		super.finish();
		// Runs right after super.finish so the stored animations apply to this activity's exit.
		// The dialog is then closed so it does not outlive the activity.
		overridePendingTransition(this.enterAnim, this.exitAnim);
		dismissLoading();
	}

	/******************************* Activity 动画 END *****************************************/



	protected boolean needExitOnLogout() {
		return true;
	}

	public void startActivity(Class<?> cls, boolean finish) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(0x00010000);
		startActivity(intent);
		if(finish){
			finish();
		}
	}
	/**
	 * Works from any Context, but finish is honoured only when the context is an Activity and is
	 * otherwise ignored.
	 */
	public static void startActivity(Context context, Class<?> cls, boolean finish) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(0x00010000);
		context.startActivity(intent);
		if(context instanceof  Activity && finish){
			((Activity)context).finish();
		}
	}

	protected void intentActivityFinish(Class<? extends Activity> clazz) {
		// Unlike startActivity(Class, boolean), sets no intent flags.
		startActivity(new Intent(this, clazz));
		finish();
	}


	/**
	 * Uses LoadingViewUtil and is separate from the dialog that showLoading(String) manages. Pair
	 * it with hideLoading.
	 */
	protected void showLoading(boolean isShow) {
		LoadingViewUtil.showLoading(this,isShow);
	}

	protected void hideLoading(){
		LoadingViewUtil.hideLoading(this);
	}


	/**
	 * 占位订阅方法，保证注册 EventBus 时至少有一个 @Subscribe 方法
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventTest(TestEvent event) {
	}





}
