package com.sz.china.mycityweather.util;

/**
 * Network checks under the names most screens call; NetworkUtil does the work.
 */
public class NetUtil {

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkUseable();
    }

    public static boolean isNetConnected() {
        return NetworkUtil.isNetworkUseable();
    }

    /**
     * Like isNetworkAvailable, and shows the net-error toast when there is no network.
     */
    public static boolean checkNetworkAndToast() {
        boolean available = NetworkUtil.isNetworkUseable();
        if (!available) {
            ToastHelper.showNetError();
        }
        return available;
    }
}
