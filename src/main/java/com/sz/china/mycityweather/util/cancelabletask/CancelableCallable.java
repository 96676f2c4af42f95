package com.sz.china.mycityweather.util.cancelabletask;

import java.util.concurrent.Callable;

/**
 * 可取消的任务，必须实现{@link #cancel()}
 *
 * @param <V>
 */
public interface CancelableCallable<V> extends Callable<V> {
    /**
     * 中断耗时工作
     */
    public void cancel();
}
