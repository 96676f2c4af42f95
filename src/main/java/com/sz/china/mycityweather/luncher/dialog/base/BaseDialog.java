package com.sz.china.mycityweather.luncher.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Plain centred dialog over an activity, without a title bar; the subclass sets its content.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
