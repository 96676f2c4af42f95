/*
 * Listener for callbacks on the main thread; ThreadHelper picks its UI path by this type. onError
 * first runs the parent's handling, which calls onPostExecute, then inspects the error by type:
 * Integer, String or Throwable.
 */
package com.sz.china.mycityweather.util.threading;

import com.sz.china.mycityweather.util.ErrorType;

/**
 * UI回调的类
 */
public class UINotifyListener<T> extends NotifyListener<T> {

    @Override
    public void onError(Object ex) {
        super.onError(ex);
        if (ex != null) {
            if (ex instanceof Integer) {
                int errorType = (Integer) ex;
                ErrorType.getErrorMean(errorType);
            } else if (ex instanceof String) {
                String errorMsg = ex.toString();
            } else if (ex instanceof Throwable) {
                Throwable e = (Throwable) ex;
                String errorMsg = e.getMessage();

            }
        }
    }

}
