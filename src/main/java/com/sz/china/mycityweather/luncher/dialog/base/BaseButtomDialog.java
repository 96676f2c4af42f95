/*
 * A Dialog subclass that shows itself as a full-width sheet docked to the bottom of the screen,
 * with the bottom_dialog style by default. Each call to show sets the window's gravity, width,
 * animation and padding again before the dialog appears.
 */
package com.sz.china.mycityweather.luncher.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.PxUtil;

public class BaseButtomDialog extends Dialog {

    public BaseButtomDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
    }

    public BaseButtomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public BaseButtomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        // Taps outside the sheet cancel it, and this is set to true again on every show whatever
        // the constructor received.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = PxUtil.screenWith(getContext());
        window.setWindowAnimations(R.style.detail_popwindow_anim_style);
        // The decor view's default padding is cleared so the content reaches the bottom and side
        // edges of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
