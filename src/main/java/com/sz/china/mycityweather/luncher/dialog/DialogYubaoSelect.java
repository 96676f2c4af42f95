/*
 * Builds a multi-choice alert dialog over a string-array resource and reports each checkbox toggle
 * to an optional listener right away, not on confirmation; the positive button only closes it.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sz.china.mycityweather.R;

public class DialogYubaoSelect {

    public static Dialog create(Context context, boolean[] selected, IYubaoSelectListener listener) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("预报选择");
        // The selected array gives the initial checked state and is indexed like the resource
        // array; which is the tapped item's index, and with a null listener toggles go unreported.
        builder.setMultiChoiceItems(R.array.yubao_xuanzhe, selected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (listener != null) {
                    listener.select(which, isChecked);
                }
            }
        });

        builder.setPositiveButton(" 确定 ", null);
        dialog = builder.create();
        return dialog;
    }

    interface IYubaoSelectListener {
        void select(int which, boolean isChecked);
    }
}
