package com.sz.china.mycityweather.util;

import com.sz.china.mycityweather.constant.GlobalConstant;

import java.io.File;

public class PhotoPickUtil {

    /**
     * The file of that name in the folder the camera screens write their photos to
     * (GlobalConstant.TACK_PICTURE_PATH).
     */
    public static File getTempPhotoFile(String name) {
        GlobalConstant.checkExistAndCreate(GlobalConstant.TACK_PICTURE_PATH);
        return new File(GlobalConstant.TACK_PICTURE_PATH, name);
    }
}
