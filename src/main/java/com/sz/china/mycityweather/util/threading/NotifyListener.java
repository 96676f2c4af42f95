/*
 * Callback base class for async tasks. Its methods default to doing nothing, except that onSucceed
 * and onError each end by calling onPostExecute.
 */
package com.sz.china.mycityweather.util.threading;

/**
 * 异步任务的回调函数
 *
 */
public class NotifyListener<T> {


    /**
     * onPreExecute already runs once here, at construction.
     */
    public NotifyListener() {
        onPreExecute();
    }

    /**
     * 异步任务开始的时候回调
     */
    public void onPreExecute(){

    }

    /**
     * 当有进度更新的时候回调，默认实现为没有
     */
    public void onProgress(int progress){

    }

    /**
     * 成功的时候回调
     */
    public void onSucceed(T result){
        onPostExecute();
    }

    /**
     * 失败的时候回调
     * @param ex 如果是Exception就会被捕捉到,如果是Integer会是ErrorType的值，如果是String就是错误的描述
     */
    public void onError(Object ex){
        onPostExecute();
    }

    /**
     * 异步任务完成的时候回调
     */
    public void onPostExecute(){

    }
}
