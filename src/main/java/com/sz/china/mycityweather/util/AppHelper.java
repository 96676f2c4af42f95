package com.sz.china.mycityweather.util;

import com.sz.china.mycityweather.constant.GlobalConstant;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * The app's download caches: one folder per AsyncImageLoader.ImageType under
 * GlobalConstant.APP_PATH/cache.
 */
public class AppHelper {

    /**
     * The cache folder of the type, created when missing, with a trailing "/" so that a file name
     * can be appended directly: e.g. ".../MyCityWeather/cache/wtype/".
     */
    public static String getCacheDir(AsyncImageLoader.ImageType type) {
        String dir = GlobalConstant.APP_PATH + "/cache/" + type.name().toLowerCase(Locale.US) + "/";
        GlobalConstant.checkExistAndCreate(dir);
        return dir;
    }

    /**
     * Writes data to dir + fileName; fileName may hold sub-folders, which are created.
     */
    public static void saveImag(String dir, byte[] data, String fileName) {
        try {
            FileUtils.writeByteArrayToFile(new File(dir + fileName), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
