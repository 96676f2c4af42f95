/*
 * Routes loading-dialog requests to the given activity; neither method checks for null, so the
 * caller must pass an existing BaseActivity.
 */
package com.sz.china.mycityweather.util;

import com.sz.china.mycityweather.luncher.common.BaseActivity;

/**
 * Shows and hides the activity's own loading dialog (BaseActivity.showLoading/dismissLoading).
 */
public class LoadingViewUtil {

    public static void showLoading(BaseActivity activity, boolean isShow) {
        if (isShow) {
            activity.showLoading("");
        } else {
            activity.dismissLoading();
        }
    }

    public static void hideLoading(BaseActivity activity) {
        activity.dismissLoading();
    }
}
