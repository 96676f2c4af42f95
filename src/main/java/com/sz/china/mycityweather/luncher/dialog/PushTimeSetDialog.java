/*
 * Dialog with two 24-hour TimePickers that edit the start and end of the weather push window. The
 * window is stored through SharedPreferenceUtils as four int preferences, an hour and a minute for
 * each end. The pickers load the stored values, or 07:00 and 21:00 when none are stored. Save
 * refuses a window whose start equals its end; otherwise it writes all four values and calls
 * PushTimeChangedListener.timeChanged. Cancel restores the opening values, and tapping outside the
 * dialog does not close it.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.util.ToastHelper;

/**
 * 天气推送时间设置弹框
 */

public class PushTimeSetDialog extends Dialog {

    private TimePicker tpTimeFrom;
    private TimePicker tpTimeTo;

    public PushTimeSetDialog(Context context, final PushTimeChangedListener listener) {
        super(context, R.style.TRANS_DIALOG);
        ViewGroup mRootView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_push_time_set, null);
        setContentView(mRootView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        tpTimeFrom = (TimePicker) mRootView.findViewById(R.id.tpTimeFrom);
        tpTimeTo = (TimePicker) mRootView.findViewById(R.id.tpTimeTo);

        tpTimeFrom.setIs24HourView(true);
        tpTimeTo.setIs24HourView(true);

        // Stored values are wrapped into the pickers' range with %: a stored hour of 25 loads as
        // 1, and a stored minute of 75 loads as 15.
        int timeHourFrom = SharedPreferenceUtils.getInt("KEY_PUSH_TIME_FROM_HOUR", 7);
        timeHourFrom = timeHourFrom % 24;
        int timeMinFrom = SharedPreferenceUtils.getInt("KEY_PUSH_TIME_FROM_MIN", 0);
        timeMinFrom = timeMinFrom % 60;
        int timeHourTo = SharedPreferenceUtils.getInt("KEY_PUSH_TIME_TO_HOUR", 21);
        timeHourTo = timeHourTo % 24;
        int timeMinTo = SharedPreferenceUtils.getInt("KEY_PUSH_TIME_TO_MIN", 0);
        timeMinTo = timeMinTo % 60;

        // The pickers are set before their change listeners are attached, so loading them writes
        // nothing back.
        tpTimeFrom.setCurrentHour(timeHourFrom);
        tpTimeFrom.setCurrentMinute(timeMinFrom);
        tpTimeTo.setCurrentHour(timeHourTo);
        tpTimeTo.setCurrentMinute(timeMinTo);
        // Snapshot of the values as loaded, after wrapping, kept for Cancel: if the stored hour
        // was 30, Cancel writes back 6.
        final int[] opened = {timeHourFrom, timeMinFrom, timeHourTo, timeMinTo};

        // Each picker change is saved at once. This means edits are already stored before Save is
        // pressed, and Cancel writes back the times read above.
        tpTimeFrom.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int min) {
                SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_FROM_HOUR", hour);
                SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_FROM_MIN", min);
            }
        });
        tpTimeTo.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int min) {
                SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_TO_HOUR", hour);
                SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_TO_MIN", min);
            }
        });

        mRootView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pickers rather than the preferences, so the four saves below match
                // what is on screen.
                int hourFrom = tpTimeFrom.getCurrentHour();
                int minFrom = tpTimeFrom.getCurrentMinute();
                int hourTo = tpTimeTo.getCurrentHour();
                int minTo = tpTimeTo.getCurrentMinute();

                // An equal start and end, such as 08:00 to 08:00, gets a toast and leaves the
                // dialog open. A start later than the end, such as 22:00 to 06:00, is accepted.
                if (hourFrom == hourTo && minFrom == minTo) {
                    ToastHelper.showInfo("您设置的开始时间和结束时间相同，请重新设置！", false);
                } else {
                    SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_FROM_HOUR", hourFrom);
                    SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_FROM_MIN", minFrom);
                    SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_TO_HOUR", hourTo);
                    SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_TO_MIN", minTo);
                    if (listener != null) {
                        listener.timeChanged();
                    }
                    dismiss();
                }
            }
        });

        // Cancel writes back the times the dialog opened with, undoing the change listeners' saves.
        mRootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_FROM_HOUR", opened[0]);
                SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_FROM_MIN", opened[1]);
                SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_TO_HOUR", opened[2]);
                SharedPreferenceUtils.saveInt("KEY_PUSH_TIME_TO_MIN", opened[3]);
                dismiss();
            }
        });
    }


    /**
     * Builds the dialog and shows it in one call.
     */
    public static void show(Context context, final PushTimeChangedListener listener) {
        new PushTimeSetDialog(context, listener).show();
    }


    /**
     * Told only after a successful Save, never on Cancel.
     */
    public interface PushTimeChangedListener {
        void timeChanged();
    }
}
