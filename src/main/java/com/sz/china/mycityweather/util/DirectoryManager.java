package com.sz.china.mycityweather.util;

import com.sz.china.mycityweather.constant.GlobalConstant;

public class DirectoryManager {

    /**
     * The app's picture folder (GlobalConstant's picture cache), created when missing.
     */
    public static String getImageDir() {
        return GlobalConstant.getPIC_CACHE_PATH();
    }
}
