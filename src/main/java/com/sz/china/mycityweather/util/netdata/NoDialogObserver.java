/*
 * Subscriber base for background requests that show no loading UI. It logs errors, does nothing on
 * completion, and leaves onNext to subclasses.
 */
package com.sz.china.mycityweather.util.netdata;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.sz.china.mycityweather.util.netdata.utils.IsNetworkUtil;

import rx.Subscriber;

public abstract class NoDialogObserver<T> extends Subscriber<T> {
    private Context mContext;

    public NoDialogObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When offline it only calls onCompleted, which does nothing here unless a subclass
        // overrides it.
        if (!IsNetworkUtil.isNetworkAvailable(mContext)) {
            onCompleted();
        }
    }


    @Override
    public void onError(Throwable e) {
        Logger.d("NoDialogObserver" + e.toString());

    }

    @Override
    public void onCompleted() {

    }

}
