/*
 * Same shape as the scenery send event: a success flag plus post id wid.
 */
package com.sz.china.mycityweather.model.events;

/**
 * 新浪微博的发送操作已完成
 */
public class EventSinaSendFinish {

	public EventSinaSendFinish(boolean success, long wid) {
		this.success = success;
		this.wid = wid;
	}
	

	public boolean success;
	public long wid;
}
