/*
 * Dialog that shows a pushed message with one button that closes it; outside touches do not close
 * it.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;

public class MyPushDialog extends Dialog {

    private RelativeLayout mRootView;
    private TextView txt_push_con;

    public MyPushDialog(Context context, String msg) {
        super(context, R.style.PUSH_DIALOG);
        mRootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_push_info, null);
        // Content fills the width and takes its height from the screen_h_0_4 dimension resource.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.screen_h_0_4));
        setContentView(mRootView, params);
        // A fully transparent window background leaves only the layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
        Button positiveButton =  (Button) mRootView.findViewById(R.id.positiveButton);
        txt_push_con =  (TextView) mRootView.findViewById(R.id.txt_push_con);
        // A null or empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(msg)) {
            txt_push_con.setText(msg);
        }

        positiveButton.setOnClickListener(view -> { dismiss(); });
    }

}
