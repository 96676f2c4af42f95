package com.sz.china.mycityweather.luncher.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.luncher.logical.databases.DatabaseHelper;
import com.sz.china.mycityweather.model.LocateCityAddress;
import com.sz.china.mycityweather.model.SoundManager;
import com.sz.china.mycityweather.service.LocationService;
import com.sz.china.mycityweather.util.ContextHolder;

/**
 * The app's Application: sets up what the other classes expect at start (ContextHolder's
 * context, the location service, the sound player, the logger) and holds the state the screens
 * share.
 */
public class WeatherApplication extends Application {

    public static WeatherApplication instance;

    /** Token of the signed requests; empty until a token has been fetched. */
    public static String token;
    /** Id and display name of the city page the user is on. */
    public static String cityNumbers;
    public static String cityNameMark;
    /** True while a touch on a city page must not page the city pager. */
    public static boolean touchState = false;

    /** Name of the preferences file that keeps the chosen language. */
    public String language = "language";
    /** Name of the preferences file of the hot-topic dialog. */
    public String TIME = "time";
    /** The app shows Chinese unless the user chose English. */
    public boolean isChinese = true;
    /** Cleared once the first city page has been switched to the saved language. */
    public boolean first = true;
    /** Id of the city picked on the city list, -1 for none. */
    public long citySelectNub = -1;
    public boolean warningBell = false;
    /** 0 while the speech synthesis is ready. */
    public int baiTTsStatus = 0;

    public int screenWidth;
    public int screenHeight;

    /** The last located address; null until the first fix. */
    public LocateCityAddress locateCityAddress;
    public LocationService locationService;
    /** Number of valid location fixes so far. */
    public int locationState = 0;
    public SoundManager soundManager;

    /** Bind info of the signed-in user (JSON), and the app's user id. */
    public String login;
    public String uuid;
    /** URL of the update being downloaded. */
    public String apkDownPath;

    private boolean download = false;
    private DatabaseHelper helper;
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(4);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // GlobalConstant and DeviceInfo read this context when they are first loaded.
        ContextHolder.setContext(this);
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        locationService = new LocationService(getApplicationContext());
        soundManager = new SoundManager();
        soundManager.init();
    }

    /**
     * The app's database, opened on first use.
     */
    public synchronized DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper(this);
        }
        return helper;
    }

    /**
     * A home background kept in memory under its key, or null.
     */
    public Bitmap getBitmapLruCache(String key) {
        return key == null ? null : bitmapCache.get(key);
    }

    /**
     * Marks that an update download is running.
     */
    public void setDownload(boolean download) {
        this.download = download;
    }
}
