package com.sz.china.mycityweather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.luncher.logical.databases.access.AutomaticStationDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.ListPicDB;
import com.sz.china.mycityweather.luncher.logical.databases.access.ZangCountDB;
import com.sz.china.mycityweather.luncher.logical.loaders.MapPicsLoader;
import com.sz.china.mycityweather.luncher.logical.manager.CityManager;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.util.AssetsUtil;
import com.sz.china.mycityweather.util.disklrucache.VolleyTool;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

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
        StubServer.start();
        wifi();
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
