/*
 * Builds and shows two-button AlertDialogs. createComfirmDialog only assembles the dialog from a
 * title, a message, two labels and two listeners, and returns it unshown so a caller can adjust it
 * first. showComfirmDialog creates one and shows it at once. showSinaUnAuthDialog fills in fixed
 * Chinese text asking the user to log in first.
 */
package com.sz.china.mycityweather.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    /**
     * negString labels the negative button and posString the positive one; each listener is tied
     * to the button of the same kind.
     */
    public static AlertDialog createComfirmDialog(final Context context, final String title, final String content,
                                           final String negString, final String posString,
                                           DialogInterface.OnClickListener negOnClickListener,
                                           DialogInterface.OnClickListener posOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return  builder.setTitle(title).setMessage(content).setNegativeButton(negString, negOnClickListener).setPositiveButton(posString, posOnClickListener).create();
    }

    public static void showComfirmDialog(final Context context, final String title, final String content,
                                          final String negString, final String posString,
                                         DialogInterface.OnClickListener sinaNegativeListener,
                                         DialogInterface.OnClickListener sinaPositiveListener){
        AlertDialog dialog = createComfirmDialog(context,title, content, negString, posString, sinaNegativeListener, sinaPositiveListener);
        dialog.show();
    }

    public static void showSinaUnAuthDialog(Activity activity){
            // The first label, the log-in text, becomes the negative button and the second,
            // cancel, the positive one; both listeners only dismiss, so either button just closes
            // the dialog.
            showComfirmDialog(activity, "操作提示", "您还没有登录新浪微博，请登录后在进行此操作！", "立即登录","取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
    }
}
