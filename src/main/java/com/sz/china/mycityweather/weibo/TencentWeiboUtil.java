package com.sz.china.mycityweather.weibo;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the result hook of the Tencent Weibo sign-in and share SDK, an outside service that
 * is not rebuilt here. The sign-in stand-in (BindUtil) starts no platform screen, so no result
 * ever belongs to it and onActivityResult takes nothing.
 */
public class TencentWeiboUtil {

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, boolean share) {
    }
}
