package com.sz.china.mycityweather.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread: off the main thread they are posted to it.
 * The boolean of each method chooses the long duration.
 */
public class ToastHelper {
    private static final String NET_ERROR = "当前网络不可用，请检查网络情况!";

    public static void showInfo(String msg, boolean isLong) {
        show(msg, isLong, false, 0);
    }

    public static void showError(String msg, boolean isLong) {
        show(msg, isLong, false, 0);
    }

    public static void showNetError() {
        show(NET_ERROR, false, false, 0);
    }

    /**
     * Shows the toast centred horizontally, yOffset pixels below the top of the screen.
     */
    public static void showToastHcenter(String msg, boolean isLong, int yOffset) {
        show(msg, isLong, true, yOffset);
    }

    private static void show(final String msg, final boolean isLong, final boolean top, final int yOffset) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ContextHolder.getContext(), msg,
                        isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (top) {
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, yOffset);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
