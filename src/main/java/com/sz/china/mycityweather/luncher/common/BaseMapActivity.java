/*
 * Base for screens that host a BaiduMapView. It forwards resume, pause and destroy to mapView and
 * keeps a static running flag. It has its own resume counter and loading dialog, which hide
 * BaseActivity's. A subclass must assign mapView before onResume runs.
 */
package com.sz.china.mycityweather.luncher.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.sz.china.mycityweather.baidumap.BaiduMapView;
import com.sz.china.mycityweather.luncher.dialog.MyLoadingDialog;

public class BaseMapActivity extends BaseActivity {
    /**
     * Static, so shared by every map activity. It is true from an onResume until the next onPause
     * of any of them.
     */
    public static boolean isRunning = false;

    protected BaiduMapView mapView;

    /**
     * Hides BaseActivity.loadingDialog, and every dialog method in this class uses this field.
     */
    protected MyLoadingDialog loadingDialog = null;
    /**
     * Set on the first resume and never reset on pause, so it means "has resumed at least once".
     */
    public boolean isResumed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Counted separately from BaseActivity.resumedNum, and both rise on each resume.
     */
    private int resumeNum = 0;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        resumeNum++;
        BaseMapActivity.isRunning = true;
        // Throws if mapView was not assigned before the first resume.
        mapView.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseMapActivity.isRunning = false;
        mapView.onActivityPause();
    }

    @Override
    public void finish() {
        super.finish();
        // This call comes after super.finish has already applied enterAnim and exitAnim.
        overridePendingTransition(0, 0);
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is torn down after the EventBus unregistration in super.onDestroy.
        mapView.onActivityDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean isFirstResume() {
        return resumeNum == 1;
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
        // Before the first resume the request is simply dropped, with no deferred show as in
        // BaseActivity.
        if (isResumed) {
            if (loadingDialog == null) {
                loadingDialog = new MyLoadingDialog(this, message);
            } else {
                loadingDialog.updateMsg(message);
            }
            // If show() throws, the error is ignored and loadingDialog stays set, so later calls
            // reuse it.
            try {
                loadingDialog.show();
            }catch (Exception e){

            }

        }

    }

    /**
     * 关闭加载对话框
     */
    public synchronized void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public synchronized void updateMsg(String message) {
        if (loadingDialog != null) {
            loadingDialog.updateMsg(message);
        }
    }
}
