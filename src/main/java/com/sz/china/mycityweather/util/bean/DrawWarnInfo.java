package com.sz.china.mycityweather.util.bean;

import android.graphics.Bitmap;

/**
 * A warning shown in the home page's warning list: its name, its icon path (AlarmSignalData.icon)
 * and, when already loaded, the icon bitmap.
 */
public class DrawWarnInfo {
    public String name;
    public Bitmap bitmap;
    public String icon;

    public DrawWarnInfo(String name, Bitmap bitmap, String icon) {
        this.name = name;
        this.bitmap = bitmap;
        this.icon = icon;
    }
}
