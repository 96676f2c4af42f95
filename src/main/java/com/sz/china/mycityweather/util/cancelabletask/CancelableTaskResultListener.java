package com.sz.china.mycityweather.util.cancelabletask;

/**
 * 可取消任务结果回调
 *
 * @param <V>
 */
public interface CancelableTaskResultListener<V> {
    /**
     * 如果提交的任务是以集合的形式存在，那么就返回集合，否则提交的是一个任务，返回单个对象即可
     *
     * @param result
     */
    public void getResult(V result);
}
