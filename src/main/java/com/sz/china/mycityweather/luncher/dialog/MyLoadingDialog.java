/*
 * Loading dialog on a transparent window with one message line that can be changed while it is
 * showing; outside touches do not close it.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;

public class MyLoadingDialog extends Dialog {

    private FrameLayout mRootView;
    private TextView tvMsg;

    public MyLoadingDialog(Context context, String msg) {
        super(context, R.style.TRANS_DIALOG);
        mRootView = (FrameLayout) getLayoutInflater().inflate(R.layout.view_loading, null);
        setContentView(mRootView);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
        tvMsg = (TextView) mRootView.findViewById(R.id.tvLoading);
        // A null or empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }
    }

    /**
     * A null or empty message leaves the current text unchanged.
     */
    public void updateMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }
    }

}
