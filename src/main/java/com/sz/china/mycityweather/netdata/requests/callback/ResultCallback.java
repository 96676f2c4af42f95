/*
 * Abstract callback receiving either an error status and message or a typed response.
 */
package com.sz.china.mycityweather.netdata.requests.callback;

public  abstract class ResultCallback<T>{

	public abstract void onError(int statusCode, String errorMsg);

	public abstract void onResponse(T response);

}
