/*
 * Collects app-wide constants and builds the app's storage folders. When the class first loads,
 * AppRootPath is read from the external files directory of the context held by ContextHolder. The
 * static block then creates the app folder and its screenshot, photo and URL-cache subfolders. The
 * picture-cache folders are made only when getPIC_CACHE_PATH or getPicCacheCompressPath is called,
 * each using checkExistAndCreate before returning the path.
 */
package com.sz.china.mycityweather.constant;

import com.sz.china.mycityweather.util.ContextHolder;
import com.sz.china.mycityweather.util.PxUtil;

import java.io.File;

public class GlobalConstant {
    /**
     * 通知广播action
     */
    public static final String PUSH_MSG_ACTION = "push_msg_action";
    public static final String PUSH_MSG_CONTENT = "push_msg_content";

    /**
     * 线的起点zindex 10;
     */
    public static final int ZindexLine = 10;
    /**
     * maker zindex 20;
     */
    public static final int ZindexMarker = 20;

    /**
     * 用户头像标示
     */
    public static final String USER_AVATAR_KEY = "avatar";

    public static final int LOAD_DATA_RESUME_CHECK_TIME = 500;

    public static final String Celsius = "°";

    /**
     * BannerView轮播时间
     */
    public static final int BANNER_TIME = 2000;

    public static final int DEFAULT_TIMEOUT = 30000;

    public static final String CACHE_TIME_SEPARATE ="======";
    /**
     * Evaluated once at class initialization; every path below is built on it.
     */
    public static final String AppRootPath = ContextHolder.getContext().getExternalFilesDir(null).getAbsolutePath();
    public static final String APP_PATH = AppRootPath + "/MyCityWeather";

    /**
     * 判断是否显示专辑与是否已登录
     */
    public final static String H5_IS_MINGJIA_CONDITION="名家专栏";
    public final static String H5_ISLOGIN_CONDITION="http://app.weather.example/login";
    public final static String H5_ISACTIVITY_CONDITION="hot-list";

    public static final String SCREEN_SHOT_PATH = APP_PATH + "/ScreenShot";

    public static final String TACK_PICTURE_PATH = APP_PATH + "/TackPicture";
    public static final String SCREEN_URL_CACHE  = APP_PATH + "/UrlCache";
    public static final String SCREEN_PIC_PATH  = APP_PATH + "/PicCache";
    public static String getPIC_CACHE_PATH(){
        String path = SCREEN_PIC_PATH;
        checkExistAndCreate(path);
        return path;
    }
    static {
        // The app folder is made first with mkdirs, because the mkdir calls below create only one
        // level and need it to exist.
        checkExistAndCreate(APP_PATH);
        File fApp = new File(APP_PATH);
        if (!fApp.exists()){
            fApp.mkdir();
        }
        File f = new File(SCREEN_SHOT_PATH);
        if (!f.exists()){
            f.mkdir();
        }
        File fTake = new File(TACK_PICTURE_PATH);
        if (!fTake.exists()){
            fTake.mkdir();
        }

        File fUrl = new File(SCREEN_URL_CACHE);
        if (!fUrl.exists()){
            fUrl.mkdir();
        }
    }

    public static int trumpetTime = 4000;
    public static int HOME_ROBOT_TXT_TRUMPETTIME = 3000;

    /**
     * mkdirs also creates missing parents, for example PicCache when the compress folder is
     * requested first.
     */
    public static final void checkExistAndCreate(String path){
        File f = new File(path);
        if (!f.exists()){
            f.mkdirs();
        }
    }


    public static String getPicCacheCompressPath() {
        File f = new File(SCREEN_PIC_PATH + "/" + "compress");
        checkExistAndCreate(f.getAbsolutePath());
        return  f.getAbsolutePath();
    }


    /**
     * For an existing file /a/b.jpg this returns <PicCache>/compress/<current millis>_b.jpg and
     * creates that folder; for a missing file it returns an empty string.
     */
    public static final String getPictureCompressSavePath(String savePath){
        File f = new File(savePath);
        if (f.exists()){
            return GlobalConstant.getPicCacheCompressPath() + "/" + System.currentTimeMillis() + "_" + f.getName();
        }
        return "";
    }

    /**
     * Line width of 2 dp, converted to pixels through PxUtil.dip2px.
     */
    public static int getLineWidth(){
        return PxUtil.dip2px(2f);
    }
}
