/*
 * Pairs the outcome flag with post id wid, so receivers know which send finished.
 */
package com.sz.china.mycityweather.model.events;

/**
 * 新浪微博的发送微天气分享已完成
 */
public class EventSinaScenerySendFinish {

	public EventSinaScenerySendFinish(boolean success, long wid) {
		this.success = success;
		this.wid = wid;
	}

	public boolean success;
	public long wid;
}
