package com.sz.china.mycityweather.util;

public class PreventDoubleClickUtils {

    /**
     * True for a repeated tap: the opposite of ClickUtils.isFastClick, whose clock it shares.
     */
    public static boolean isFastDoubleClick() {
        return !ClickUtils.isFastClick();
    }
}
