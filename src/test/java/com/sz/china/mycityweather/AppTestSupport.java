package com.sz.china.mycityweather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.logical.databases.access.AutomaticStationDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.ListPicDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.ZangCountDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.loaders.MapPicsLoader;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.logical.manager.CityManager;
import com.sz.china.mycityweather.luncher.main.MainActivity;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.network.http.HttpClientManager;
import com.sz.china.mycityweather.util.AssetsUtil;
import com.sz.china.mycityweather.util.ClickUtils;
import com.sz.china.mycityweather.util.NetworkUtil;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.keeprt.UserKeep;
import com.sz.china.mycityweather.util.netdata.RetrofitClient002;
import com.sz.china.mycityweather.util.threading.Base64Utils;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;
import com.sz.china.mycityweather.util.threading.ThreadHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * What the host does for the app in tests: a fresh process between tests, a phone's network and
 * the backend replacement (stubs/server, reached through stubs/hosts).
 */
public final class AppTestSupport {

    /** Singletons that keep the Application, its database or its listeners for the process. */
    private static final Class<?>[] SINGLETONS = {CityDB.class, AutomaticStationDB.class,
            ZangCountDB.class, ListPicDB.class, CityManager.class,
            MapPicsLoader.class, BaiduMapManager.class, AssetsUtil.class, VolleyTool.class,
            RequestManager.class};

    private AppTestSupport() {
    }

    /** As after a new start of the app's process: call from @After. */
    public static void freshProcess() throws Exception {
        // What an old screen left running ends first: done later, it would make the singletons
        // below anew on the old application, and the next test would read its database.
        okhttp3.Dispatcher calls = HttpClientManager.getInstance().client.dispatcher();
        for (int i = 0; i < 250 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        ExecutorService tasks = ReflectionHelpers.getStaticField(ThreadHelper.class, "services");
        tasks.shutdownNow();
        tasks.awaitTermination(5, TimeUnit.SECONDS);
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field glide = com.bumptech.glide.Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        // NetworkUtil reads the network once and then follows broadcasts to the old Application.
        ReflectionHelpers.setStaticField(NetworkUtil.class, "isRergist", false);
        ReflectionHelpers.setStaticField(ThreadHelper.class, "services", Executors.newFixedThreadPool(8));
        ReflectionHelpers.setStaticField(City.class, "curCity", null);
        MainActivity.dialog = null;
        WeatherApplication.cityNumbers = null;
        WeatherApplication.cityNameMark = null;
        WeatherApplication.token = null;
        Util.onLongClickTag = -1;
        Util.isOnclickLong = -1;
        // The clock starts again with each test; the last tap's time must not outlive it.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -500L);
    }

    /** A connected Wi-Fi network, named as a phone names it (Robolectric's default has no name). */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** The backend replacement on 127.0.0.1:80, with a phone's Wi-Fi. */
    public static void online() throws Exception {
        try {
            StubServer.start();
        } catch (java.net.BindException e) {
            // Each Robolectric sandbox (one per graphics mode) loads its own StubServer class;
            // the first one started in this JVM serves them all.
        }
        wifi();
    }

    /**
     * A signed-in user, as LoginActivity's success path leaves it: the account that a WeChat login
     * made on the server (the sign-in service itself is a stand-in), and on the phone the bind
     * info, luid, uuid (UserKeep too), name and avatar. Returns the luid.
     */
    public static String signIn(String name) throws Exception {
        online();
        String openId = "wx-" + Integer.toHexString(name.hashCode()), icon = "http://images.weather.example/head/" + openId + ".png";
        org.json.JSONObject param = new org.json.JSONObject().put("bindType", 1).put("authId", openId)
                .put("ousername", Base64Utils.getBase64(name)).put("figureurl", icon);
        String luid = new org.json.JSONObject(call(Configer.URL_USER_LOGIN + "?data=" + URLEncoder.encode(
                new org.json.JSONObject().put("Param", param).toString(), "UTF-8"), null)).getJSONObject("returnData").getString("luid");
        String uuid = new org.json.JSONObject(call(RetrofitClient002.BASE_URL + "weather-upms/user/app/loginV2",
                "deviceid=" + DeviceInfo.deviceId + "&loginType=0&name=" + URLEncoder.encode(name, "UTF-8") + "&openid=" + openId
                        + "&oid=" + luid)).getJSONObject("data").getString("id");
        SharedPreferenceUtils.saveBindInfo(new org.json.JSONObject().put("userId", openId).put("userName", name)
                .put("icon", icon).put("snsType", "WECHAT").toString());
        SharedPreferenceUtils.saveUserLuid(luid);
        SharedPreferenceUtils.saveUserUuid(uuid);
        UserKeep.saveLocation(RuntimeEnvironment.getApplication(), uuid);
        SharedPreferenceUtils.saveUserName(name);
        SharedPreferenceUtils.saveUserAvatarUrl(icon);
        return luid;
    }

    private static String call(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Runs the app's clock, in half seconds, until done or for 30 s of it: for what comes with a
     * later location fix (every 9 s), which waitFor's stopped clock never brings.
     */
    public static void runClockUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 60 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until done answers true (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
