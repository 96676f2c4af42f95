package com.sz.china.mycityweather.toast;

import com.sz.china.mycityweather.util.ToastHelper;

/**
 * The short "network unavailable" toast of the desktop widgets.
 */
public class NetErrorToast {

    public static void showShort() {
        ToastHelper.showNetError();
    }
}
