/*
 * Shows short centered toasts through one shared Toast made on first use with the application
 * instance; later calls reuse it, replacing its text and showing it again.
 */
package com.sz.china.mycityweather.util.netdata.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.sz.china.mycityweather.luncher.application.WeatherApplication;

/**
 * 只会有一个Toast展示
 */
public class ToastUtil {

    private static Toast toast;

    public static void showToast(String text){
        if(toast==null){
            toast=Toast.makeText(WeatherApplication.instance,text,Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setText(text);
        toast.show();

    }

}
