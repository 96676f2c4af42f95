package com.sz.china.mycityweather.luncher.dialog.base;

import android.app.Dialog;
import android.content.Context;

import com.sz.china.mycityweather.R;

/**
 * Dialog that covers the whole screen, in the DIALOG_FULLSCREEN style the app's other
 * full-screen dialogs use.
 */
public class BaseFullScreenDialog extends Dialog {

    public BaseFullScreenDialog(Context context) {
        super(context, R.style.DIALOG_FULLSCREEN);
    }
}
