/*
 * Base subscriber that shows a loading dialog while a request runs and hides it on completion or
 * error, leaving onNext to subclasses. If the device is offline when the subscription starts, it
 * shows a toast and closes the dialog at once.
 */
package com.sz.china.mycityweather.util.netdata;

import android.app.Dialog;
import android.content.Context;

import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.util.netdata.utils.CustomDialog;
import com.sz.china.mycityweather.util.netdata.utils.IsNetworkUtil;
import com.sz.china.mycityweather.util.netdata.utils.ToastUtil;

import rx.Subscriber;

public abstract class DialogObserver<T> extends Subscriber<T> {
    private Dialog mDialog;
    private Context mContext;

    public DialogObserver(Context context) {
        this.mContext = context;
        // The dialog is built once here, so onStart, onCompleted and onError can all rely on it
        // being non-null.
        mDialog = CustomDialog.createLoadingDialog(context, "加载中...");
    }

    @Override
    public void onStart() {
        mDialog.show();
        super.onStart();
        if (!IsNetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showToast("当前网络不可用，请检查网络情况!");
            onCompleted();
            // This second dismiss keeps the dialog closed even if a subclass overrides onCompleted
            // without calling super.
            mDialog.dismiss();
        }
    }

    @Override
    public void onCompleted() {
        mDialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        mDialog.dismiss();
        Logger.d(e.toString());
    }


}
