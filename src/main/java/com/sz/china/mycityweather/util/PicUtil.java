package com.sz.china.mycityweather.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's bundled weather, wind and warning icons, found by resource name (mipmap first, then
 * drawable). Decoded icons are kept, since views ask for them on every draw.
 */
public class PicUtil {
    private static String packageName;
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    /**
     * Names the package whose resources hold the icons.
     */
    public static void init(ApplicationInfo info) {
        packageName = info.packageName;
    }

    /**
     * The icon of that name; a folder in front and a file ending are ignored and case does not
     * matter, so "warn/Blue_1.png" finds blue_1. Null when there is no such icon.
     */
    public static Bitmap getRes(String name) {
        if (name == null) {
            return null;
        }
        String key = name.substring(name.lastIndexOf('/') + 1);
        int dot = key.indexOf('.');
        if (dot >= 0) {
            key = key.substring(0, dot);
        }
        key = key.toLowerCase(Locale.US);
        synchronized (cache) {
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        }
        Context context = ContextHolder.getContext();
        Resources res = context.getResources();
        String pkg = packageName != null ? packageName : context.getPackageName();
        Bitmap bitmap = null;
        // getIdentifier reads a name of digits as a resource id; resource names begin with a letter
        if (key.length() > 0 && Character.isLetter(key.charAt(0))) {
            int id = res.getIdentifier(key, "mipmap", pkg);
            if (id == 0) {
                id = res.getIdentifier(key, "drawable", pkg);
            }
            if (id != 0) {
                bitmap = BitmapFactory.decodeResource(res, id);
            }
        }
        synchronized (cache) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }
}
