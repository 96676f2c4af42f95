package com.sz.china.mycityweather.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A background job with its result handed back on the main thread: run() works in the
 * background, onResult(result) follows on the main thread. A run() that throws gives onResult(null).
 */
public abstract class CsqAsycTask<T> extends AsyncTask<Void, Void, T> {
    /** The callers pass their context; the task itself needs none. */
    public CsqAsycTask(Context context) {
    }

    protected abstract T run() throws Exception;

    protected void onResult(T result) {
    }

    @Override
    protected final T doInBackground(Void... params) {
        try {
            return run();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(T result) {
        onResult(result);
    }
}
