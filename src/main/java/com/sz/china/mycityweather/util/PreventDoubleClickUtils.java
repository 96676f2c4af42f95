package com.sz.china.mycityweather.util;

public class PreventDoubleClickUtils {

    /**
     * Same debounce as ClickUtils.isFastClick, which it shares its clock with.
     */
    public static boolean isFastDoubleClick() {
        return ClickUtils.isFastClick();
    }
}
