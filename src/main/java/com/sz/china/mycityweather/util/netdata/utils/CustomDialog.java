/*
 * Builds a loading dialog from the load_dialog layout. It sets the given message text, starts the
 * loading animation on the image view and returns the dialog without showing it, so the caller
 * must call show() and later dismiss it.
 */
package com.sz.china.mycityweather.util.netdata.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;

public class CustomDialog {
    public CustomDialog() {
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.load_dialog, null);
        // The dialog's content is the dialog_view container found inside the inflated view, not
        // the inflated root itself.
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView)v.findViewById(R.id.img);
        TextView tipTextView = (TextView)v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // Below Android O the window gets the toast window type; from O on the default type is
        // kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        // The back key can dismiss the dialog.
        loadingDialog.setCancelable(true);
        // The content fills the dialog window in both directions.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        return loadingDialog;
    }
}
