/*
 * Turns the current window into a PNG file and hands it to WeixinWeiboUtil for sharing, or starts
 * a Weibo account bind through BindUtil; neither method keeps any state between calls.
 */
package com.sz.china.mycityweather.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.ToastHelper;

/**
 * 分享和绑定
 */
public class ShareUtil {

    /**
     * 截取当前界面并分享到微信
     */
    public static void share(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A screen that has not been laid out yet has nothing to capture.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            ToastHelper.showInfo("分享失败", false);
            return;
        }
        // The bitmap is ARGB_8888 at the decor view's full size, so a 1080x1920 window takes about
        // 8 MB until it is recycled below.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String path = GlobalConstant.SCREEN_SHOT_PATH + "/share.png";
        boolean saved = BitmapUtils.saveImag(path, bitmap, Bitmap.CompressFormat.PNG, 100);
        // Only the file at path is shared from here on, and each share overwrites that same file.
        bitmap.recycle();
        if (!saved) {
            ToastHelper.showInfo("分享失败", false);
            return;
        }
        WeixinWeiboUtil.registerApp(activity);
        WeixinWeiboUtil.shareToWx(activity, Configer.appname, path, false);
    }

    /**
     * 绑定微博账号，成功后通知handler
     */
    public static void PlatformBind3(Activity activity, boolean login, Handler handler) {
        // With what 2, BindUtil sends code 49 to the handler, the code it uses for Weibo.
        BindUtil.bindLogin(activity, AccountType.SINA_BLOG, login, handler, 2);
    }
}
