package com.sz.china.mycityweather.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;

/**
 * Shared helpers of the screens: bitmaps, the encrypted background cache, download paths of the
 * server's images, city name tags, and flags several screens share.
 */
public class Util {

    /** The "con" extra the app was launched with. */
    public static String con;
    /** True while the city grid runs an animation. */
    public static boolean isAnimat = false;
    /** Set when the weather photo lists must be reloaded. */
    public static boolean isClearScenery = false;
    /** 1 when the current gesture on the city grid turned into a long click, else -1. */
    public static int isOnclickLong = -1;
    /** Grid position whose delete mark is shown, -1 for none. */
    public static int onLongClickTag = -1;

    /** Host and folder of the server's image files (icons, sounds, backgrounds). */
    private static final String IMAGE_HOST = "http://weather-app.example/";

    private static final String LOCATED = "(定位)";
    private static final String HOME = "(首页)";

    /** The 18 weather-report icons, report_pressed_01 .. _18. */
    private static final int[] REPORT_PRESSED = {
            R.mipmap.report_pressed_01, R.mipmap.report_pressed_02, R.mipmap.report_pressed_03,
            R.mipmap.report_pressed_04, R.mipmap.report_pressed_05, R.mipmap.report_pressed_06,
            R.mipmap.report_pressed_07, R.mipmap.report_pressed_08, R.mipmap.report_pressed_09,
            R.mipmap.report_pressed_10, R.mipmap.report_pressed_11, R.mipmap.report_pressed_12,
            R.mipmap.report_pressed_13, R.mipmap.report_pressed_14, R.mipmap.report_pressed_15,
            R.mipmap.report_pressed_16, R.mipmap.report_pressed_17, R.mipmap.report_pressed_18};

    /**
     * Named like java.lang.Integer, so inside Util that class is written out in full.
     */
    public static class Integer {
        /**
         * The int value of s, or defaultValue when s is null or not a number.
         */
        public static int tryParse(String s, int defaultValue) {
            if (s == null) {
                return defaultValue;
            }
            try {
                return java.lang.Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * The sample size that keeps a decode within maxNumOfPixels pixels and its shorter side not
     * much below minSideLength (-1 for no limit): a power of two up to 8, else a multiple of 8.
     * For a 4000 x 3000 source, minSideLength 1080 and maxNumOfPixels 2,073,600 give 2.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initial = initialSampleSize(options, minSideLength, maxNumOfPixels);
        if (initial <= 8) {
            int rounded = 1;
            while (rounded < initial) {
                rounded <<= 1;
            }
            return rounded;
        }
        return (initial + 7) / 8 * 8;
    }

    private static int initialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lower = maxNumOfPixels <= 0 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength <= 0 ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upper < lower) {
            return lower;
        }
        if (maxNumOfPixels <= 0 && minSideLength <= 0) {
            return 1;
        }
        return minSideLength <= 0 ? lower : upper;
    }

    /**
     * Options for decoding an image of the given bounds to about width x height pixels.
     */
    private static BitmapFactory.Options sampled(BitmapFactory.Options bounds, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (bounds.outWidth > 0 && bounds.outHeight > 0 && width > 0 && height > 0) {
            options.inSampleSize = computeSampleSize(bounds, Math.min(width, height), width * height);
        }
        return options;
    }

    /**
     * The image file decoded to about width x height pixels; null when it is missing or no image.
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            return BitmapFactory.decodeFile(file.getPath(), sampled(bounds, width, height));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * As getBitmapFromFile, turned upright by the photo's EXIF orientation.
     */
    public static Bitmap getBitmapRotateFromFile(File file, int width, int height) {
        Bitmap bitmap = getBitmapFromFile(file, width, height);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(file.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The resource decoded to about width x height pixels.
     */
    public static Bitmap getBitmapFromResource(Resources res, int resId, int width, int height) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, bounds);
            return BitmapFactory.decodeResource(res, resId, sampled(bounds, width, height));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encoded image bytes (e.g. a camera JPEG) decoded to about width x height pixels.
     */
    public static Bitmap getBitmapByte(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            return BitmapFactory.decodeByteArray(data, 0, data.length, sampled(bounds, width, height));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap readBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * A plain image file, decoded to about the screen's size.
     */
    public static Bitmap readFileBitmap(Context context, String path) {
        return getBitmapFromFile(new File(path), DeviceInfo.width, DeviceInfo.height);
    }

    /**
     * Writes the bitmap to path, as PNG unless the name ends in .jpg/.jpeg; missing folders are
     * created.
     */
    public static void savePicture(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        String lower = path.toLowerCase();
        boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        OutputStream out = null;
        try {
            out = FileUtils.openOutputStream(new File(path));
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The body of a GET of url, or null when the server does not answer 200.
     */
    public static InputStream getImageStream(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    /**
     * The pressed icon of the weather-report item at index (0 for the first of the 18).
     */
    public static Bitmap getPressedBitmap(int index, Context context) {
        if (index < 0 || index >= REPORT_PRESSED.length) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), REPORT_PRESSED[index]);
    }

    /**
     * The pressed icon of weather-report type number (1 to 18); null for other numbers.
     */
    public static Drawable getPressedDrawable(int number, Context context) {
        if (number < 1 || number > REPORT_PRESSED.length) {
            return null;
        }
        return context.getResources().getDrawable(REPORT_PRESSED[number - 1]);
    }

    /**
     * For choosing the camera's picture size: the index of the largest size in the list.
     */
    public static int getPictureSize(List<Camera.Size> sizes) {
        int best = 0;
        if (sizes == null) {
            return best;
        }
        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);
            Camera.Size b = sizes.get(best);
            if ((long) s.width * s.height > (long) b.width * b.height) {
                best = i;
            }
        }
        return best;
    }

    // ------------------------------------------------- the encrypted background cache

    /**
     * Downloaded home backgrounds are kept AES-encrypted on disk (aesEncrypt), apart from plain
     * image files already there. True when the cache file of background key (the last segment of
     * the key, in the INDEX cache) is such a plain JPEG, PNG or GIF file.
     */
    public static boolean isNewImage(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        File file = new File(AppHelper.getCacheDir(AsyncImageLoader.ImageType.INDEX)
                + key.substring(key.lastIndexOf('/') + 1));
        byte[] head = new byte[4];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            if (in.read(head) < 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
        boolean jpeg = (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8;
        boolean png = (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
        boolean gif = head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        return jpeg || png || gif;
    }

    /**
     * Writes data AES-encrypted to path (folders created): a random 16-byte IV, then
     * AES/CBC/PKCS5Padding cipher text. getAesDecryptBitmap reads it back.
     */
    public static void aesEncrypt(byte[] data, String path) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, cacheKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            File file = new File(path);
            FileUtils.writeByteArrayToFile(file, iv);
            FileUtils.writeByteArrayToFile(file, encrypted, true);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A file written by aesEncrypt, decrypted and decoded to about width x height pixels; null
     * when it is missing, not written by aesEncrypt or no image.
     */
    public static Bitmap getAesDecryptBitmap(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            byte[] all = NetHelper.readStream(new FileInputStream(file));
            if (all.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, cacheKey(), new IvParameterSpec(all, 0, 16));
            byte[] plain = cipher.doFinal(all, 16, all.length - 16);
            return getBitmapByte(plain, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cache is the app's own: its key is the MD5 of the app's package name, so the files
     * only keep the images from being picked up as plain pictures.
     */
    private static SecretKeySpec cacheKey() throws GeneralSecurityException {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(
                    "com.sz.china.mycityweather".getBytes("UTF-8"));
            return new SecretKeySpec(key, "AES");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------ server image paths

    /**
     * The URL of a file of the server's image folder, e.g. "day/01.png" gives
     * "http://weather-app.example/webcache/appimagesnew/day/01.png".
     */
    public static StringBuffer getDownPath(String path) {
        StringBuffer sb = new StringBuffer(IMAGE_HOST).append(Configer.WEBCACHE_APPIMAGE);
        if (path != null) {
            sb.append(path.startsWith("/") ? path.substring(1) : path);
        }
        return sb;
    }

    public static String getDownPathReturnStr(String path) {
        return getDownPath(path).toString();
    }

    /**
     * The cache file name of a server image path: the path itself with keepDirs, else with its
     * folders joined by "_" (e.g. "day/01.png" gives "day_01.png").
     */
    public static StringBuffer getSuffix(String path, boolean keepDirs) {
        if (path == null) {
            return new StringBuffer();
        }
        return new StringBuffer(keepDirs ? path : path.replace('/', '_'));
    }

    /**
     * As getSuffix, without a ".png" ending.
     */
    public static StringBuffer getSuffixNotPng(String path, boolean keepDirs) {
        StringBuffer sb = getSuffix(path, keepDirs);
        if (sb.toString().toLowerCase().endsWith(".png")) {
            sb.setLength(sb.length() - 4);
        }
        return sb;
    }

    /**
     * The part of an image path under the server's "images" folder, starting with "/":
     * "images/wind/1.png" and "wind/1.png" both give "/wind/1.png". "images" + the result is the
     * server path again.
     */
    public static String getSuffixNotImg(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.startsWith("images/")) {
            p = p.substring("images".length());
        } else {
            p = "/" + p;
        }
        return p;
    }

    // --------------------------------------------------------------- cities

    /**
     * Marks a located city's name with "(定位)", once.
     */
    public static void addKuohao(City city) {
        if (city != null && city.isAuto && city.cityName != null && !city.cityName.contains(LOCATED)) {
            city.cityName = city.cityName + LOCATED;
        }
    }

    /**
     * Removes the display tags "(定位)" and "(首页)" from the city's name.
     */
    public static void deleteKuohao(City city) {
        if (city == null || city.cityName == null) {
            return;
        }
        city.cityName = city.cityName.replace(LOCATED, "").replace(HOME, "");
    }

    // ----------------------------------------------------------------- misc

    /**
     * The app's label, e.g. "深圳天气"; "" when it cannot be read.
     */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A vote button's text: the label with its count, e.g. "准(12)"; the label alone without a
     * count.
     */
    public static String getExact(String label, String count) {
        if (TextUtils.isEmpty(count)) {
            return label;
        }
        return label + "(" + count + ")";
    }

    public static boolean isFastDoubleClick() {
        return !ClickUtils.isFastClick();
    }

    static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
